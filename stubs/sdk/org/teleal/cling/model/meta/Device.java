/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

/** A UPnP device: identity, type, details and its services. */
public abstract class Device {
	private final DeviceIdentity identity;
	private final DeviceType type;
	private final DeviceDetails details;
	private final List<Service> services = new ArrayList<Service>();

	protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, List<? extends Service> services) {
		this.identity = identity;
		this.type = type;
		this.details = details;
		if (services != null) {
			for (Service s : services) {
				s.setDevice(this);
				this.services.add(s);
			}
		}
	}

	public DeviceIdentity getIdentity() {
		return identity;
	}

	public DeviceType getType() {
		return type;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	public List<Service> getServices() {
		return Collections.unmodifiableList(services);
	}

	public Service findService(ServiceType type) {
		for (Service s : services)
			if (type.implementsVersion(s.getServiceType())) return s;
		return null;
	}

	public Service findService(ServiceId id) {
		for (Service s : services)
			if (id.equals(s.getServiceId())) return s;
		return null;
	}

	@Override
	public String toString() {
		// Root is always printed as true in this stub, while Cling prints whether the device is a
		// root device.
		return "(" + getClass().getSimpleName() + ") Identity: " + identity + ", Root: true";
	}
}
