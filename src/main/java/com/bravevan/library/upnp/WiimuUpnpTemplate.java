/*
 * Manages the lifetime of a binding to the cling AndroidUpnpServiceImpl for device discovery.
 * initUpnpSearch sets the registry max-age and binds the service. When the binding connects, the
 * service connection stores the service both here and in the static
 * WiimuUpnpApplication.upnpservice, attaches the registry listener, and starts a search.
 * stopUpnpSearch undoes those steps in reverse and unbinds. The service reference stays null until
 * the binding connects, so the search methods and getters do nothing or return null before then
 * and after a stop or disconnect.
 */
package com.bravevan.library.upnp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.StrictMode;

import com.bravevan.library.app.WiimuUpnpApplication;
import com.bravevan.library.app.WiimuLogger;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

public class WiimuUpnpTemplate {

	static final String UpnpLog = "UpnpLog";

	private AndroidUpnpService upnpService;
	Application app;
	/**
	 * Callbacks from the Android binding; every service-dependent feature of this class waits on
	 * onServiceConnected.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The flag is set before the type check. As a result, stopUpnpSearch will still unbind
			// even if the binder turned out not to be an AndroidUpnpService.
			serviceIsBinded = true;

			WiimuLogger.log(UpnpLog, "<<initUpnpSearch onServiceConnected..."
					+ service.getClass().getSimpleName() + ":"
					+ (service instanceof AndroidUpnpService));
			if (service instanceof AndroidUpnpService) {
				upnpService = (AndroidUpnpService) service;
				// Publishes the service through a static field so code without a reference to this
				// template can reach it. stopUpnpSearch clears that field only while it still
				// holds this instance's service.
				WiimuUpnpApplication.upnpservice = upnpService;
				// The listener is attached before the first search is issued, so it is in place
				// when the first search results come back. Only the listener held at this moment
				// is attached; replacing it later through setRegistryListener does not
				// re-register.
				upnpService.getRegistry().addListener(registryListener);
				upnpService.getControlPoint().search();
				WiimuLogger.log(UpnpLog,
						"<<initUpnpSearch On Service Creating  Ssuccess...");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// After an unexpected disconnect, the listener is detached from the old registry and
			// the reference is cleared. serviceIsBinded becomes false, so a later stopUpnpSearch
			// will not unbind again.
			if (upnpService != null) {
				if (registryListener != null)
					upnpService.getRegistry().removeListener(registryListener);
			}
			upnpService = null;
			serviceIsBinded = false;
			WiimuLogger.log(UpnpLog,
					"<<initUpnpSearch On Service Disconnected Success...");

		}

	};
	private boolean serviceIsBinded = false;
	private RegistryListener registryListener;

	public WiimuUpnpTemplate(Application app) {
		this.app = app;
	}

	public WiimuUpnpTemplate(Application app, RegistryListener registerListener) {
		this.app = app;
		this.registryListener = registerListener;
	}

	/**
	 * The app passed to the constructor must be a WiimuUpnpApplication; otherwise the cast throws
	 * ClassCastException before any binding happens. The max age is set before binding. The return
	 * value only reports whether binding was started, because the service itself arrives later
	 * through onServiceConnected.
	 */
	public boolean initUpnpSearch() {
		AndroidUpnpServiceImpl
				.setMaxAgeSecons(((WiimuUpnpApplication) app).getRegisterItemMaintainMaxAgeSeconds());
		boolean isOK = app.bindService(new Intent(app,
				AndroidUpnpServiceImpl.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		WiimuLogger.log(UpnpLog, "<<initUpnpSearch has executed." + isOK);
		return isOK;
	}

	/**
	 * Issues a fresh search only once connected; called before the service connects, it silently
	 * does nothing.
	 */
	public void executeUpnpSearch() {
		if (upnpService != null) {
			upnpService.getControlPoint().search();
		}
	}

	public void executeUpnpSearchOld() {
		if (upnpService != null) {
			upnpService.getControlPoint().searchOld();
		}
	}

	public ControlPoint getControlPoint() {

		return (upnpService != null) ? upnpService.getControlPoint() : null;

	}

	/**
	 * Despite its name, this returns the cling Registry of the bound service, or null when no
	 * service is connected.
	 */
	public Registry getRegistryListener() {

		return (upnpService != null) ? upnpService.getRegistry() : null;

	}

	/**
	 * Cleanup runs only while bound, so calling this twice, or calling it before initUpnpSearch,
	 * just logs. The listener is detached before the service reference is dropped, and the
	 * reference is dropped before unbinding.
	 */
	public void stopUpnpSearch() {
		if (serviceIsBinded && serviceConnection != null) {
			if (upnpService != null) {
				if (registryListener != null)
					upnpService.getRegistry().removeListener(registryListener);
				// The identity check keeps this call from clearing a static service published by a
				// different binding.
				if (WiimuUpnpApplication.upnpservice == upnpService)
					WiimuUpnpApplication.upnpservice = null;
				upnpService = null;
			}
			app.unbindService(serviceConnection);
			serviceIsBinded = false;
		}

		WiimuLogger.log(UpnpLog, "<<stopUpnpSearch has executed.");
	}

	public AndroidUpnpService getUpnpService() {
		return upnpService;
	}

	/**
	 * Takes effect for attachment only if set before the service connects. The listener held at
	 * stop or disconnect time is the one that gets removed.
	 */
	public void setRegistryListener(RegistryListener registryListener) {
		this.registryListener = registryListener;
	}
	public static class StrictModeUtil {
		/**
		 * Applies to the calling thread only: disk reads, disk writes and network access on that
		 * thread are reported to the log rather than stopped.
		 */
		public static void enableStrictMode4NetAccess() {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites().detectNetwork()
							.penaltyLog().build());
		}
	}
}
