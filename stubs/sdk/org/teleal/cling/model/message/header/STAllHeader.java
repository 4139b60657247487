/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.message.header;

public class STAllHeader extends UpnpHeader {
	@Override
	public String getString() {
		return "ssdp:all";
	}
}
