/*
 * Groups related entries of a story into four exposed lists (emcee, serialize, classified, theme).
 * All four are typed as the base NewBaseStoryBlong rather than the matching subclasses, so Gson
 * builds base instances for every element and fills only base fields. A list absent from the input
 * stays null rather than empty.
 */
package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class classify implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@Expose
	private List<NewBaseStoryBlong>  emcee;
	@Expose
	private List<NewBaseStoryBlong>  serialize;
	@Expose
	private List<NewBaseStoryBlong>  classified;
	@Expose
	private List<NewBaseStoryBlong>  theme;
	
	
	public List<NewBaseStoryBlong> getClassified() {
		return classified;
	}
	public void setClassified(List<NewBaseStoryBlong> classified) {
		this.classified = classified;
	}
	public List<NewBaseStoryBlong> getEmcee() {
		return emcee;
	}
	public void setEmcee(List<NewBaseStoryBlong> emcee) {
		this.emcee = emcee;
	}
	public List<NewBaseStoryBlong> getSerialize() {
		return serialize;
	}
	public void setSerialize(List<NewBaseStoryBlong> serialize) {
		this.serialize = serialize;
	}
	public List<NewBaseStoryBlong> getTheme() {
		return theme;
	}
	public void setTheme(List<NewBaseStoryBlong> theme) {
		this.theme = theme;
	}
	
	
}
