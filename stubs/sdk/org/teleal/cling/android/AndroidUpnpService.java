/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

/** What the bound UPnP service hands its clients (the binder implements it). */
public interface AndroidUpnpService {
	Registry getRegistry();

	ControlPoint getControlPoint();
}
