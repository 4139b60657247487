package com.bravevan.library.model;

import java.net.URL;

import org.teleal.cling.model.meta.Device;

/** A found device with the IP taken from its description URL (the text after the last "http://" of its identity). */
public class DeviceItem {
	private final Device device;
	private final String ip;

	private DeviceItem(Device device, String ip) {
		this.device = device;
		this.ip = ip;
	}

	public static DeviceItem convert2DeviceItem(Device device) {
		String identity = device.getIdentity().toString();
		// lastIndexOf picks the last URL in the identity text when there are several.
		int pos = identity.lastIndexOf("http://");
		String ip = null;
		if (pos >= 0) {
			try {
				ip = new URL(identity.substring(pos)).getHost();
			} catch (Exception e) {
				// When the URL cannot be parsed the IP is null, so getIP may return null.
				ip = null;
			}
		}
		return new DeviceItem(device, ip);
	}

	public Device getDevice() {
		return device;
	}

	public String getIP() {
		return ip;
	}
}
