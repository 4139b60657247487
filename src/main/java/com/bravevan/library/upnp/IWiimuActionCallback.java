package com.bravevan.library.upnp;

import java.util.Map;

/** Result of an action: the output map (name to ActionArgumentValue), or the failure. */
public interface IWiimuActionCallback {
	/**
	 * The map is raw, so callers cast both keys and values themselves.
	 */
	void success(Map actionOutputMap);

	void failure(Exception ex);
}
