package com.bravevan.library.model;

/** Output channel of the speaker; the ordinal is the value the device sends and takes (CurrentChannel). */
public enum WiimuBoxChannel {
	/**
	 * Keep this order: STEREO=0, LEFT=1, RIGHT=2 are the values exchanged with the device.
	 */
	STEREO, LEFT, RIGHT
}
