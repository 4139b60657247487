/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.gena;

public enum CancelReason {
	RENEWAL_FAILED, DEVICE_WAS_REMOVED, EXPIRED
}
