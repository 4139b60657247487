/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.model;

import java.util.Map;

import org.teleal.cling.model.action.ActionArgumentValue;

/** The outputs of the AVTransport action that answers with this, as text. */
public class PositionInfo {
	private final Map<String, ActionArgumentValue> values;

	public PositionInfo(Map<String, ActionArgumentValue> values) {
		this.values = values;
	}

	private String get(String name) {
		ActionArgumentValue v = values.get(name);
		return v == null ? null : v.toString();
	}

	/**
	 * Text here; Cling returns the number as long.
	 */
	public String getTrack() {
		return get("Track");
	}

	public String getTrackDuration() {
		return get("TrackDuration");
	}

	public String getTrackMetaData() {
		return get("TrackMetaData");
	}

	public String getTrackURI() {
		return get("TrackURI");
	}

	public String getRelTime() {
		return get("RelTime");
	}

	public String getAbsTime() {
		return get("AbsTime");
	}
}
