package com.ralneza.jojotoy.net.http;

import java.io.File;

/**
 * A file to upload with its MIME type.
 */
public class FileItem {

	private final File file;
	private String mimeType = "application/octet-stream";

	public FileItem(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
