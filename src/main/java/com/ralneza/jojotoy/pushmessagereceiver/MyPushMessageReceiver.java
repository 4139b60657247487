package com.ralneza.jojotoy.pushmessagereceiver;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ralneza.jojotoy.JojoConfig;

/**
 * Baidu push receiver: on a successful bind it keeps the channel id as the push token (sent with
 * the login) and tells bindListener.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	public static IPushBind bindListener;

	public interface IPushBind {
		void onBind(String userID, String channelID);
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		if (errorCode != 0) {
			return;
		}
		JojoConfig.getInstance().setPushToken(channelId);
		if (bindListener != null) {
			bindListener.onBind(userId, channelId);
		}
	}
}
