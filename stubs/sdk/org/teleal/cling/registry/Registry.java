/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDN;

/**
 * The devices found so far and the listeners told of them. A remote device stays until its announcement's
 * max age passes without a new answer, until it is removed, or until the registry shuts down.
 */
public class Registry {
	private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();
	private final Map<UDN, RemoteDevice> remoteDevices = new LinkedHashMap<UDN, RemoteDevice>();
	private final Map<UDN, Long> expires = new HashMap<UDN, Long>();
	private final Thread maintainer;
	private volatile boolean running = true;

	public Registry() {
		maintainer = new Thread("cling-registry-maintainer") {
			public void run() {
				while (running) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					removeExpired();
				}
			}
		};
		maintainer.setDaemon(true);
		maintainer.start();
	}

	public void addListener(RegistryListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeListener(RegistryListener listener) {
		listeners.remove(listener);
	}

	public Collection<RegistryListener> getListeners() {
		return listeners;
	}

	/**
	 * Only remote devices come back, because this stub keeps no local devices at all; Cling's
	 * registry also returns its local devices here.
	 */
	public synchronized Collection<Device> getDevices() {
		return new ArrayList<Device>(remoteDevices.values());
	}

	public synchronized Collection<RemoteDevice> getRemoteDevices() {
		return new ArrayList<RemoteDevice>(remoteDevices.values());
	}

	public synchronized RemoteDevice getRemoteDevice(UDN udn) {
		return remoteDevices.get(udn);
	}

	/** A known device answered again: its max age starts anew. False when the device is not known. */
	public synchronized boolean update(UDN udn, int maxAgeSeconds) {
		if (!remoteDevices.containsKey(udn)) return false;
		expires.put(udn, System.currentTimeMillis() + maxAgeSeconds * 1000L);
		return true;
	}

	public void notifyDiscoveryStarted(RemoteDevice device) {
		for (RegistryListener l : listeners) l.remoteDeviceDiscoveryStarted(this, device);
	}

	public void notifyDiscoveryFailure(RemoteDevice device, Exception ex) {
		for (RegistryListener l : listeners) l.remoteDeviceDiscoveryFailed(this, device, ex);
	}

	public void addDevice(RemoteDevice device) {
		UDN udn = device.getIdentity().getUdn();
		synchronized (this) {
			expires.put(udn, System.currentTimeMillis() + device.getIdentity().getMaxAgeSeconds() * 1000L);
			if (remoteDevices.containsKey(udn)) return;
			remoteDevices.put(udn, device);
		}
		// Listeners run on the caller's thread, or on the maintainer thread when a device expires.
		// Cling instead hands these calls to its registry listener executor.
		for (RegistryListener l : listeners) l.remoteDeviceAdded(this, device);
	}

	public boolean removeDevice(RemoteDevice device) {
		synchronized (this) {
			UDN udn = device.getIdentity().getUdn();
			expires.remove(udn);
			if (remoteDevices.remove(udn) == null) return false;
		}
		for (RegistryListener l : listeners) l.remoteDeviceRemoved(this, device);
		return true;
	}

	public void removeAllRemoteDevices() {
		for (RemoteDevice d : getRemoteDevices()) removeDevice(d);
	}

	void removeExpired() {
		List<RemoteDevice> gone = new ArrayList<RemoteDevice>();
		synchronized (this) {
			long now = System.currentTimeMillis();
			for (Map.Entry<UDN, Long> e : expires.entrySet())
				if (e.getValue() < now) gone.add(remoteDevices.get(e.getKey()));
		}
		for (RemoteDevice d : gone) removeDevice(d);
	}

	public void shutdown() {
		for (RegistryListener l : listeners) l.beforeShutdown(this);
		running = false;
		maintainer.interrupt();
		synchronized (this) {
			remoteDevices.clear();
			expires.clear();
		}
		for (RegistryListener l : listeners) l.afterShutdown();
	}
}
