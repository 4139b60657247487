package com.bravevan.library;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * A file, or a directory of files, to be entered into the media store so that media browsers see it.
 */
public class MediaFile {
	private final ContentResolver resolver;
	private final File file;

	public MediaFile(ContentResolver resolver, File file) {
		this.resolver = resolver;
		this.file = file;
	}

	/** Adds the file (each file of a directory, recursively) to the media store table of its type. */
	public void scan() throws IOException {
		// A directory is never inserted itself; only the files under it, at any depth, are.
		if (file.isDirectory()) {
			// listFiles returns null when the directory cannot be listed, and such a directory is
			// skipped without an error.
			File[] files = file.listFiles();
			if (files != null)
				for (File f : files)
					new MediaFile(resolver, f).scan();
			return;
		}
		if (!file.isFile())
			throw new IOException("No such file: " + file);
		String name = file.getName();
		// Takes the text after the last dot, lowercased: "Song.MP3" gives "mp3", and "README" or
		// "a." gives "".
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (mime == null)
			mime = "application/octet-stream";
		// The table is chosen by MIME prefix, and any other type goes to the generic files table.
		Uri table = mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: mime.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
								: MediaStore.Files.getContentUri("external");
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		// A null row URI from insert counts as a failure.
		if (resolver.insert(table, values) == null)
			throw new IOException("Media store refused " + file);
	}
}
