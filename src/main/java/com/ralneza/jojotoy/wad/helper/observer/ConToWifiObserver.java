/*
 * After start, runs a UPnP search and every 5 seconds asks each found device for its status,
 * reporting 0 and stopping once a reply's uuid equals toyUuid. Status 6 is reported at start. A
 * 20-second runnable reports 7, restarts the search and re-posts itself, so this repeats every 20
 * s until a match or stop. doStop halts the search and that runnable; the 5-second loop ends on
 * its own because it tests enabled.
 */
package com.ralneza.jojotoy.wad.helper.observer;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralneza.jojotoy.wad.controller.ConfigNetworkController;
import com.ralneza.jojotoy.wad.helper.UpnpSearchHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceIdentity;

public class ConToWifiObserver extends ConStatusObserverBase {
	UpnpSearchHelper search;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			if (enabled) {
				Log.d("Connect", "WiFi unpn search time out");
				_delegate.onStatusChanged(7);

				search.initUpnpSearch();
				search.startUpnpSearch();

				handler.postDelayed(runnable, 20000);
			}
		}
	};

	public ConToWifiObserver(Context context, String toySsid, String toyUuid) {
		super(context, toyUuid, toyUuid);
	}

	@Override
	public void doStart() {
		this.handler.postDelayed(runnable, 20000);
		Log.d("Connect", "WiFi unpn searching...");
		_delegate.onStatusChanged(6);
		// doStop calls stopUpnpSearch on this field, so it depends on this assignment.
		search = UpnpSearchHelper.getInstance();
		search.initUpnpSearch();
		search.startUpnpSearch();
		this.checkInUpnpdevices();

	}

	@Override
	public void doStop() {
		search.stopUpnpSearch();
		this.handler.removeCallbacks(runnable);
	}

	private void checkInUpnpdevices() {
		try {
			if (enabled) {
				List<Device> deviceList = search.getDevices();

				Log.d("Connect",
						"WiFi found devices "
								+ Integer.toString(deviceList.size()));
				for (int i = 0; i < deviceList.size(); i++) {
					DeviceIdentity deviceIndent = deviceList.get(i)
							.getIdentity();
					String deviceIP = deviceIndent.toString();
					int ippos = deviceIP.lastIndexOf("http://");

					// A MalformedURLException jumps to the catch, skipping the remaining devices
					// and the 5-second reschedule, so polling stops.
					URL ipurl = new URL(deviceIP.substring(ippos));
					deviceIP = ipurl.getHost();

					Log.d("Connect", "WiFi check device info IP " + deviceIP);
					ConfigNetworkController.getInstance(context).getStatus(deviceIP, new ConfigNetworkController.IGetStatusCallBack() {

						@Override
						public void onSuccess(NetworkItem data) {
							if(enabled)
							{
								if (data.getuuid().equals(toyUuid)) {
									// stop() runs first, clearing enabled so replies from other
									// devices still in flight are ignored before status 0 is sent.
									stop();
									_delegate.onStatusChanged(0);
									handler.removeCallbacks(runnable);
								} else {
									Log.d("Connect", "WiFi device " + data.getuuid() + " is not current toy " + toyUuid);
								}
							}
						}
	
						@Override
						public void onFailure(int statusCode) {
						}
					}, this);
				}
				Handler checkAgain = new Handler();
				checkAgain.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkInUpnpdevices();			
					}
				}, 5000);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

}
