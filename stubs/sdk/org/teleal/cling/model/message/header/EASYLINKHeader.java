/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.message.header;

/**
 * The module maker's search target for a toy that has just joined the network by EasyLink ("ST: EASYLINK").
 * A toy answering it is reported to the app by the broadcast "easy link successful" with extras IP and UUID
 * (see ControlPoint).
 */
public class EASYLINKHeader extends UpnpHeader {
	@Override
	public String getString() {
		return "EASYLINK";
	}
}
