/*
 * Gson-mapped record of a ROM release: info text, version, post time, major version and a URL
 * string, plus a nested record of the same type for the previous release. Every field carries
 * @Expose, so all of them are read and written even when Gson is set to skip fields without that
 * annotation.
 */
package com.ralneza.jojotoy.app.model;

import com.google.gson.annotations.Expose;

public class newToyRomInfo {
	@Expose
	private String rominfo;
	@Expose
	private String version;
	@Expose
	private String posttime;
	@Expose
	private newToyRomInfo lastrominfo;
	@Expose
	private String majorversion;
	@Expose
	private String verurl;

	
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

	public newToyRomInfo getLastrominfo() {
		return lastrominfo;
	}

	public void setLastrominfo(newToyRomInfo lastrominfo) {
		this.lastrominfo = lastrominfo;
	}

	public String getMajorversion() {
		return majorversion;
	}

	public void setMajorversion(String majorversion) {
		this.majorversion = majorversion;
	}

	public String getVerurl() {
		return verurl;
	}

	public void setVerurl(String verurl) {
		this.verurl = verurl;
	}

}
