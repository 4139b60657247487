/*
 * Collects device and app identity values and joins them into one client-agent string. The
 * constructor looks up this app's PackageInfo through the application-wide PackageManager, and
 * getAppPackage and getAppVersion read from it. The other getters return fixed strings, Build
 * values, or the auth token stored in JojoConfig. toString puts the eight values together in a
 * fixed order.
 */
package com.ralneza.jojotoy.wad.model.newversion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.JojoConfig;

import java.util.ArrayList;
import java.util.List;

public class NewDeviceInfo {
	 
	private String device_name;
	private String device_uid;
	private String device_os_name;
	private String device_os_version;
	private String app_package;
	private String app_version;
	private String app_platform;
	private String app_user_auth_token;
	
	private Context mContext;
	
	/**
	 * The field initializer runs before the constructor body, so pm is ready when getPackageInfo
	 * is called.
	 */
	PackageManager pm = JojoApplication.getInstance().getPackageManager();
	PackageInfo info;
	
	public NewDeviceInfo() {
		try {
			// Flags of 0 ask for only the basic package fields; if the lookup fails, the stack
			// trace is printed and info stays null.
			info = pm.getPackageInfo(JojoApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public String getDeviceName() {
		return "android";
	}
	public String getDeviceUUID() {
		return Build.SERIAL;
	}
	public String getDeviceOSName() {
		return "android";
	}
	public String getOSVersion(){
		return Build.VERSION.RELEASE;
	}
	public String getAppPackage(){
		return info.packageName;
	}
	public String getAppVersion(){
		return info.versionName;
	}
	public String getAppPlatform() {
		return "jojotoy";
	}
	public String getUserToken() {
		return JojoConfig.getInstance().getAuthToken_v2();
	}
	
	/**
	 * Builds the client agent string: "_CUA=" followed by the device and app fields joined with ';'.
	 */
	@Override
	public String toString() {
		List<String> list=new ArrayList<String>();
		list.add(0, getDeviceName());
		list.add(1, getDeviceUUID());
		list.add(2, getDeviceOSName());
		list.add(3, getOSVersion());
		list.add(4, getAppPackage());
		list.add(5, getAppVersion());
		list.add(6, getAppPlatform());
		list.add(7, getUserToken());
		StringBuilder stringBuilder=new StringBuilder();
		// Separators go between values only: eight values a to h give "_CUA=a;b;c;d;e;f;g;h" with
		// no trailing semicolon.
		for (int i = 0; i < list.size(); i++) {
			if(i==list.size()-1){
				stringBuilder.append(list.get(i));
			}else{
				stringBuilder.append(list.get(i)+";");
			}
		}
		return "_CUA="+stringBuilder.toString();
	}
}
