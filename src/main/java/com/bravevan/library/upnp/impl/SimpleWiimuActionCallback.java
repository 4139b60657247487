/*
 * No-op IWiimuActionCallback, letting callers override only the success or failure side they need.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.upnp.IWiimuActionCallback;

import java.util.Map;

public class SimpleWiimuActionCallback implements IWiimuActionCallback {

	@Override
	public void success(Map actionOutputMap) {

	}

	@Override
	public void failure(Exception ex) {

	}
}
