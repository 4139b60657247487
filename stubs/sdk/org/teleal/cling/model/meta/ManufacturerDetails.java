/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

import java.net.URI;

public class ManufacturerDetails {
	private final String manufacturer;
	private final URI manufacturerURI;

	public ManufacturerDetails(String manufacturer) {
		this(manufacturer, null);
	}

	public ManufacturerDetails(String manufacturer, URI manufacturerURI) {
		this.manufacturer = manufacturer;
		this.manufacturerURI = manufacturerURI;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public URI getManufacturerURI() {
		return manufacturerURI;
	}
}
