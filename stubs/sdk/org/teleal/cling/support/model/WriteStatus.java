/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.model;

public enum WriteStatus {
	WRITABLE, NOT_WRITABLE, PROTECTED, UNKNOWN, MIXED
}
