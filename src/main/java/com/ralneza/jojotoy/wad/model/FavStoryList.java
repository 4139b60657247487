/*
 * Gson model for a favourites reply: a total kept as a string and the list of StoryItem entries.
 * The getter returns that list as stored, null if the key was absent.
 */
package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FavStoryList {

	@Expose private String totalToFav;
	@Expose private List<StoryItem> list;

	public String getTotalToFav() {
		return totalToFav;
	}

	public void setTotalToFav(String totalToFav) {
		this.totalToFav = totalToFav;
	}

	public List<StoryItem> getList() {
		return list;
	}

	public void setList(List<StoryItem> list) {
		this.list = list;
	}
}
