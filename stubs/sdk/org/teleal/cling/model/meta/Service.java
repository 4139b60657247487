/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

/** A service of a device. The type parameters only mirror Cling's signature. */
public abstract class Service<D extends Device, S extends Service> {
	private final ServiceType serviceType;
	private final ServiceId serviceId;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private Device device;

	protected Service(ServiceType serviceType, ServiceId serviceId) {
		this.serviceType = serviceType;
		this.serviceId = serviceId;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public ServiceId getServiceId() {
		return serviceId;
	}

	public Device getDevice() {
		return device;
	}

	void setDevice(Device device) {
		this.device = device;
	}

	/**
	 * The action of that name. Arguments are not checked against the service's SCPD: the invocation sends
	 * the inputs that are set and returns every output the device answers with.
	 */
	public synchronized Action getAction(String name) {
		// Any name yields an action here; Cling returns null for undescribed names.
		Action a = actions.get(name);
		if (a == null) actions.put(name, a = new Action(name, this));
		return a;
	}

	@Override
	public String toString() {
		return "(" + getClass().getSimpleName() + ") " + serviceId;
	}
}
