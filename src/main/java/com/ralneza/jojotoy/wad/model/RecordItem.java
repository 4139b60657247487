package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

/**
 * One recording on the toy: file name, index, length in seconds (header rows have no time).
 */
public class RecordItem {
	@Expose
	private String savename;
	@Expose
	private String index;
	@Expose
	private String time;

	private boolean isPlaying;

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getSavename() {
		return savename;
	}

	public void setSavename(String savename) {
		this.savename = savename;
	}

	public String getIndex() {
		return index;
	}

	public String getTime() {
		return time;
	}
}
