package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * Play list handed to the toy: {countAll, list}.
 */
public class StoryList {
	@Expose
	private int countAll;
	@Expose
	private List<StoryItem> list;

	public int getCountAll() {
		return countAll;
	}

	public void setCountAll(int countAll) {
		this.countAll = countAll;
	}

	public List<StoryItem> getList() {
		return list;
	}

	public void setList(List<StoryItem> list) {
		this.list = list;
	}
}
