/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

/** The Android service that runs the registry and control point; bind to it and cast the binder to AndroidUpnpService. */
public class AndroidUpnpServiceImpl extends Service {
	private static int maxAgeSeconds;

	protected Registry registry;
	protected ControlPoint controlPoint;
	protected final Binder binder = new Binder();

	/** How long a found device is kept without a new answer (0: as long as the device announces); read in onCreate. */
	public static void setMaxAgeSecons(int seconds) {
		maxAgeSeconds = seconds;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registry = new Registry();
		// Starts without a Wi-Fi check; Cling's Android service only opens its network while Wi-Fi
		// is connected.
		controlPoint = new ControlPoint(registry, getApplicationContext(), maxAgeSeconds);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		controlPoint.shutdown();
		registry.shutdown();
		super.onDestroy();
	}

	protected class Binder extends android.os.Binder implements AndroidUpnpService {
		public Registry getRegistry() {
			return registry;
		}

		public ControlPoint getControlPoint() {
			return controlPoint;
		}
	}
}
