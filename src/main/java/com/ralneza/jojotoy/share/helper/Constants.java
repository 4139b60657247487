/*
 * Holds app credentials as static strings; the Weibo key is passed to
 * WeiboShareSDK.createWeiboAPI.
 */
package com.ralneza.jojotoy.share.helper;

public class Constants {
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
}
