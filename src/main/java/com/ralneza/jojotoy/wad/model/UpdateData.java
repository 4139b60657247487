/*
 * Process-wide singleton holding a list of UpdateItem entries and a device IP string; list changes
 * and the IP setter take one shared ReentrantLock. Callers clear, add and read in any order, and
 * getItems never returns the stored list itself.
 */
package com.ralneza.jojotoy.wad.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class  UpdateData {
	private static UpdateData me = new UpdateData();
	List<UpdateItem> searchResults = new ArrayList<UpdateItem>();
	ReentrantLock mutex = new ReentrantLock();
	String deviceIP;
	private UpdateData(){
		
	}
	public static UpdateData me(){
		return me;
	}
	public void clear(){
		mutex.lock();
		try{
			searchResults.clear();
		}finally{
			mutex.unlock();
		}
	}
	/**
	 * There is no duplicate check here, unlike UWSearchData.addItem, so the same item can appear
	 * more than once.
	 */
	public void addItem(UpdateItem item){
		mutex.lock();
		try{
			searchResults.add(item);
		}finally{
			mutex.unlock();
		}
	}
	public List<UpdateItem> getItems(){
		mutex.lock();
		List<UpdateItem> items = new ArrayList<UpdateItem>();
		try{
			// An empty list returns the fresh ArrayList; otherwise a copy of the live list
			// is returned, not a view.
			if(searchResults.size()>0){
				items = new ArrayList<UpdateItem>(searchResults);
			}
		}finally{
			mutex.unlock();
		}
		return items;
	}
	public String getDevIP() {
		return deviceIP;
	}
	public void setDevIP(String devIP) {
		mutex.lock();
		try{
			this.deviceIP = devIP;
		}finally{
			mutex.unlock();
		}
	}
}
