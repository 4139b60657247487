/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.binding.annotations;

import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

/** Makes a LocalService for an implementation class, named after the class (FooService: type and id "Foo"). */
public class AnnotationLocalServiceBinder {
	public LocalService read(Class<?> clazz) {
		// Ignores Cling's @UpnpService annotations; the name comes from the class.
		String name = clazz.getSimpleName().replaceAll("Service$", "");
		return new LocalService(new ServiceType("schemas-upnp-org", name, 1), new ServiceId("upnp-org", name));
	}
}
