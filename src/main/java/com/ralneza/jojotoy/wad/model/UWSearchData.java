/*
 * Keeps one process-wide list of UWSearchItem results behind a ReentrantLock, so threads can
 * clear, add and read it concurrently. addItem drops an entry whose IP and Name both match an
 * entry already held. getItems hands back a snapshot copy.
 */
package com.ralneza.jojotoy.wad.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class  UWSearchData {
	/**
	 * Created eagerly when the class loads, so every caller of me() shares the same list and lock.
	 */
	private static UWSearchData me = new UWSearchData();
	List<UWSearchItem> searchResults = new ArrayList<UWSearchItem>();
	ReentrantLock mutex = new ReentrantLock();
	private UWSearchData(){
		
	}
	public static UWSearchData me(){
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
	public void addItem(UWSearchItem item){
		mutex.lock();
		try{
			boolean itemExist = false;
			// A linear scan makes each add cost grow with the list size. The incoming item's IP
			// and Name must be non-null, because equals is called on them.
			for(int i = 0; i < searchResults.size(); ++i){
				UWSearchItem leftItem = searchResults.get(i);
				if(item.IP.equals(leftItem.IP) && item.Name.equals(leftItem.Name)){
					itemExist = true;
					break;
				}
			}
			if(!itemExist){
				searchResults.add(item);
			}
		}finally{
			mutex.unlock();
		}
	}
	/**
	 * Returns a copy taken under the lock, so later changes to the list do not affect what callers
	 * hold outside the lock.
	 */
	public List<UWSearchItem> getItems(){
		mutex.lock();
		List<UWSearchItem> items = new ArrayList<UWSearchItem>();
		try{
			items = new ArrayList<UWSearchItem>(searchResults);
		}finally{
			mutex.unlock();
		}
		return items;
	}
}
