/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

public class UDADeviceType extends DeviceType {
	public UDADeviceType(String type, int version) {
		super("schemas-upnp-org", type, version);
	}
}
