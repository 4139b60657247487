package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Baidu Frontia's application hook: the push stand-in needs no set-up.
 */
public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
	}
}
