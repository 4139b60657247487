/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

import java.util.Arrays;

import org.teleal.cling.model.types.DeviceType;

/** A device this program offers itself. */
public class LocalDevice extends Device {
	public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService... services) {
		super(identity, type, details, Arrays.asList(services));
	}
}
