package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;

/**
 * A banner: type and the item it opens.
 */
public class BaseBanner {
	@Expose
	private String type;
	@Expose
	private NewStoryItem data;

	public String getType() {
		return type;
	}

	public NewStoryItem getData() {
		return data;
	}
}
