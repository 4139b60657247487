/*
 * Top-level search response, with one exposed list per kind of hit: NewStoryItem stories, plus
 * Classified, Serialize, Theme and Emcee entries. Unlike classify, each list is typed with its own
 * subclass, though those subclasses add no fields beyond NewBaseStoryBlong. Lists missing from the
 * input stay null rather than empty.
 */
package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;

import java.util.List;

public class searchresult {
	
	@Expose
	private List<NewStoryItem>story;
	@Expose
	private  List<Classified>classified;
	@Expose
	private  List<Serialize>serialize;
	@Expose
	private  List<Theme>theme;
	@Expose
	private  List<Emcee>emcee;
	
	
	
	public List<NewStoryItem> getStory() {
		return story;
	}
	public void setStory(List<NewStoryItem> story) {
		this.story = story;
	}
	public List<Classified> getClassified() {
		return classified;
	}
	public void setClassified(List<Classified> classified) {
		this.classified = classified;
	}
	public List<Serialize> getSerialize() {
		return serialize;
	}
	public void setSerialize(List<Serialize> serialize) {
		this.serialize = serialize;
	}
	public List<Theme> getTheme() {
		return theme;
	}
	public void setTheme(List<Theme> theme) {
		this.theme = theme;
	}
	public List<Emcee> getEmcee() {
		return emcee;
	}
	public void setEmcee(List<Emcee> emcee) {
		this.emcee = emcee;
	}
	
	
	
}
