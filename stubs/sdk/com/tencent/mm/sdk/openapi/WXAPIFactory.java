package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK: its handle reports WeChat installed (while installed is true),
 * records every share request in sent and answers it as sent.
 */
public class WXAPIFactory {

	public static boolean installed = true;
	public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!installed || req.message == null || req.message.mediaObject == null) {
					return false;
				}
				synchronized (sent) {
					// Only recorded; the real SDK hands the request to the WeChat app.
					sent.add(req);
				}
				return true;
			}
		};
	}
}
