/*
 * Base for connection-status observers: it holds the context, SSID, UUID and the status callback
 * that subclasses report to, and start runs the subclass doStart hook only on the
 * disabled-to-enabled change.
 */
package com.ralneza.jojotoy.wad.helper.observer;

import android.content.Context;

import com.ralneza.jojotoy.wad.helper.ConfigNetworkHelper;

public class ConStatusObserverBase {
	protected Context context;
	protected String toySsid;
	protected String toyUuid;
	protected ConfigNetworkHelper.IChkToyConnectCallBack _delegate;
	/**
	 * Subclass callbacks check this flag to drop replies and timeouts that arrive after stop.
	 */
	protected boolean enabled = false;
	public ConStatusObserverBase(Context context, String toySsid, String toyUuid)
	{
		this.context = context;
		this.toySsid = toySsid;
		this.toyUuid = toyUuid;
	}
	
	public void setDelegate(ConfigNetworkHelper.IChkToyConnectCallBack delegate)
	{
		_delegate = delegate;
	}
	
	public void start()
	{
		// A second start while running does nothing, so doStart never schedules its timers twice.
		if(!enabled)
		{
			enabled = true;
			doStart();
		}
	}
	
	protected void doStart()
	{
		
	}
	
	public void stop()
	{
		enabled = false;
		doStop();
	}
	
	protected void doStop()
	{
		
	}	
}
