/*
 * Holds an access-point scan reply: a result string and a list of ApScanItem entries, both exposed
 * to Gson, with plain get/set pairs.
 */
package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ApScanData {
    @Expose
	private String res;
    @Expose
	private List<ApScanItem> aplist;

	public void setres(String res) {
	    this.res = res;
	}
	public String getres() {
	    return this.res;
	}

	public void setaplist(List<ApScanItem> aplist) {
	    this.aplist = aplist;
	}
	public List<ApScanItem> getaplist() {
	    return this.aplist;
	}
	
}
