/*
 * Full story record from the newer API: it inherits the shared base fields and adds exposed
 * strings for the resource, its time span, lrc, lines and post date. It also adds nested logger
 * and classify objects. Two boolean flags for download and playback state are not exposed and
 * default to false.
 */
package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewStoryItem extends NewBaseStoryBlong implements Serializable{
	private static final long serialVersionUID = 1L;
	@Expose
	private String story_resource;
		
	@Expose
	private String story_resource_time_span;
	@Expose
	private String lrc;
	@Expose
	private String lines;
	@Expose
	private String post_dt;
	@Expose
	private logger logger;
	@Expose
	private classify classify;
	private boolean Alreadydown; 
	private boolean isPlaying;

	
	public String getStory_resource() {
		return story_resource;
	}
	public void setStory_resource(String story_resource) {
		this.story_resource = story_resource;
	}
	public String getStory_resource_time_span() {
		return story_resource_time_span;
	}
	public void setStory_resource_time_span(String story_resource_time_span) {
		this.story_resource_time_span = story_resource_time_span;
	}
	public String getLrc() {
		return lrc;
	}
	public void setLrc(String lrc) {
		this.lrc = lrc;
	}
	public String getLines() {
		return lines;
	}
	public void setLines(String lines) {
		this.lines = lines;
	}
	public String getPost_dt() {
		return post_dt;
	}
	public void setPost_dt(String post_dt) {
		this.post_dt = post_dt;
	}
	public logger getLogger() {
		return logger;
	}
	public void setLogger(logger logger) {
		this.logger = logger;
	}
	public classify getClassify() {
		return classify;
	}
	public void setClassify(classify classify) {
		this.classify = classify;
	}
	/**
	 * The getter keeps the get prefix rather than the is form, matching the StoryItem accessor
	 * name.
	 */
	public boolean getAlreadydown() {
		return Alreadydown;
	}
	public void setAlreadydown(boolean alreadydown) {
		Alreadydown = alreadydown;
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	
	
	
}
