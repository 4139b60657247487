/*
 * Holds one page of records from a response: the total count arrives as a string, not a number,
 * next to the list of RecordItem entries, and both fields carry @Expose for Gson.
 */
package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RecordList {
	@Expose
	private String totalRecord;
	@Expose
	private List<RecordItem> RecordList;
	
	public String getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(String totalRecord) {
		this.totalRecord = totalRecord;
	}
	public List<RecordItem> getRecordList() {
		return RecordList;
	}
	public void setRecordList(List<RecordItem> recordList) {
		RecordList = recordList;
	}

}
