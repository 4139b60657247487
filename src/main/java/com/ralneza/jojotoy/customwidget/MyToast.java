package com.ralneza.jojotoy.customwidget;

import android.content.Context;
import android.widget.Toast;

/**
 * One reused Toast for the whole app: a new message replaces the one on screen.
 */
public class MyToast {

	private static Toast toast;

	public static void show(Context context, String text, int duration) {
		// The toast on screen is cancelled first, so messages replace each other instead of
		// queueing.
		cancel();
		// The application context keeps the static field from holding an activity.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}

	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
