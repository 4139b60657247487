/*
 * A Gson model with getters only. Nothing in the class sets a field, so values come only from
 * parsing the reply.
 */
package com.ralneza.jojotoy.app.model;

import com.google.gson.annotations.Expose;

/**
 * Newest app version: forced_update ending in 1 means forced.
 */
public class newAppInfo {
	@Expose
	private String version;
	@Expose
	private String forced_update;
	@Expose
	private String link;

	public String getVersion() {
		return version;
	}

	public String getForced_update() {
		return forced_update;
	}

	public String getLink() {
		return link;
	}
}
