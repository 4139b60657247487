/*
 * Holds three Gson-mapped string fields for a ROM release (its info text, version and post time),
 * each read and written only through plain getters and setters.
 */
package com.ralneza.jojotoy.app.model;

import com.google.gson.annotations.Expose;

public class lastromInfo {
	@Expose
	private String rominfo;
	@Expose
	private String version;
	@Expose
	private String posttime;
	public String getRominfo() {
		return rominfo;
	}
	public void setRominfo(String rominfo) {
		this.rominfo = rominfo;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getPosttime() {
		return posttime;
	}
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}
	
}
