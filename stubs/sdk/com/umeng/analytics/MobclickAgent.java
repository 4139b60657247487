package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK: records each event ("id" or "id:label"; begin/end as
 * "id:begin"/"id:end") in memory instead of reporting it.
 */
public class MobclickAgent {

	public static final List<String> events = new ArrayList<String>();

	public static synchronized void onEvent(Context context, String id) {
		events.add(id);
	}

	public static synchronized void onEvent(Context context, String id, String label) {
		events.add(id + ":" + label);
	}

	public static void onEventBegin(Context context, String id) {
		onEvent(context, id, "begin");
	}

	public static void onEventEnd(Context context, String id) {
		onEvent(context, id, "end");
	}

	/**
	 * Empty here; Umeng counts sessions from these calls.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
