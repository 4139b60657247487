/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

/** A service this program offers; its manager holds the implementation. */
public class LocalService<T> extends Service<LocalDevice, LocalService> {
	private Object manager;

	public LocalService(ServiceType serviceType, ServiceId serviceId) {
		super(serviceType, serviceId);
	}

	public void setManager(Object manager) {
		this.manager = manager;
	}

	public Object getManager() {
		return manager;
	}
}
