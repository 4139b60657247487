/*
 * Story record from the older API; every server field is a String marked @Expose for Gson,
 * including numeric-looking ones such as StorySecond and FileSize. Two more fields, bitmap and
 * isPlaying, are set only through their setters. getSmallIconUrl is the only accessor with logic,
 * falling back across two icon fields.
 */
package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

public class StoryItem {
	@Expose
	private String StoryID;
	@Expose
	private String StoryName;
	@Expose
	private String StoryTime;
	@Expose
	private String StoryUrl;
	@Expose
	private String StoryType;
	@Expose
	private String SmallIconUrl;
	@Expose
	private String IconUrl;
	@Expose
	private String StorySecond;
	@Expose
	private String Alreadydown; 
	@Expose
	private String FileSize;
	@Expose
	private String icon;
	@Expose
	private String SmallIcon;
	
	private String bitmap;
	private boolean isPlaying;
	


	

	public String getStoryID() {
		return StoryID;
	}
	public void setStoryID(String storyID) {
		StoryID = storyID;
	}
	public String getStoryName() {
		return StoryName;
	}
	public void setStoryName(String storyName) {
		StoryName = storyName;
	}
	public String getStoryTime() {
		return StoryTime;
	}
	public void setStoryTime(String storyTime) {
		StoryTime = storyTime;
	}
	public String getStoryUrl() {
		return StoryUrl;
	}
	public void setStoryUrl(String storyUrl) {
		StoryUrl = storyUrl;
	}
	public String getStoryType() {
		return StoryType;
	}
	public void setStoryType(String storyType) {
		StoryType = storyType;
	}
	public String getSmallIconUrl() {
        // Returns the first non-empty value, trying SmallIconUrl and then icon; for example,
        // SmallIconUrl "" with icon "a.png" yields "a.png".
        if(SmallIconUrl != null && !SmallIconUrl.isEmpty()){
            return SmallIconUrl;
        }else{
            if(icon != null && !icon.isEmpty()){
                return icon;
            }else{
                // When both fields are null or empty, the bare scheme string is returned instead
                // of null, so callers always get a non-null value.
                return "http://";
            }
        }
	}
	public void setSmallIconUrl(String smallIconUrl) {
		SmallIconUrl = smallIconUrl;
	}
	public String getIconUrl() {
		return IconUrl;
	}
	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}
	public String getStorySecond() {
		return StorySecond;
	}
	public void setStorySecond(String storySecond) {
		StorySecond = storySecond;
	}
	public String getAlreadydown() {
		return Alreadydown;
	}
	public void setAlreadydown(String alreadydown) {
		Alreadydown = alreadydown;
	}
	public String getFileSize() {
		return FileSize;
	}
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSmallIcon() {
		return SmallIcon;
	}
	public void setSmallIcon(String smallIcon) {
		SmallIcon = smallIcon;
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	public String getBitmap() {
		return bitmap;
	}
	public void setBitmap(String bitmap) {
		this.bitmap = bitmap;
	}
}
