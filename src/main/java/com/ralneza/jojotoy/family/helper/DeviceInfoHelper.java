package com.ralneza.jojotoy.family.helper;

import com.ralneza.jojotoy.wad.model.newversion.NewDeviceInfo;

/**
 * The one NewDeviceInfo (device name and id) that the login sends.
 */
public class DeviceInfoHelper extends NewDeviceInfo {

	private static DeviceInfoHelper instance;

	/**
	 * The method is synchronized so two threads cannot each create an instance.
	 */
	public static synchronized DeviceInfoHelper getInstance() {
		if (instance == null) {
			instance = new DeviceInfoHelper();
		}
		return instance;
	}
}
