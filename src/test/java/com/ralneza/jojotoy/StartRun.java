package com.ralneza.jojotoy;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

/**
 * The README's start command (not one of the tests): starts the stand-ins, launches StartActivity and follows the
 * start as far as it leads, printing each screen and writing its picture under target/screens/.
 * mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
	@Test
	public void start() throws Exception {
		AppRun.standIns();
		AppRun.wifi("HomeWiFi");
		Activity a = AppRun.show(Robolectric.buildActivity(StartActivity.class).setup().get());
		// quiet counts the milliseconds since the last screen opened; each new screen resets it,
		// so the run ends after 10 s without one.
		for (long quiet = 0; quiet < 10000; quiet += 100) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent with no component names no activity class that can be built here, so it
			// counts as quiet time.
			if (next == null || next.getComponent() == null) {
				AppRun.idle(100);
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			a = AppRun.show(Robolectric.buildActivity(c, next).setup().get());
			quiet = 0;
		}
		// a is the last screen that opened.
		System.out.println("the start ends on " + a.getClass().getSimpleName());
	}
}
