package com.ralneza.jojotoy.pushmessagereceiver;

import android.content.Context;

import com.ralneza.jojotoy.JojoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Push binding helpers.
 */
public class Utils {

	/** Bound once a push channel id has been kept. */
	public static boolean hasBind(Context context) {
		String token = JojoConfig.getInstance().getPushToken();
		return token != null && !token.equals("");
	}

	/** Comma-separated tags as a list, blanks dropped. */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		if (originalText != null) {
			for (String tag : originalText.split(",")) {
				if (!tag.trim().equals("")) {
					tags.add(tag.trim());
				}
			}
		}
		return tags;
	}
}
