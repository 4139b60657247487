/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.message;

/** The status line of a device's HTTP answer. */
public class UpnpResponse {
	private final int statusCode;
	private final String statusMessage;

	public UpnpResponse(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public boolean isFailed() {
		return statusCode >= 300;
	}

	@Override
	public String toString() {
		return "(HTTP/1.1 " + statusCode + " " + statusMessage + ")";
	}
}
