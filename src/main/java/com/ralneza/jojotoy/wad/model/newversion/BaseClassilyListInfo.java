package com.ralneza.jojotoy.wad.model.newversion;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * One page of a catalogue list.
 */
public class BaseClassilyListInfo<T> {
	@Expose
	private int page;
	@Expose
	private int num;
	@Expose
	private List<T> list;

	public int getPage() {
		return page;
	}

	public List<T> getList() {
		return list;
	}
}
