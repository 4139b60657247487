package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Baidu push: startWork makes a channel id (kept for the process) and hands it, as a
 * bind broadcast, to every PushMessageReceiver the app's manifest names; setTags keeps the tags.
 * No push message is ever delivered.
 */
public class PushManager {

	public static String channelId;
	public static final List<String> tags = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String apiKey) {
		if (channelId == null) {
			channelId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
		}
		try {
			ActivityInfo[] receivers = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS).receivers;
			for (int i = 0; receivers != null && i < receivers.length; i++) {
				if (PushMessageReceiver.class.isAssignableFrom(Class.forName(receivers[i].name))) {
					Intent intent = new Intent().setClassName(context, receivers[i].name);
					intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "method_bind");
					intent.putExtra("app_id", apiKey);
					intent.putExtra("user_id", "u" + channelId);
					intent.putExtra("channel_id", channelId);
					intent.putExtra("request_id", UUID.randomUUID().toString());
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only appended, duplicates kept; the Baidu SDK sends tags to its server and answers through
	 * onSetTags.
	 */
	public static void setTags(Context context, List<String> newTags) {
		tags.addAll(newTags);
	}
}
