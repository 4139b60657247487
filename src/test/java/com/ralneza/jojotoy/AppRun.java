package com.ralneza.jojotoy;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import standin.CloudStandIn;
import standin.ToyStandIn;

/** Test helper: runs the app under Robolectric as a user would, against the toy and cloud stand-ins. */
public final class AppRun {
	/**
	 * The ToyStandIn from the last standIns() call, stopped by the next call before a new one
	 * starts.
	 */
	public static ToyStandIn toy;

	/** The app's singletons (com.ralneza.jojotoy.*), dropped before each test as in a new process (they keep the old Application). */
	static final String[] SINGLETONS = { "wad.helper.ConfigNetworkHelper", "wad.controller.ConfigNetworkController",
			"wad.helper.UpnpSearchHelper", "wad.helper.ToyPlayHelper", "wad.controller.ToyPlayController",
			"wad.helper.ToySettingHelper", "wad.controller.ToySettingController", "wad.helper.HttpServerHelper",
			"wad.helper.ToyPlayStatusConnectHelper", "wad.helper.NewJojoFMHelper", "wad.controller.NewJojoFMController",
			"wad.helper.JojoFMHelper", "wad.controller.JojoFMController", "family.helper.FamilyConnectHelper",
			"family.helper.MessageHelper", "family.helper.FamilyHelper", "family.controller.FamilyController",
			"family.helper.UserLoginHelper_V2", "family.controller.UserLoginController",
			"family.helper.UserRegisterHelper", "family.controller.UserRegisterController", "util.JojoDBHelper" };
	/** What stops the servers, sockets, timers or files of an old singleton before it is dropped (not its UPnP search: unbinding
	 * the old bound service lets its destruction reach the service the next test binds). */
	static final String[] STOPS = { "stopHttpServer", "stopToyConnect", "stopFamilyConnect", "stopChkToyStatus",
			"stopChkPlayStatus", "close" };
	/** Other static fields (class under com.ralneza., field, the constant giving its first value or null). */
	static final String[][] STATICS = { { "jojotoy.JojoApplication", "instance", null },
			{ "jojotoy.BaseActivity", "currentContext", null }, { "jojotoy.wad.helper.ToyPlayHelper", "ToyIp", null },
			{ "jojotoy.wad.helper.ToySettingHelper", "ToyIp", null }, { "jojotoy.util.JojoDBHelper", "db", null },
			{ "jojotoy.customwidget.MyToast", "toast", null },
			{ "jojo.v2.fragment.V2MainToyControlActivity", "FAMILYINFO_FLAG", "NOTLOGIN" },
			{ "jojo.v2.fragment.V2FamilyFragment", "FAMILYINFO_FLAG", "NOFAMILY" },
			{ "jojo.v2.fragment.V2MoreFragment", "LOGIN_FLAG", "NOTLOGIN" },
			{ "jojo.v2.fragment.V2StoryOmnibusMain_AddFragment", "LOGIN_FLAG", null },
			{ "jojo.v2.fragment.V2UserManagerragment", "UPDATE_AVATAR_FLAG", "USER" },
			{ "jojo.v2.fragment.V2UserManagerragment", "currentToyID", null },
			{ "jojo.v2.fragment.V2UserManagerragment", "COME", null } };

	/** Starts the cloud stand-in (once) and a fresh toy stand-in on 127.0.0.2; clears the cloud's and the app's state. */
	public static ToyStandIn standIns() throws java.io.IOException {
		// The native graphics' NIO buffer classes are looked up on first use: do it here, on the test's thread,
		// not on an image-loading thread that cannot see them.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		try {
			for (String c : SINGLETONS) {
				// Every listed class must declare a static _instance field, or the lookup throws.
				Field f = Class.forName("com.ralneza.jojotoy." + c).getDeclaredField("_instance");
				f.setAccessible(true);
				Object old = f.get(null);
				// The field is cleared before the stops run, so the old object is no longer what
				// the field holds.
				f.set(null, null);
				// Walks up from the instance's own class, so stop methods declared in superclasses
				// are called too. A null instance has nothing to stop.
				for (Class<?> k = old == null ? Object.class : old.getClass(); k != Object.class; k = k.getSuperclass()) {
					for (java.lang.reflect.Method m : k.getDeclaredMethods()) {
						// Only no-argument methods with a name listed in STOPS are called.
						if (m.getParameterTypes().length == 0 && java.util.Arrays.asList(STOPS).contains(m.getName())) {
							m.setAccessible(true);
							m.invoke(old);
						}
					}
				}
			}
			for (String[] s : STATICS) {
				Class<?> c = Class.forName("com.ralneza." + s[0]);
				Field f = c.getDeclaredField(s[1]);
				f.setAccessible(true);
				// s[2] names a public constant of the same class (getField finds only public
				// ones). Without one, int fields get 0 and all others null.
				f.set(null, s[2] != null ? c.getField(s[2]).get(null) : f.getType() == int.class ? (Object) 0 : null);
			}
			// JojoConfig (final) keeps the first Application's preferences: point it at this one's.
			Application app = RuntimeEnvironment.getApplication();
			// The preferences name is JojoConfig's own, so the app reads and writes the same store
			// the tests set.
			android.content.SharedPreferences prefs = app.getSharedPreferences(JojoConfig.PREFS_NAME, Context.MODE_PRIVATE);
			Field f = JojoConfig.class.getDeclaredField("settings");
			f.setAccessible(true);
			f.set(JojoConfig.getInstance(), prefs);
			f = JojoConfig.class.getDeclaredField("editor");
			f.setAccessible(true);
			f.set(JojoConfig.getInstance(), prefs.edit());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// Its handlers take the looper of the thread that first asks for it: that must be the main thread.
		com.ralneza.jojotoy.family.helper.MessageHelper.getInstance();
		// The cloud is reset on each call, even though it is started only once.
		CloudStandIn.get().reset();
		if (toy != null) {
			// The old toy must release its address and port before a new one binds there.
			toy.stop();
		}
		// May throw BindException while the port is still taken; fresh() retries on that.
		toy = ToyStandIn.start("127.0.0.2");
		return toy;
	}

	/** The phone is on Wi-Fi network ssid with IP 127.0.0.1 (so the toy reaches the phone's own server). */
	public static void wifi(String ssid) {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		try {
			shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
		} catch (java.net.UnknownHostException e) {
			throw new RuntimeException(e);
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
	}

	/** Makes top the phone's top task, as BaseActivity's onStop reads it (home key, another app, or this app). */
	public static void topTask(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Runs the main looper for ms of real time, its clock in step, so network replies and timers arrive. */
	public static void idle(long ms) {
		// Real time and looper time advance together in 20 ms steps. For example, idle(1000) is 50
		// rounds, giving network threads time to post their replies.
		for (long t = 0; t < ms; t += 20) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, leaving the rest of ms unrun.
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits up to ms for the app to start an activity of class c, then creates and shows it. */
	public static <T extends Activity> T next(Class<T> c, long ms) {
		// Checks every 100 ms, at most ms/100 times. Each intent of another class is taken off the
		// queue and lost.
		for (long t = 0; t < ms; t += 100) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent().getClassName().equals(c.getName())) {
				return show(Robolectric.buildActivity(c, intent).setup().get());
			}
			idle(100);
		}
		throw new AssertionError("not started: " + c.getName());
	}

	/** Prints the screen (activity and top fragment) and writes its picture to target/screens/. */
	public static <T extends Activity> T show(T a) {
		String name = a.getClass().getSimpleName();
		if (a instanceof FragmentActivity) {
			List<Fragment> fs = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
			// Searches from the end of the list, so the last visible fragment gives the name. A
			// null list is skipped.
			for (int i = fs == null ? -1 : fs.size() - 1; i >= 0; i--) {
				if (fs.get(i) != null && fs.get(i).isVisible()) {
					name += "-" + fs.get(i).getClass().getSimpleName();
					break;
				}
			}
		}
		System.out.println("screen: " + name);
		View root = a.getWindow().getDecorView();
		// A fixed 480×800 layout, so pictures from different runs can be compared.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try {
			// The file is named after the screen, so a later show() of the same screen replaces
			// the earlier picture.
			FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png");
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
			o.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return a;
	}
}
