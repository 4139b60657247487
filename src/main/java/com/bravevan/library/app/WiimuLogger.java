package com.bravevan.library.app;

import android.util.Log;

/**
 * Library log; silent unless the application turns it on (WiimuUpnpApplication.enableWiimuLogger).
 */
public class WiimuLogger {
	/**
	 * Set once in WiimuUpnpApplication.onCreate; until then it is false, so logs are dropped.
	 */
	static boolean enabled;

	public static void log(String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}
}
