package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Baidu push's receiver base class: PushManager's bind broadcast reaches onBind.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String EXTRA_METHOD = "method";

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only the bind broadcast reaches a callback; the SDK's receiver also dispatches messages
		// and other results.
		if ("method_bind".equals(intent.getStringExtra(EXTRA_METHOD))) {
			onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("app_id"),
					intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
					intent.getStringExtra("request_id"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);
}
