/*
 * Application object that keeps a list of live activities, which BaseActivity registers, so that
 * exit() can finish them all. On start it sets up image loading and Frontia, and it supplies hooks
 * to the UPnP base class. getInstance returns the object stored in onCreate. The browse listener
 * only logs the description URL of devices as they are added or removed. At start it also tries to
 * set the target heap utilization by reflection; any failure there is printed and otherwise
 * ignored.
 */
package com.ralneza.jojotoy;

import android.app.Activity;

import com.bravevan.library.app.WiimuUpnpApplication;
import com.bravevan.library.upnp.WiimuUpnpBrowseListener;
import com.baidu.frontia.FrontiaApplication;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.util.image.RequestImageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;

public class JojoApplication extends WiimuUpnpApplication {
	
    /**
     * Passed to setTargetHeapUtilization in setMinHeapSize.
     */
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;  
    
	/**
	 * Created in onCreate; addActivity keeps each activity in it at most once.
	 */
	private List<Activity> activitys = null;
	public static JojoApplication currentApplication = null;
	private static JojoApplication instance;
	/**
	 * Holds the most recently added activity; removeActivity does not clear it.
	 */
	private Activity currentActivity;
	
	/**
	 * Lazily copies currentApplication, so it returns null if called before onCreate sets that
	 * field; once set, the cached value is kept.
	 */
	public static JojoApplication getInstance() {
        if (instance == null)
            instance = currentApplication;
        return instance;
    }

	@Override
	public void onCreate() {
		super.onCreate();
        setMinHeapSize();
		currentApplication = this;
		activitys = new LinkedList<Activity>();      
		RequestImageManager.init(this);
		FrontiaApplication.initFrontiaApplication(this);
	}

    /**
     * An empty list takes the activity without a contains check, since nothing can match; a
     * non-empty list skips duplicates.
     */
    public void addActivity(Activity activity) {
    	this.currentActivity = activity;
    	if (activitys != null && activitys.size() > 0) {
    		if (!activitys.contains(activity)) {
    			activitys.add(activity);      
    		}      
    	} else {
    		activitys.add(activity);      
    	}      
    }

    public void removeActivity(Activity activity) {
    	if (activitys != null) {
    		activitys.remove(activity);
    	}
    }

	/**
	 * 关闭所有的Activity
	 */
	public void exit() {
		// Finishes each listed activity; the list is not cleared here, and entries leave through
		// BaseActivity.onDestroy calling removeActivity.
		if (activitys != null && activitys.size() > 0) {
			for (Activity activity : activitys) {
				activity.finish();
			}
		}
	}

	@Override
	public boolean enableWiimuLogger() {
		return true;
	}

	@Override
	public void onWifiReconnected() {

	}

	@Override
	public WiimuUpnpBrowseListener newWiimuUpnpBrowseListener() {
		return new WiimuUpnpBrowseListener() {
			@Override
			public void deviceAdded(Registry registry, Device device) {
				super.deviceAdded(registry, device);

				DeviceIdentity identity = device.getIdentity();
				String str_identity = identity.toString();
				int ippos = str_identity.lastIndexOf("http://");
				// a local device has no description address
				if (ippos < 0) {
					return;
				}
				try {

					URL ipurl = new URL(str_identity.substring(ippos));
					ipurl.getHost();
					Log.i(ipurl
							+ "==============upnp added  url device");

				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void deviceRemoved(Registry registry, Device device) {
				super.deviceRemoved(registry, device);
				
				DeviceIdentity identity = device.getIdentity();
				String str_identity = identity.toString();
				int ippos = str_identity.lastIndexOf("http://");
				// a local device has no description address
				if (ippos < 0) {
					return;
				}
				try {
				
					URL ipurl = new URL(str_identity.substring(ippos));
					ipurl.getHost();
					Log.i(ipurl
							+ "==============upnp removed  url device");
						
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void remoteDeviceAdded(Registry registry,
					RemoteDevice remoteDevice) {
				super.remoteDeviceAdded(registry, remoteDevice);
				DeviceIdentity identity = remoteDevice.getIdentity();
				String str_identity = identity.toString();
				int ippos = str_identity.lastIndexOf("http://");
				// Uses the same extraction as deviceAdded, but without the ippos check.
				try {
				
					URL ipurl = new URL(str_identity.substring(ippos));
					ipurl.getHost();
					Log.i(ipurl
							+ "==============upnp remote added  url device");
						
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void remoteDeviceRemoved(Registry registry,
					RemoteDevice remoteDevice) {
				super.remoteDeviceRemoved(registry, remoteDevice);
				DeviceIdentity identity = remoteDevice.getIdentity();
				String str_identity = identity.toString();
				int ippos = str_identity.lastIndexOf("http://");
				try {
				
					URL ipurl = new URL(str_identity.substring(ippos));
					ipurl.getHost();
					Log.i(ipurl
							+ "==============upnp remote removed  url device");
						
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

			}

		};
	}

    @Override
	public boolean enableSearchDevice()
	{
		// Returns false for the base class's device-search switch.
		return false;
	}

    /**
     * Finds dalvik.system.VMRuntime by name, gets the runtime through its static getRuntime, then
     * calls setTargetHeapUtilization(0.75f). Each reflective failure is caught and printed, so on
     * a runtime without that class or method it simply returns.
     */
    public void setMinHeapSize() {
        try {
            final String vmRuntimeName = "dalvik.system.VMRuntime";
            Class<?> clazz = Class.forName(vmRuntimeName);
 
            final String getRuntimeName = "getRuntime";
            Method getRuntime = clazz.getMethod(getRuntimeName);
            Object obj = getRuntime.invoke(null);
            if (obj == null) {
                System.err.println("obj is null");
            } else {
                System.out.println(obj.getClass().getName());
 
                final String setTargetHeapUtilization = "setTargetHeapUtilization";
                Method setTargetHeapUtilizationMdethod = obj.getClass().getMethod(setTargetHeapUtilization, float.class);
                setTargetHeapUtilizationMdethod.invoke(obj, TARGET_HEAP_UTILIZATION);
                
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
