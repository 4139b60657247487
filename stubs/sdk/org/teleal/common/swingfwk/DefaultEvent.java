/* Stand-in for teleal-common (org.teleal.common, outside code that is not served): only the members the tree calls. */
package org.teleal.common.swingfwk;

public class DefaultEvent<PAYLOAD> {
	private final PAYLOAD payload;

	public DefaultEvent(PAYLOAD payload) {
		this.payload = payload;
	}

	public PAYLOAD getPayload() {
		return payload;
	}
}
