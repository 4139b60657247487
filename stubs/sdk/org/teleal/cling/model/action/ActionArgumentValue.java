/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.action;

/** One named argument value of an action call (outputs arrive as the text the device sent). */
public class ActionArgumentValue {
	private final String name;
	private final Object value;

	public ActionArgumentValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
