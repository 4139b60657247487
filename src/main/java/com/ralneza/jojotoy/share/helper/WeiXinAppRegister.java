/*
 * Broadcast receiver that, for any intent it receives, creates a WeChat API handle for the given
 * context and registers the app id with it.
 */
package com.ralneza.jojotoy.share.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinAppRegister extends BroadcastReceiver {

	@Override	
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		final IWXAPI api = WXAPIFactory.createWXAPI(context,
				null);
		api.registerApp("YOUR_WEIXIN_APP_ID");		
	}

}
