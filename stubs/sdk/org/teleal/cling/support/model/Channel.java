/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.model;

public enum Channel {
	Master, LF, RF, CF, LFE, LS, RS, LFC, RFC, SD, SL, SR, T, B
}
