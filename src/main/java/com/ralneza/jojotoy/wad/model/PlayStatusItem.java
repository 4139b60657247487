/*
 * Gson model of the player status reply: mode and status strings, position and length, track
 * metadata, playlist counters, volume, mute, icon and story fields, all held as strings. Most
 * getters return the raw field. getStoryName and getStoryTime turn null into an empty string, and
 * getSmallIconUrl falls back to icon. Fields sit beside their accessors, so their order here has
 * no grouping meaning.
 */
package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

public class PlayStatusItem {
    @Expose
    private String mainmode;
    
    @Expose
    private String nodetype;
    
    @Expose
	private String mode;

    public String getMainmode() {
		return mainmode;
	}

	public void setMainmode(String mainmode) {
		this.mainmode = mainmode;
	}
	
	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}
	
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
    @Expose
	private String sw;

    public String getSw() {
		return sw;
	}

	public void setSw(String sw) {
		this.sw = sw;
	}
	
    @Expose
	private String status;
    
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
    @Expose
	private String curpos;
    
	/**
	 * Position and total length arrive as strings, possibly null, and must be parsed before any
	 * arithmetic.
	 */
	public String getCurpos() {
		return curpos;
	}

	public void setCurpos(String curpos) {
		this.curpos = curpos;
	}

	@Expose
	private String totlen;

	public String getTotlen() {
		return totlen;
	}

	public void setTotlen(String totlen) {
		this.totlen = totlen;
	}
	
    @Expose
	private String Title;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
	
    @Expose
	private String Artist;

	public String getArtist() {
		return Artist;
	}

	public void setArtist(String artist) {
		Artist = artist;
	}
	
    @Expose
	private String Album;

	public String getAlbum() {
		return Album;
	}

	public void setAlbum(String album) {
		Album = album;
	}
	
    @Expose
	private String Year;

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}
	
    @Expose
	private String Track;
    
	public String getTrack() {
		return Track;
	}

	public void setTrack(String track) {
		Track = track;
	}

	@Expose
	private String Genre;
	
	public String getGenre() {
		return Genre;
	}

	public void setGenre(String genre) {
		Genre = genre;
	}
	
    @Expose
	private String locallistflag;
	
	@Expose
	private String locallistfile;
	
	public String getLocallistflag() {
		return locallistflag;
	}

	public void setLocallistflag(String locallistflag) {
		this.locallistflag = locallistflag;
	}

	public String getLocallistfile() {
		return locallistfile;
	}

	public void setLocallistfile(String locallistfile) {
		this.locallistfile = locallistfile;
	}
	
    @Expose
	private String plicount;
    
    @Expose
    private String plicurr;

	/**
	 * Playlist count and current index are strings as well.
	 */
	public String getPlicount() {
		return plicount;
	}

	public void setPlicount(String plicount) {
		this.plicount = plicount;
	}

	public String getPlicurr() {
		return plicurr;
	}

	public void setPlicurr(String plicurr) {
		this.plicurr = plicurr;
	}
    
    @Expose
    private String vol;

	public String getVol() {
		return vol;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}

    @Expose
    private String mute;
    
	public String getMute() {
		return mute;
	}

	public void setMute(String mute) {
		this.mute = mute;
	}
	/**
	 * Also the fallback that getSmallIconUrl uses when SmallIconUrl is null or empty.
	 */
	@Expose
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIuri() {
		return iuri;
	}

	public void setIuri(String iuri) {
		this.iuri = iuri;
	}

	/**
	 * Declared after its accessors; field position has no effect on Gson parsing.
	 */
	@Expose
	private String iuri;
	@Expose
	private String uri;
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
	@Expose
	private String StoryName;
	@Expose
	private String StoryTime;
	public String getStoryName() {
		// Null becomes "" so callers can show or concatenate the name without a null check; an
		// empty value stays empty.
		return StoryName == null ? "" : StoryName;
	}

	public void setStoryName(String storyName) {
		this.StoryName = storyName;
	}

	public String getStoryTime() {
		// Same null-to-empty rule as the story name.
		return StoryTime == null ? "" : StoryTime;
	}

	public void setStoryTime(String storyTime) {
		this.StoryTime = storyTime;
	}

	@Expose
	private String SmallIconUrl;

	public String getSmallIconUrl() {
		return SmallIconUrl == null || SmallIconUrl.isEmpty() ? (icon == null ? "http://" : icon) : SmallIconUrl;
	}

	public void setSmallIconUrl(String smallIconUrl) {
		this.SmallIconUrl = smallIconUrl;
	}

	@Expose
	private String IconUrl;

	public String getIconUrl() {
		// Unlike getSmallIconUrl, returns IconUrl raw, possibly null.
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.IconUrl = iconUrl;
	}

	@Expose
	private String StoryUrl;

	public String getStoryUrl() {
		// Returned raw, possibly null, unlike the name and time getters.
		return StoryUrl;
	}

	public void setStoryUrl(String storyUrl) {
		this.StoryUrl = storyUrl;
	}
	@Expose
	private String post_date;
	
	public String getPost_date() {
		return post_date;
	}

	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}
	@Expose
	private String StoryID;
	
	public String getStoryID() {
		return StoryID;
	}

	public void setStoryID(String storyID) {
		this.StoryID = storyID;
	}
	@Expose
	private String Favorated;
	
	public String getFavorated() {
		// Kept as the reply's raw string; no boolean conversion is done.
		return Favorated;
	}

	public void setFavorated(String favorated) {
		this.Favorated = favorated;
	}
	@Expose
	private String SmallIcon;
	
	public String getSmallIcon() {
		// Separate from SmallIconUrl and icon, and not part of getSmallIconUrl's fallback.
		return SmallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.SmallIcon = smallIcon;
	}
	
}
