package com.bravevan.library.model;

/**
 * One track of a play queue: where it plays from, its tags and the music source it comes from.
 */
public class AlbumInfo {
	/**
	 * All strings start empty, not null, so unset tags print and compare as "".
	 */
	public String playUri = "";
	public String title = "";
	public String artist = "";
	public String album = "";
	public String albumArtURI = "";
	public String creator = "";
	public String sourceType = "";
	public String song_id = "";
	public String Singer_ID = "";
	public String album_id = "";
	public String bitrate = "";
	/** Seconds. */
	public long duration;
	public int songCount;

	public String getSourceType() {
		return sourceType;
	}

	/** Copies every field of the other track into this one. */
	public void parse(AlbumInfo other) {
		playUri = other.playUri;
		title = other.title;
		artist = other.artist;
		album = other.album;
		albumArtURI = other.albumArtURI;
		creator = other.creator;
		sourceType = other.sourceType;
		song_id = other.song_id;
		Singer_ID = other.Singer_ID;
		album_id = other.album_id;
		bitrate = other.bitrate;
		duration = other.duration;
		songCount = other.songCount;
	}

	@Override
	public String toString() {
		// Leaves out the ids, bitrate and songCount.
		return "AlbumInfo [playUri=" + playUri + ", title=" + title + ", artist=" + artist + ", album=" + album
				+ ", albumArtURI=" + albumArtURI + ", creator=" + creator + ", sourceType=" + sourceType + ", duration="
				+ duration + "]";
	}
}
