/*
 * Write-only from Java: there are setters but no getters. The values are meant to be read by Gson
 * serialization into the save request, and unset fields stay null.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * A record shared through the custom data save call.
 */
public class customdata_record {
	@Expose
	private String icon;
	@Expose
	private String resource;
	@Expose
	private String title;
	@Expose
	private String resource_time_span;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setResource_time_span(String resource_time_span) {
		this.resource_time_span = resource_time_span;
	}
}
