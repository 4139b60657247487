/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model;

import org.teleal.cling.model.meta.LocalService;

/** Holds one instance of a local service's implementation class, made on first use. */
public class DefaultServiceManager<T> {
	private final LocalService<T> service;
	private final Class<T> serviceClass;
	private T implementation;

	public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
		this.service = service;
		this.serviceClass = serviceClass;
	}

	public LocalService<T> getService() {
		return service;
	}

	public synchronized T getImplementation() throws Exception {
		if (implementation == null) implementation = serviceClass.newInstance();
		return implementation;
	}
}
