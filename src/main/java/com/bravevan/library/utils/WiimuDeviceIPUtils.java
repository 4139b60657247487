/*
 * Gets a cling Device's IP address by converting it to a DeviceItem, and returns null when no item
 * results.
 */
package com.bravevan.library.utils;

import com.bravevan.library.model.DeviceItem;

import org.teleal.cling.model.meta.Device;

public class WiimuDeviceIPUtils {

	public static String getDeviceIP(Device mediaRender){
		DeviceItem di = DeviceItem.convert2DeviceItem(mediaRender);
		
		return di == null ? null : di.getIP();
	}
}
