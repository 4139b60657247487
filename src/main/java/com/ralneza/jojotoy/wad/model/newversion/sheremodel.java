/*
 * Two exposed strings returned for sharing, a share link and a file link, each with a plain getter
 * and setter.
 */
package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;

public class sheremodel {
	
	@Expose
	private String sharelink;
	@Expose
	private String filelink;
	public String getSharelink() {
		return sharelink;
	}
	public void setSharelink(String sharelink) {
		this.sharelink = sharelink;
	}
	public String getFilelink() {
		return filelink;
	}
	public void setFilelink(String filelink) {
		this.filelink = filelink;
	}
	
	
}
