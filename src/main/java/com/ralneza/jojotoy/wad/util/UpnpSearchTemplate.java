/*
 * Wraps the Cling AndroidUpnpService for device discovery: initUpnpSearch binds the service, and
 * onServiceConnected attaches the registry listener and runs any pending search. executeUpnpSearch
 * clears remote devices and calls searchOld when connected; otherwise it only sets the searching
 * flag for onServiceConnected. BrowseRegistryListener forwards registry add and remove events to
 * the ISearchDeviceListener set by bindSearchDeviceListener, passing removals on only when that
 * listener asks for them. stopUpnpSearch detaches the registry listener and unbinds.
 */
package com.ralneza.jojotoy.wad.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.net.URL;

import com.bravevan.library.upnp.WiimuUpnpTemplate.StrictModeUtil;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

//模板
public class UpnpSearchTemplate {
	/**
	 * 构造函数
	 * @param context
	 * @throws Exception 
	 */
	public UpnpSearchTemplate(Context context) throws Exception{
		// A null context is rejected here because every bind and unbind goes through
		// context.getApplicationContext().
		if (context == null)
			throw new Exception(this.getClass().getName()+"构造参数Context为null");
		this.context = context;
		StrictModeUtil.enableStrictMode4NetAccess();
	}
	/**
	 * 初始化UPNP搜索
	 */
	public boolean initUpnpSearch(){ 
		//停止搜索
		stopUpnpSearch();
		//绑定服务
		boolean isOK = context.getApplicationContext().bindService(
				new Intent(context, AndroidUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		
		Log.d(UpnpLog,"<<UpnpSearchInit has executed.");						
		// This is bindService's result. The service object itself arrives later, in
		// onServiceConnected.
		return isOK;
	}
	
	
	/**
	 * 执行搜索
	 */
	public void executeUpnpSearch() {
		// The flag is set even while unbound so onServiceConnected can start the search later.
		// initUpnpSearch clears it through stopUpnpSearch, so call this after init for that
		// deferred start to work.
		searching = true;
		if (upnpService != null) {
			upnpService.getRegistry().removeAllRemoteDevices();
			upnpService.getControlPoint().searchOld();
			
			Log.d(UpnpLog,"<<UpnpSearchExecute has executed then call IDeviceSearchListener ");
		}
	}

	@Deprecated
	public ControlPoint getControlPoint(){
		// Returns null until the service connects and again after it disconnects.
		if (upnpService != null)
			return upnpService.getControlPoint();
		else 
			return null;
	}

	
	/**
	 * 停止UPNP搜索
	 */
	public void stopUpnpSearch(){	
		searching = false;
		if (upnpService != null && registryListener != null) {
			upnpService.getRegistry().removeListener(registryListener);
		}
		// serviceIsBinded becomes true only in onServiceConnected, so unbinding happens only after
		// a completed connection.
		if (serviceIsBinded && serviceConnection !=null) {
			context.getApplicationContext().unbindService(serviceConnection);
			serviceIsBinded = false;
		}
		
		Log.d(UpnpLog,"<<UpnpSearchStop has executed.");			
	}
	
	/**
	 * 绑定设备搜索事件监听器
	 * @param devSearchListener
	 */
	public void bindSearchDeviceListener(ISearchDeviceListener devSearchListener){		
		// A null argument installs a default listener that ignores removals. For added devices
		// whose manufacturer URI contains a fixed substring, it extracts the name and host and
		// logs them.
		if (devSearchListener != null)
			this.devSearchListener = devSearchListener;
		else {
			this.devSearchListener = new ISearchDeviceListener(){
				@Override
				public boolean isNeedDeviceRemoved() {
					return false;
				}
				@Override
				public void deviceRemoved(Device device){
					
				}
				@Override
				public void deviceAdded(Device device){
					doDeviceAddTemplate(device);
				}
				
				@Deprecated
				private void doDeviceAddTemplate(Device device){
					//执行回调
					if (device != null) {
		 				
						String devNM = null, devIP = null;
		 		    	try {
		 			 		
		 			 		DeviceDetails detail = device.getDetails();
		 			 		DeviceIdentity identity = device.getIdentity();
		 			 		
		 		    		if (detail.getManufacturerDetails().getManufacturerURI().toString().contains("http://www.device-vendor.example")){	  
		 		    			devNM = detail.getFriendlyName();     
		 		    			devIP = identity.toString();
		 		    			int ippos = devIP.lastIndexOf("http://");
		 		    			URL ipurl = new URL(devIP.substring(ippos));
		 		    			devIP = ipurl.getHost();
		 		    		}
		 		    		else {
		 		    			// Devices from other manufacturers are ignored.
		 		    			return;
		 		    		}
		 		    	} catch (Exception e) {
		 					e.printStackTrace();
		 				}
		 		    	
		 		    	if (devNM != null && devIP != null) {
		 					Log.i(UpnpLog, "UpnpSearchSearch device NM  IP " + devNM + " ; " + devIP);						
		 				}
					}
				}
			};
		}
	}
	
	static final String UpnpLog="UpnpLog";
	
	/**
	 * UPNP设备搜索监听接口
	 *
	 */
	public interface ISearchDeviceListener {
		/**
		 * deviceRemoved is called only when this returns true.
		 */
		public boolean isNeedDeviceRemoved();
		public void deviceRemoved(Device device);
		public void deviceAdded(Device device);
	}
	
	/**
	 * 上下文对象
	 */
	Context context;
	
	/**
	 * UPNP服务
	 */
	private AndroidUpnpService upnpService;
	
	/**
	 * 设备搜索监听器
	 */
	private ISearchDeviceListener devSearchListener;
	
	/**
	 * 搜索状态
	 */
	boolean searching = false;
	
	/**
	 * 服务连接
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (AndroidUpnpService) service;
			// The registry listener is attached before any search is sent, so results reach it.
			upnpService.getRegistry().addListener(registryListener);
			serviceIsBinded = true;		
			
			Log.d(UpnpLog,"<<UpnpSearchInit Creating  On Service Success...");
					
			//Search on service created.						
			if (searching == true) {				
				// Runs a search that was requested while the binding was pending.
				executeUpnpSearch();
			}						
		}

		public void onServiceDisconnected(ComponentName className) {
			// With the service cleared, later executeUpnpSearch calls only set the flag until a
			// reconnect.
			upnpService = null;
			serviceIsBinded = false;
			
			Log.d(UpnpLog,"<<UpnpSearchInit Disconnected On Service Success...");
		}
	};
	
	/**
	 * 注册监听器
	 */
	private RegistryListener registryListener = new BrowseRegistryListener();
	
	/**
	 * 服务绑定状态
	 */
	private boolean serviceIsBinded = false;	
	
	/**
	 * 注册监听类
	 *
	 */
	private class BrowseRegistryListener implements RegistryListener {

		
		public void remoteDeviceDiscoveryStarted(Registry registry,
				RemoteDevice device) {
		}

		
		public void remoteDeviceDiscoveryFailed(Registry registry,
				final RemoteDevice device, final Exception ex) {
		}

		
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
			deviceAdded(device);
		}

		
		public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
		}

		
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			deviceRemoved(device);
		}

		
		public void localDeviceAdded(Registry registry, LocalDevice device) {
			// Local and remote devices go through the same deviceAdded path.
			deviceAdded(device);
		}

		
		public void localDeviceRemoved(Registry registry, LocalDevice device) {
			deviceRemoved(device);
		}

		
		public void beforeShutdown(Registry registry) {
		}

		
		public void afterShutdown() {
		}

		/**
		 * Synchronized on this listener instance, so concurrent registry callbacks deliver
		 * additions one at a time.
		 */
		public synchronized void deviceAdded(final Device device) {						
			if (devSearchListener != null){
				devSearchListener.deviceAdded(device);
			}			
		}

		public void deviceRemoved(final Device device) {
			// A removal is forwarded only when the listener opts in through isNeedDeviceRemoved.
			if (devSearchListener != null && devSearchListener.isNeedDeviceRemoved()){
				devSearchListener.deviceRemoved(device);
			}
		}
	}
}
