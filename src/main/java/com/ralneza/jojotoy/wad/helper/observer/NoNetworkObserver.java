/*
 * Reports status 1 as soon as it starts and, unless stopped within 20 seconds, status 2 from a
 * delayed runnable that doStop removes.
 */
package com.ralneza.jojotoy.wad.helper.observer;

import android.content.Context;
import android.os.Handler;

public class NoNetworkObserver extends ConStatusObserverBase {
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			if (enabled) {
				_delegate
						.onStatusChanged(2);
			}
		}
	};	
	public NoNetworkObserver(Context context, String toySsid, String toyUuid) {
		super(context, toyUuid, toyUuid);
	}

	@Override
	public void doStart() {
		// 未连接网络
		handler.postDelayed(runnable, 20000);
		_delegate.onStatusChanged(1);
	}
	
	@Override
	public void doStop() {
		handler.removeCallbacks(runnable);
	}
}
