/*
 * Builds a brace-wrapped, JSON-like string of quoted key/value pairs from a map, or returns an
 * explanatory message instead when the map is null.
 */
package com.bravevan.library.utils;

import java.util.Map;

public class MapDisplayUtils {

	public static String displayMap(Map dataMap) {
		StringBuffer msg = new StringBuffer("");

		if (dataMap != null) {
			Object[] keys = dataMap.keySet().toArray(new Object[0]);
			msg.append("{");
			boolean hasComma = false;
			for (Object key : keys) {
				msg.append("\"" + key + "\":\"" + dataMap.get(key) + "\",");
				if (!hasComma) {
					hasComma = true;
				}
			}

			// Removes the trailing comma after the last pair, so an empty map yields just {}.
			if (hasComma)
				msg.deleteCharAt(msg.length() - 1);

			msg.append("}");
			return msg.toString();
		} else {
			msg.append("data map is null,it must be initialized");
			return msg.toString();
		}
	}

}
