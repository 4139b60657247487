/*
 * Data holder for an album's name, play count, detail text and two icon URLs. The @Expose marks
 * let Gson include these fields when it is set to require them. Under Gson's default naming the
 * JSON keys match the field names exactly, capitals included.
 */
package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

public class AlbumItem {

@Expose
 private String AlbumName;
@Expose
 private int play_count;
@Expose
 private String detail;
@Expose
 private String IconUrl;
@Expose
 private String SmallIconUrl;
public String getAlbumName() {
	return AlbumName;
}
public void setAlbumName(String albumName) {
	AlbumName = albumName;
}
public int getPlay_count() {
	return play_count;
}
public void setPlay_count(int play_count) {
	this.play_count = play_count;
}
public String getDetail() {
	return detail;
}
public void setDetail(String detail) {
	this.detail = detail;
}
public String getIconUrl() {
	return IconUrl;
}
public void setIconUrl(String iconUrl) {
	IconUrl = iconUrl;
}
public String getSmallIconUrl() {
	return SmallIconUrl;
}
public void setSmallIconUrl(String smallIconUrl) {
	SmallIconUrl = smallIconUrl;
}
 
}
