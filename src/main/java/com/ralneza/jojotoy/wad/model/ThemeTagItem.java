package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

/**
 * Theme tag of the old catalogue (only a type argument).
 */
public class ThemeTagItem {
	@Expose
	private String id;
	@Expose
	private String name;
}
