/*
 * Polls the toy's WLAN connection status after start, reporting 3 when polling begins, 0 on an
 * "OK" reply and 4 on "PAIRFAIL". Any other reply schedules another poll 2 s later. A 20-second
 * runnable reports 5 if it fires while still enabled. doStop removes that runnable and cancels
 * controller requests tagged with this observer.
 */
package com.ralneza.jojotoy.wad.helper.observer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralneza.jojotoy.wad.controller.ConfigNetworkController;

public class ConToAPObserver extends ConStatusObserverBase {
	private Handler handler = new Handler();
	/**
	 * Posted by doStart and removed once a final answer arrives; the enabled check keeps it silent
	 * after stop.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			if(enabled)
			{
				Log.d("Connect", "AP connect time out");
				_delegate.onStatusChanged(5);
			}
        }
    };	
	public ConToAPObserver(Context context, String toySsid, String toyUuid) {
		super(context, toyUuid, toyUuid);
	}

	@Override
	public void doStart() {
		Log.d("Connect", "AP start check");	
		_delegate.onStatusChanged(3);
		handler.postDelayed(runnable, 20000);
		this.questStatus();
	}
	
	@Override
	public void doStop()
	{
		handler.removeCallbacks(runnable);
		ConfigNetworkController.getInstance(context).cancelRequest(this);
	}
	private void questStatus()
	{
		if(enabled)
		{
			// Passing this as the tag lets doStop's cancelRequest(this) drop an outstanding poll.
			ConfigNetworkController.getInstance(context).getwlanConStatus(new ConfigNetworkController.IGetwlanConStatusCallBack() {
				
				@Override
				public void onSuccess(String retData) {
					if(enabled){
						if (retData.equals("OK")) {
							// 成功连接
							handler.removeCallbacks(runnable);
							Log.d("Connect", "AP connect success");
							_delegate.onStatusChanged(0);
						} else if (retData.equals("PAIRFAIL")) {
							// 失败 密码错误
							handler.removeCallbacks(runnable);
							Log.d("Connect", "AP password error");
							_delegate.onStatusChanged(4);				
						} else if (retData.equals("PROCESS")) {
							// 正在连接
							Log.d("Connect", "AP connecting...");
							(new Handler()).postDelayed(new Runnable(){
								@Override
								public void run() {
									// Re-polls 2 s after the reply; the timeout stays pending, so
									// a connection that keeps answering PROCESS still ends with
									// status 5.
									questStatus();
								}
							}, 2000);
						} else {
							(new Handler()).postDelayed(new Runnable(){
								@Override
								public void run() {
									questStatus();
								}
							}, 2000);
							handler.postDelayed(runnable, 20000);
						}
					}
				}
				@Override
				public void onFailure(int statusCode) {
					// A failed request re-posts the timeout but schedules no new poll, so polling
					// ends here and status 5 follows 20 s later if still enabled.
					if(enabled)
						handler.postDelayed(runnable, 20000);				
				}
			}, this);
		}
	}
}
