/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.meta;

public class ModelDetails {
	private final String modelName, modelDescription, modelNumber;

	public ModelDetails(String modelName) {
		this(modelName, null, null);
	}

	public ModelDetails(String modelName, String modelDescription, String modelNumber) {
		this.modelName = modelName;
		this.modelDescription = modelDescription;
		this.modelNumber = modelNumber;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelDescription() {
		return modelDescription;
	}

	public String getModelNumber() {
		return modelNumber;
	}
}
