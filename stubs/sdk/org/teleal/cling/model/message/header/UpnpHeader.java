/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.message.header;

/** A search target: the value of the ST line of an SSDP M-SEARCH. */
public abstract class UpnpHeader {
	public abstract String getString();
}
