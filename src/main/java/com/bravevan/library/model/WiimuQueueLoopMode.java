package com.bravevan.library.model;

/** Play queue loop mode; the ordinal is the value the device sends and takes (LoopMode). */
public enum WiimuQueueLoopMode {
	/**
	 * Keep this order: LIST_LOOP=0, SINGLE_LOOP=1, SHUFFLE_LOOP=2, NO_LOOP=3 are the device's
	 * values.
	 */
	LIST_LOOP, SINGLE_LOOP, SHUFFLE_LOOP, NO_LOOP
}
