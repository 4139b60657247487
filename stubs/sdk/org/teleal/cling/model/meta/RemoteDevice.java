/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

import java.util.List;

import org.teleal.cling.model.types.DeviceType;

/** A device found on the network, built from its description document. */
public class RemoteDevice extends Device {
	public RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, List<RemoteService> services) {
		super(identity, type, details, services);
	}
}
