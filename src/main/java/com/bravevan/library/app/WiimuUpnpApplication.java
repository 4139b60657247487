package com.bravevan.library.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.bravevan.library.upnp.WiimuUpnpBrowseListener;
import com.bravevan.library.upnp.WiimuUpnpTemplate;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

/**
 * Base Application of the library: publishes itself and the bound UPnP service statically. When
 * enableSearchDevice() is true it binds the UPnP service with the browse listener of
 * newWiimuUpnpBrowseListener(), searching again each time Wi-Fi comes back; else it only binds it.
 */
public abstract class WiimuUpnpApplication extends Application {

	public static WiimuUpnpApplication instance;
	/** Set by WiimuUpnpTemplate once the service is connected. */
	public static AndroidUpnpService upnpservice;

	private WiimuUpnpTemplate upnpTemplate;
	private boolean wifiConnected;

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first, so everything onCreate starts can already reach the application
		// statically.
		instance = this;
		// Read once here, so a later change in what enableWiimuLogger returns has no effect.
		WiimuLogger.enabled = enableWiimuLogger();
		if (enableSearchDevice()) {
			upnpTemplate = new WiimuUpnpTemplate(this, newWiimuUpnpBrowseListener());
			upnpTemplate.initUpnpSearch();
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					boolean connected = info != null && info.isConnected();
					// Searches only on a change from not connected to connected. wifiConnected
					// starts false, so the first connected broadcast also searches, and repeated
					// connected broadcasts do not.
					if (connected && !wifiConnected) {
						// The subclass hook runs before the new search starts.
						onWifiReconnected();
						upnpTemplate.executeUpnpSearch();
					}
					wifiConnected = connected;
				}
			}, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		} else {
			// No device search, but the service is still bound and published for EasyLink's search
			// and the action callers.
			bindService(new Intent(this, AndroidUpnpServiceImpl.class), new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service) {
					// Published statically so that callers can reach the service without a
					// template.
					upnpservice = (AndroidUpnpService) service;
				}

				public void onServiceDisconnected(ComponentName name) {
					// Null again after a disconnect, so every reader must check for null.
					upnpservice = null;
				}
			}, Context.BIND_AUTO_CREATE);
		}
	}

	/** How long a found device is kept without a new answer; 0 keeps it as long as the device announces. */
	public int getRegisterItemMaintainMaxAgeSeconds() {
		// Default is 0. Subclasses override it to drop devices that stay silent for that many
		// seconds.
		return 0;
	}

	/**
	 * Override to return true to turn on WiimuLogger output.
	 */
	public boolean enableWiimuLogger() {
		return false;
	}

	public void onWifiReconnected() {
	}

	/**
	 * Called once, and only when enableSearchDevice() is true.
	 */
	public WiimuUpnpBrowseListener newWiimuUpnpBrowseListener() {
		return new WiimuUpnpBrowseListener();
	}

	/**
	 * Override to return false to bind the service without searching or watching Wi-Fi.
	 */
	public boolean enableSearchDevice() {
		return true;
	}

	/** The template binding the UPnP service, or null when enableSearchDevice() is false. */
	public WiimuUpnpTemplate getUpnpTemplate() {
		return upnpTemplate;
	}
}
