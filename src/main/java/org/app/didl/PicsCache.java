package org.app.didl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.bravevan.library.MediaFile;
import com.bravevan.library.app.WiimuUpnpApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps copies of album art images in the MediaServerPics folder on the SD card
 */
public final class PicsCache

{

	/**folderName is in SDCard, used to store image Pics*/
	private static String folderName="MediaServerPics";
	
	/**picsDirPath is the full path of the pics folder*/
	private static String picsDirPath;
	
	/**get the pics folder path on the SD card, creating the folder if missing*/
	private static String getPicsDirectory()
	{
		// Reassigns the static picsDirPath on every call. The other methods read that field, so
		// they call this first. mkdir creates only the last folder, so the storage root must
		// already exist.
		picsDirPath=Environment.getExternalStorageDirectory().getPath()+"/"+folderName;
		File  folder=new File(picsDirPath);
		if(!folder.exists())
			folder.mkdir();
		return picsDirPath;
	}
	/**turn a file path into a file name with the JPEG extension*/
	private static String toJpegName(String fpath)
	{
		// Appends the extension rather than replacing it: "/sdcard/Music/cover.jpg" becomes
		// "cover.jpg.jpeg". With no "/" the index is -1 and the whole string is kept.
		int index=fpath.lastIndexOf("/");
		String fname=fpath.substring(index+1);
		fname+=".jpeg";
		return fname;
	}
	
	/**
	 * Sets picsDirPath and makes sure the folder exists.
	 */
	private static void ensurePicsDirectory()
	{
		getPicsDirectory();
		File  folder=new File(picsDirPath);
		if(!folder.exists())
			folder.mkdir();
	}
	/**
	 * Reads the art through the media item's "/albumart" path. Returns null when the provider
	 * gives no descriptor or reports the file as missing.
	 */
	private static Bitmap getAlbumArt(Activity activity, long album_id) {
		//定义bitmap对象
		Bitmap bm = null;
		getPicsDirectory();
		
        Uri uri = Uri.parse("content://media/external/audio/media/" + album_id + "/albumart"); 
        ParcelFileDescriptor pfd;
        try 
        { 
                pfd = activity.getContentResolver() 
                .openFileDescriptor(uri, "r"); 
                if (pfd == null) 
                { 
                    return bm;
                 } 
        } 
        catch (FileNotFoundException ex) 
        { 
            return bm;
        } 
        bm = BitmapFactory.decodeFileDescriptor(pfd 
                .getFileDescriptor()); 
        Log.e("imagecopy", "getArtAlbum:imageid:"+album_id);
        return bm; 		
    }
	/**
	 * A non-negative albumid takes precedence. songid is used only when albumid is negative. When
	 * both are negative nothing is queried and null is returned. A missing file also gives null.
	 */
	private static Bitmap getAlbumBitmap(Context context,long songid, long albumid) 
	{ 
		 //定义位图对象 
		Bitmap bm = null; 
		
		getPicsDirectory();
		
        // 专辑图片Uri 
        Uri uri;                                 
        ParcelFileDescriptor fd = null;
        Uri sArtworkUri = 
			Uri.parse("content://media/external/audio/albumart");		     
        if (albumid >= 0 || songid >= 0) 
        {          	
            try 
            { 
                if (albumid <0)
                { 
                	 	Uri uri2 = Uri.parse("content://media/external/audio/media/" + songid + "/albumart"); 
                        ParcelFileDescriptor pfd = context.getContentResolver() 
                        .openFileDescriptor(uri2, "r"); 
                        if (pfd != null) 
                        { 
                            bm = BitmapFactory.decodeFileDescriptor(pfd 
                                    .getFileDescriptor()); 
                         } 
                }
                else
                {
                	 // 获取专辑图片 
                    uri = ContentUris.withAppendedId(sArtworkUri, albumid); 
                    // 获取专辑图片描述符 
                    fd = context.getContentResolver().openFileDescriptor(uri, 
                    "r"); 
                    // 如果描述符有效，说明存在 
                    if (fd != null) 
                    {                         
                        // 位图对象用描述符初始化 
                         bm = BitmapFactory.decodeFileDescriptor(fd 
                                .getFileDescriptor()); 
                    } 
                	 
                }
            } 
            catch (FileNotFoundException ex) 
            { 
                // no album art available
            } 
        } 
        return bm; 		
    }
	
	/***
	 * copy file  from fileSourcePath to the pics directory on the SD Card
	 * @param fileSourcePath --> path of the file to be copied
	 * @return the copied file name, or null on failure
	 * **/
	private static String copyToPicsDirectory(String fileSourcePath)
	{
		String fname=null;
		getPicsDirectory();
		// The destination name comes from toJpegName, so a source with the same file name
		// overwrites an earlier copy, because FileOutputStream truncates.
		fname=toJpegName(fileSourcePath);
		getPicsDirectory();
		File	dirMkdir=new File(picsDirPath);
		if(!dirMkdir.exists())
		{
			dirMkdir.mkdir();
		}
		
		try 
		{
	
			File   inFile=new File(fileSourcePath);
			//read original file by Buffer
			BufferedInputStream inBuf =new BufferedInputStream(new FileInputStream(inFile));
			//write output images file to the pics directory
			File  outFile=new File(picsDirPath+"/"+fname);
			if(!outFile.exists())
			{
				try {
					outFile.createNewFile();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			BufferedOutputStream outBuf=new BufferedOutputStream(new FileOutputStream(outFile));
			byte[] buffers=new byte[inBuf.available()+8];
			int len=inBuf.read(buffers);
			if(len!=-1)
			{
				outBuf.write(buffers, 0,len);
			}

			outBuf.flush();
			//close output stream here
			inBuf.close();
			outBuf.close();
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any failure, including a source that cannot be opened, makes the method return null.
			fname=null;
		}
		
		return fname;
	}
	

	/***
	 * refresh all pics files in the SDcard pics directory
	 * */
	private static void scanPicsDirectory(Activity activity) 
	 {
		getPicsDirectory();
		
		File fdir=new File(picsDirPath);
		MediaFile  picsfs=new MediaFile(activity.getContentResolver(),fdir);
		try 
		{
			// A scan failure is only printed; the caller is not told.
			picsfs.scan();
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}	
	}
	
	/**
	 * copy file from args[0] to the pics directory as args[1]_name.jpeg and register it in the MediaStore
	 * @param args --> source file path and item id
	 * @return the copied file name, or null if nothing was copied
	 * @throws Exception 
	 * */
	@SuppressLint("NewApi")
	public synchronized static String copyImageToMediaStore(String []args) throws Exception
	{
		// Synchronized, so the delete, insert and write steps for one path never interleave
		// between threads. args[0] is the source path and args[1] the id; fewer than two entries
		// throws.
		getPicsDirectory();
		File directory=new File(picsDirPath);
		ContentResolver contentResolver = WiimuUpnpApplication.instance.getContentResolver();
		
		Uri base=MediaStore.Files.getContentUri("external");
		Uri uri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		
		// Only MediaStore rows are touched here: the folder path goes into the Files table, then a
		// temp.jpg image row is inserted and deleted again. No file is written in this block.
		if(!directory.exists()){
			ContentValues values=new ContentValues();
			values.put(MediaStore.Images.Media.DATA, directory.getAbsolutePath());
			contentResolver.insert(base, values);
				
			ContentValues values2=new ContentValues();
			values2.put(MediaStore.Images.Media.DATA, directory.getAbsolutePath()+"/"+"temp.jpg");
			Uri u=contentResolver.insert(uri, values2);
			contentResolver.delete(u, null, null);
		}
		
		
		String fname=null;
		
		String fileSourcePath=args[0];
		String source_id=args[1];
		String temp=toJpegName(fileSourcePath);
		// Example: {"/sdcard/Music/cover.jpg", "audio-item-42"} gives
		// "audio-item-42_cover.jpg.jpeg".
		fname=source_id+"_"+temp;
		
		File	dirMkdir=new File(picsDirPath+"/"+fname);
		// Copies only when the target file does not exist yet. An already cached file ends at the
		// final return null, the same as a failure.
		if(!dirMkdir.exists() && !dirMkdir.isDirectory()){
			contentResolver = WiimuUpnpApplication.instance.getContentResolver();
			base=MediaStore.Files.getContentUri("external");
			uri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			
			String where=MediaStore.Images.Media.DATA+"=?";
			String[] selectionArgs={
				dirMkdir.getAbsolutePath()
			};
			// Drops any earlier row for this path before inserting, so the path ends up with a
			// single row.
			contentResolver.delete(base,where,selectionArgs);
			
			ContentValues values=new ContentValues();
			values.put(MediaStore.Images.Media.DATA, dirMkdir.getAbsolutePath());
			Uri d=contentResolver.insert(base, values);
			
			Log.e("imagecopy", "uri:"+d);
			if(d!=null){
				try {
					// The provider stream is opened and later closed. The bytes themselves go
					// through a FileOutputStream on the file path.
					OutputStream os = contentResolver.openOutputStream(d);
					Log.e("imagecopy", "outStream:"+os);
					
					if(os!=null){
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(new File(args[0]));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// If the source cannot be opened, the name is still returned but no bytes
						// are written.
						if(fis == null)
							return fname;
						
						Log.e("imagecopy", "outStream:fis:"+fis);
						BufferedInputStream inBuf =new BufferedInputStream(fis);
						BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(dirMkdir));
						
						byte[] bufArr=new byte[inBuf.available()+8];
						
						Log.e("imagecopy", "outStream:size:"+bufArr.length);
						
						int len=inBuf.read(bufArr);
						if(len!=-1)
						{
							buf.write(bufArr, 0,len);
						}
						buf.flush();
						
						//close output stream here
						inBuf.close();
						buf.close();
						os.close();
						fis.close();
						
						Log.e("imagecopy", "image copy ok:fname-->"+fname);
						return fname;
						
					}else
						return null;
				} catch (Exception ex) {
					// Exceptions are printed and the method returns null.
					ex.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * load picture from the pics directory
	 * */
	private static Bitmap loadPicsBitmap(String fname) 
	{
		getPicsDirectory();
		File  imgFile=new File(picsDirPath+"/"+fname);
		// Returns null when the file is missing or cannot be decoded.
		if(imgFile.exists()){
			Bitmap loadbit=null;
			try {
				loadbit = BitmapFactory.decodeStream(new FileInputStream(imgFile));
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
			return loadbit;
		}
		return null;
	}
	
}
