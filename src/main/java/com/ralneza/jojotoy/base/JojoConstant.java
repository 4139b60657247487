/*
 * Shared constants: API result codes, notifier, user-type and app strings, and an action name used
 * for view-status updates.
 */
package com.ralneza.jojotoy.base;

public class JojoConstant {
	/**
	 * Takes the value of WadBaseUrl.DeviceIP, so both names refer to the same string.
	 */
	public static final String DEVICEIP = WadBaseUrl.DeviceIP;
	public static final String JOJOCLOUDS = "jojoclouds";
	
	/**
	 * =======================API接口返回码=======================
	 */
	// API 接口请求成功
	public static final int APISUCCESS = 200;
	// API 接口请求失败
	public static final int APIERROR = -1;
	// token错误
	public static final int TOKEN_ERROR = 401;
	// 服务器错误
	public static final int SERVERREEOR = 500;
	// 用户没有家庭
	public static final int NOFAMILY = 414;
	// 网络错误
	public static final int NETWORKEXCEPTION = 0;
	
	
	public static final String SMS = "sms";
	public static final String PHONE = "phone";
	public static final String USERTYPE_RALNEZA = "ralneza";
	public static final String USERTYPE_ANON = "anon";
	public static final String APP = "app";
	
	public static final String Action_Update_ViewStatus = "update_view_status";
	
}
