/*
 * Keeps list-info items keyed by string in insertion order, with a count and a map name. logAll
 * writes each item's toString to the Android verbose log.
 */
package org.teleal.cling.support.playqueue.callback.listinfo;

import android.util.Log;

import java.util.LinkedHashMap;

public final class InfoMap {
	public int count;
	public String mapName;
	public LinkedHashMap<String, ListInfoItem> infos = new LinkedHashMap<String, ListInfoItem>();

	private String getMapName() {
		return mapName;
	}

	private ListInfoItem getInfo(String key) {
		return infos.get(key);
	}

	private void logAll() {
		for (String key : infos.keySet()) {
			Log.v("InfoMap", infos.get(key).toString());
		}
	}
}
