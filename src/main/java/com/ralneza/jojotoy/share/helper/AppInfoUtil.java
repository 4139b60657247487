package com.ralneza.jojotoy.share.helper;

import android.content.Context;

/**
 * Facts about the installed app.
 */
public class AppInfoUtil {

	private final Context context;

	public AppInfoUtil(Context context) {
		this.context = context;
	}

	/** versionName from the manifest; "" if unknown. */
	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
