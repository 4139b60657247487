/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

public class DeviceDetails {
	private final String friendlyName, ssidName, uuid;
	private final ManufacturerDetails manufacturerDetails;
	private final ModelDetails modelDetails;

	public DeviceDetails(String friendlyName, ManufacturerDetails manufacturerDetails, ModelDetails modelDetails) {
		this(friendlyName, null, null, manufacturerDetails, modelDetails);
	}

	/**
	 * Cling's DeviceDetails has no constructor taking an SSID name and UUID, and no getters for
	 * them.
	 */
	public DeviceDetails(String friendlyName, String ssidName, String uuid, ManufacturerDetails manufacturerDetails,
			ModelDetails modelDetails) {
		this.friendlyName = friendlyName;
		this.ssidName = ssidName;
		this.uuid = uuid;
		this.manufacturerDetails = manufacturerDetails != null ? manufacturerDetails : new ManufacturerDetails(null);
		this.modelDetails = modelDetails != null ? modelDetails : new ModelDetails(null);
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public String getSsidName() {
		return ssidName;
	}

	public String getUuid() {
		return uuid;
	}

	public ManufacturerDetails getManufacturerDetails() {
		return manufacturerDetails;
	}

	public ModelDetails getModelDetails() {
		return modelDetails;
	}
}
