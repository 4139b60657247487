/*
 * Singleton wrapper around UpnpSearchTemplate that keeps a list of discovered UPnP devices whose
 * model name matches one of two fixed values. The constructor builds the template and binds a
 * listener that adds matching devices to deviceList or removes them, forwarding each change to
 * deviceChangeListener. Callers must create the instance with initUpnpSearchHelper, because
 * getInstance returns null until then, and then call initUpnpSearch and startUpnpSearch.
 */
package com.ralneza.jojotoy.wad.helper;

import android.content.Context;
import android.util.Log;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.wad.util.UpnpSearchTemplate;

import java.util.Vector;

import org.teleal.cling.model.meta.Device;

public class UpnpSearchHelper {

	/**
	 * Read from the application's static field when the instance is built.
	 */
	Context _context = JojoApplication.currentApplication;
	private static UpnpSearchHelper _instance = null;
	private UpnpDeviceChangedListener deviceChangeListener;
	
	UpnpSearchTemplate search;
	/**
	 * getDevices hands out this same Vector, so callers see later additions and removals.
	 */
	private Vector<Device> deviceList = new Vector<Device>();
	
	static final String UpnpLog = "UpnpLog";

	public interface UpnpDeviceChangedListener{
		public void deviceRemoved(final Device device);
		public void deviceChanged(final Device device);
	}
	
	public UpnpDeviceChangedListener getDeviceChangeListener() {
		return deviceChangeListener;
	}
	public void setDeviceChangeListener(
			UpnpDeviceChangedListener deviceChangeListener) {
		this.deviceChangeListener = deviceChangeListener;
	}
	

	private UpnpSearchHelper(){
		if (search == null){
			Log.d(UpnpLog, "<<create new search.");
			try {
				search = new UpnpSearchTemplate(_context);
				search.bindSearchDeviceListener(new UpnpSearchTemplate.ISearchDeviceListener() {

					@Override
					public void deviceRemoved(Device device) {
						try {
							// A device without model details throws here; the catch below then
							// skips both the removal and the log.
							String modeNme = device.getDetails().getModelDetails().getModelName();
							if(modeNme.equals("Smart JOJO-1") || modeNme.equals("WiiMu Media player")){
								deviceList.remove(device);
								if(deviceChangeListener!=null){
									deviceChangeListener.deviceRemoved(device);
								}
							}
							Log.d(UpnpLog, "deviceRemoved "+device.getIdentity().toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void deviceAdded(Device device) {
						// Added devices are kept in deviceList and reported through deviceChanged.
						Log.d(UpnpLog, "deviceAdded "+device.getIdentity().toString());
						Log.d(UpnpLog, "friendly name: "+device.getDetails().getFriendlyName());
						// The null-safe lookup and the constant-first equals mean a device without
						// model details is simply not added.
						String modeNme = device.getDetails().getModelDetails() == null ? null : device.getDetails().getModelDetails().getModelName();
						if("Smart JOJO-1".equals(modeNme) || "WiiMu Media player".equals(modeNme)){
							deviceList.add(device);
							if(deviceChangeListener!=null){
								deviceChangeListener.deviceChanged(device);
							}
						}
					}



					@Override
					public boolean isNeedDeviceRemoved() {
						// Asks the template to report removals as well as additions.
						return true;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// On failure search stays null, so the init, start and stop methods do nothing.
				if (search != null){
					search = null;
				}
			}
		}
	}
	
	public static UpnpSearchHelper initUpnpSearchHelper(){
		if(_instance == null){
			_instance = new UpnpSearchHelper();
		}
		return _instance;
	}
	
	/**
	 * Returns null until initUpnpSearchHelper has run once.
	 */
	public static UpnpSearchHelper getInstance(){
		return _instance;
	}
	
	public void initUpnpSearch(){
		if (search != null){
			search.initUpnpSearch();
		}
	}
	
	public void startUpnpSearch(){
		// Clearing first means the list holds only devices reported since this search began.
		deviceList.clear();
		Log.d(UpnpLog, "<<start Upnp Search.");
		if (search != null){
			search.executeUpnpSearch();
		}
	}
	
	public void stopUpnpSearch(){
		Log.d(UpnpLog, "<<stop Upnp Search.");
		if (search != null){
			search.stopUpnpSearch();
		}
	}
	public Vector<Device> getDevices(){
		return deviceList;
	}
	
	private static String firmware_flag = "JOJO";

}
