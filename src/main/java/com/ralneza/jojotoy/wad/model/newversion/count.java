/*
 * Two exposed integer totals, for stories and players, carried inside NewBaseStoryBlong; Gson
 * leaves either one at 0 when its key is missing.
 */
package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class count implements Serializable{
	private static final long serialVersionUID = 1L;
	@Expose
	private int total_story;
	@Expose
	private int total_player;
	public int getTotal_story() {
		return total_story;
	}
	public void setTotal_story(int total_story) {
		this.total_story = total_story;
	}
	public int getTotal_player() {
		return total_player;
	}
	public void setTotal_player(int total_player) {
		this.total_player = total_player;
	}
	
	
}
