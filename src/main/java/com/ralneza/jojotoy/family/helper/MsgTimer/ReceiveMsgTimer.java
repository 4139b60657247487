/*
 * Downloads a message's voice file into the voice cache directory while a separate ten-second
 * timer runs, and reports to MessageHelper through messageDownloaded when the download succeeds,
 * fails or times out. start() launches both threads, and they share the _stopped flag. Each report
 * is skipped once stop() has set that flag, so the helper is expected to call stop() after the
 * first report to keep later ones from arriving. The body is written under a temporary name and
 * renamed to its final name only after the whole stream has been read.
 */
package com.ralneza.jojotoy.family.helper.MsgTimer;

import android.util.Log;

import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ReceiveMsgTimer{
	ChatMsgDBEntity message;
	boolean _stopped=false;
	
	public void setMessage(ChatMsgDBEntity msg){
		message = msg;
	}
	
	public ChatMsgDBEntity getMessage(){
		return message;
	}
	
	/**
	 * setMessage must come first, because start reads the voice URL and id from the message; for
	 * id 42 it builds the names "42.tmp" and "42.amr".
	 */
	public void start()
	{
		
		String url = message.getVoice();
		String tempFile = message.getId() + ".tmp";
		String destFile = message.getId() + ".amr";
		new Thread(timer).start();
		
		DownloadFile(url,MessageHelper.getInstance().getVoiceCachePath(),tempFile,destFile);		
		
	}
	
	public void stop(){
		_stopped=true;
	}
	
	// Reports the download as finished once the timeout expires, unless stopped
	Runnable timer = new Runnable() {
		// An interrupt ends the sleep early and is only printed, and the stopped check below still
		// runs, so the timeout can be reported before ten seconds have passed.
		public void run() {
			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
			if(_stopped == false)
			{
				Log.d("TCP", "down voice timeout: " + message.getVoice());
				MessageHelper.getInstance().messageDownloaded(ReceiveMsgTimer.this);
			}
	
		}
	};
	
	private void downloadSuccss(){
		if(_stopped == false){
			Log.d("TCP", "down voice success: " + message.getVoice());
			MessageHelper.getInstance().messageDownloaded(ReceiveMsgTimer.this);
		}
	}
	
	private void downloadFailed(){
		if(_stopped == false){
			Log.d("TCP", "down voice failed: " + message.getVoice());
			MessageHelper.getInstance().messageDownloaded(ReceiveMsgTimer.this);
		}
			
	}
	
	/**
	 * Runs on its own thread so that start returns right away; every outcome reaches MessageHelper
	 * only through downloadSuccss or downloadFailed.
	 */
	private void DownloadFile(final String url, final String path, final  String tmpFile, final  String destFile)
	{
		Runnable downRunnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					File baseDir = new File(path + "/");
					File tmpF = new File(path + "/" + tmpFile);
					File destF = new File(path + "/" + destFile);
					// Refuses names whose canonical path leaves the cache directory, such as an id
					// containing "../", and reports failure before any network access.
					if(!isInsideDir(baseDir, tmpF) || !isInsideDir(baseDir, destF)) {
						downloadFailed();
						return;
					}
					
					 URL _url = new URL(url);
					/* Open a connection to that URL. */   
					URLConnection conn = _url.openConnection();   
	
					/* Define InputStreams to read from the URLConnection. */   
					InputStream in = conn.getInputStream();   
					// Removes an older final file before writing, so the later rename does not
					// meet an existing target.
					if(destF.exists())
						destF.delete();
					
					 FileOutputStream out = new FileOutputStream(tmpF);   
					 byte[] buffer = new byte[4096];   
					 int c;   
					 while((c=in.read(buffer))!=-1) {   
						 out.write(buffer, 0, c);   
					  } 
					 in.close();  
					 out.close();
					 
					 // The rename's result decides success; when it returns false, the temporary
					 // file stays where it is and failure is reported.
					 if(tmpF.renameTo(destF)){
						 downloadSuccss();
					 }
					 else
					 {
						 downloadFailed();
					 }
					 
				 } catch(IOException ioe) {   
					 // Any I/O error, including a malformed URL or a failed connection, is
					 // reported as a failed download.
					 ioe.printStackTrace(); 
					 downloadFailed();					 
				}
			}
		};
		new Thread(downRunnable).start();
	}	
	
	/**
	 * Compares canonical paths, which resolve "." and ".." segments and symbolic links. The
	 * separator appended to the base keeps a sibling such as "cache2" from matching the base
	 * "cache". An IOException from canonicalization reaches the caller's catch and counts as a
	 * failed download.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if(!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
		

}
