/*
 * Process-wide singleton holding the device IP and one ConfigDeviceItem, with a ReentrantLock
 * taken by the setters, the reset and the item getter. setDeviceItem copies each field into the
 * owned item instead of keeping the caller's reference. resetDeviceItem blanks the same fields to
 * empty strings.
 */
package com.ralneza.jojotoy.wad.model;

import java.util.concurrent.locks.ReentrantLock;

public class ConfigDeviceData {
	private static ConfigDeviceData me = new ConfigDeviceData();
	private ConfigDeviceData()
	{
		
	}
	public static ConfigDeviceData me()
	{
		return me;
	}

	String deviceIP;
	ConfigDeviceItem devitem = new ConfigDeviceItem();
	ReentrantLock mutex = new ReentrantLock();
	
	public void resetDeviceItem()
	{
		mutex.lock();
		try
		{
			devitem.EIP = "";
			devitem.FVer = "";
			devitem.HVer = "";
			devitem.IP = "";
			devitem.Name = "";
			devitem.UUID = "";
		}
		finally
		{
			mutex.unlock();
		}
	}
	
	public void setDeviceItem(final ConfigDeviceItem item)
	{
		mutex.lock();
		try
		{
			devitem.EIP = item.EIP;
			devitem.FVer = item.FVer;
			devitem.HVer = item.HVer;
			devitem.IP = item.IP;
			devitem.Name = item.Name;
			devitem.UUID = item.UUID;
		}
		finally
		{
			mutex.unlock();
		}
	}
	
	public ConfigDeviceItem getDeviceItem()
	{
		mutex.lock();
		try
		{
			// The lock is released as soon as this returns, so later reads of the returned item's
			// fields happen outside it.
			return devitem;
		}
		finally
		{
			mutex.unlock();
		}
	}
	
	public String getDevIP()
	{
		return deviceIP;
	}
	
	public void setDevIP(String devIP)
	{
		mutex.lock();
		try
		{
			deviceIP = devIP;
		}
		finally
		{
			mutex.unlock();
		}
	}
}
