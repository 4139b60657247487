package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Weibo share SDK: its handle reports Weibo installed (while installed is true),
 * records every share request in sent and answers it as sent, through the reply handler handed in
 * by handleWeiboResponse; with no Weibo, checkEnvironment throws as the SDK does.
 */
public class WeiboShareSDK {

	public static boolean installed = true;
	public static final List<SendMessageToWeiboRequest> sent = new ArrayList<SendMessageToWeiboRequest>();

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			private IWeiboHandler.Response handler;

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				// This stub keeps the handler and ignores the intent; the SDK reads the reply the
				// intent carries.
				this.handler = handler;
				return true;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return installed;
			}

			@Override
			public boolean registerApp() {
				return installed;
			}

			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException {
				if (!installed) {
					throw new WeiboShareException("Weibo is not installed");
				}
				return true;
			}

			@Override
			public boolean sendRequest(SendMessageToWeiboRequest request) {
				if (!installed || request.message == null || request.message.mediaObject == null) {
					return false;
				}
				synchronized (sent) {
					sent.add(request);
				}
				if (handler != null) {
					BaseResponse response = new BaseResponse();
					response.transaction = request.transaction;
					handler.onResponse(response);
				}
				return true;
			}
		};
	}
}
