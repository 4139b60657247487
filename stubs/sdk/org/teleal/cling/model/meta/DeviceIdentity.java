/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

import java.net.URL;

import org.teleal.cling.model.types.UDN;

/**
 * A device's UDN and, for a device found on the network, the URL of its description document and how
 * long its announcement stays valid. toString() ends with that URL: callers take the device's IP from the
 * text after the last "http://".
 */
public class DeviceIdentity {
	private final UDN udn;
	private final URL descriptorURL;
	private final int maxAgeSeconds;

	public DeviceIdentity(UDN udn) {
		this(udn, null, 1800);
	}

	public DeviceIdentity(UDN udn, URL descriptorURL, int maxAgeSeconds) {
		this.udn = udn;
		this.descriptorURL = descriptorURL;
		this.maxAgeSeconds = maxAgeSeconds;
	}

	public UDN getUdn() {
		return udn;
	}

	public URL getDescriptorURL() {
		return descriptorURL;
	}

	public Integer getMaxAgeSeconds() {
		return maxAgeSeconds;
	}

	@Override
	public String toString() {
		return descriptorURL == null ? "(DeviceIdentity) UDN: " + udn
				: "(RemoteDeviceIdentity) UDN: " + udn + ", Descriptor: " + descriptorURL;
	}
}
