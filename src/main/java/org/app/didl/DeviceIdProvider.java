package org.app.didl;

import android.provider.Settings;

import com.bravevan.library.app.WiimuUpnpApplication;

/**
 * This phone's id (Android id), used to name its local play queues; "unknown" before the application has started.
 */
public class DeviceIdProvider {
	public static String getDeviceId() {
		if (WiimuUpnpApplication.instance == null)
			return "unknown";
		String id = Settings.Secure.getString(WiimuUpnpApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null Android id falls back to the same "unknown" as before start.
		return id == null ? "unknown" : id;
	}
}
