/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

import java.net.URL;

import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

/** A service of a remote device, with its absolute control and event subscription URLs. */
public class RemoteService extends Service<RemoteDevice, RemoteService> {
	private final URL controlURI, eventSubscriptionURI;

	public RemoteService(ServiceType serviceType, ServiceId serviceId, URL controlURI, URL eventSubscriptionURI) {
		super(serviceType, serviceId);
		this.controlURI = controlURI;
		this.eventSubscriptionURI = eventSubscriptionURI;
	}

	public URL getControlURI() {
		return controlURI;
	}

	public URL getEventSubscriptionURI() {
		return eventSubscriptionURI;
	}
}
