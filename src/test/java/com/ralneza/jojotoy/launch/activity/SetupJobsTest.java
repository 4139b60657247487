/*
 * Walks the toy setup screens under Robolectric against ToyStandIn, whose fields the tests both
 * set (mode, delayMs, wifiDown) and read back (essid, connectSsid, mode, nickname) to see what
 * reached the toy. The hotspot path runs from the guide through SettingJojoStep2_1Activity
 * (hotspot check) and SettingJojoStep3_1Activity (Wi-Fi list and password dialog) to
 * SettingJojoStep3_status_NewActivity. The EasyLink path runs EasyLink_Input, EasyLink_toy,
 * EasyLink_Connecting and EasyLink_Success. Screens are reached by waiting for the next started
 * activity, and texts by polling a TextView while the main looper advances in 100 ms steps. setUp
 * puts the toy in hotspot mode with a 1000 ms delay before each test.
 */
package com.ralneza.jojotoy.launch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevan.library.smartlink.EasylinkBroadcastReceiver;
import com.bravevan.library.smartlink.OnLinkingListener;
import com.brinovel.jojotoy.R;
import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity;
import com.ralneza.jojotoy.AppRun;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.LanucherImageActivity;
import com.ralneza.jojotoy.StartActivity;
import com.ralneza.jojotoy.wad.helper.UpnpSearchHelper;
import com.ralneza.jojotoy.wad.model.ApScanItem;

import standin.ToyStandIn;

/** The setup guide, the traditional (hotspot) setup and the EasyLink setup, against the toy stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {
	/**
	 * The toy returned by AppRun.standIns; tests change its fields mid-run to steer its answers.
	 */
	ToyStandIn toy;

	@Before
	public void setUp() throws Exception {
		toy = AppRun.standIns();
		toy.delayMs = 1000;
		toy.mode = ToyStandIn.Mode.HOTSPOT;
	}

	/** Guide and hotspot setup: first run after login opens the guide; the phone on the toy's hotspot; the toy joins HomeWiFi. */
	@Test
	public void traditionalSetupFromFirstRun() {
		// The phone starts on the toy's own hotspot, so the hotspot check in step 2 passes without
		// the join branch.
		AppRun.wifi(toy.hotspotName);
		JojoConfig.getInstance().setUserName("13800000001");
		JojoConfig.getInstance().setPassword("secret1");
		JojoConfig.getInstance().setIsFirst("true");
		AppRun.show(Robolectric.buildActivity(StartActivity.class).setup().get());
		AppRun.next(LanucherImageActivity.class, 2000);
		// Allows 20 s for the cloud login and splash before the setup guide must be started.
		Activity guide = AppRun.next(IsStartSettingJojoActivity.class, 20000);
		Activity status = passwordGiven(guide, "12345678");
		waitText(status, R.id.tv_title, "3.成功啦！", 10000);
		// The toy must hold HomeWiFi, the network passwordGiven picks, and have left hotspot mode.
		assertEquals("HomeWiFi", toy.essid);
		assertEquals(ToyStandIn.Mode.STATION, toy.mode);
		AppRun.show(status).findViewById(R.id.btn_buttom).performClick();
		assertEquals(V2MainToyControlActivity.class.getName(), started().getComponent().getClassName());
	}

	/** Hotspot setup branches: empty password; wrong password (PAIRFAIL); retry, the phone back on HomeWiFi finds the toy by UPnP. */
	@Test
	public void wrongPasswordThenRetryOnHomeWifi() {
		// "wrong" is sent instead of 12345678, which the other tests expect to succeed.
		Activity status = passwordGiven(guideFromMainScreen(toy.hotspotName), "wrong");
		waitText(status, R.id.tv_info, "Wi-Fi密码错误", 10000);
		// Re-entering reopens the password dialog, which typePassword finds as the latest dialog.
		AppRun.show(status).findViewById(R.id.btn_reinput_password).performClick();
		typePassword("12345678");
		// The phone leaves the toy's hotspot for HomeWiFi before the status screen goes on, so the
		// toy must now be reached over the home network.
		wifiChanged("HomeWiFi");
		waitText(status, R.id.tv_title, "3.成功啦！", 20000);
		assertEquals("HomeWiFi", toy.connectSsid);
	}

	/** Hotspot setup branch: the toy keeps answering that it is still joining; after 20 s the status screen gives up. */
	@Test
	public void toyKeepsJoining() {
		Activity status = passwordGiven(guideFromMainScreen(toy.hotspotName), "12345678");
		// Raising delayMs after the password is sent slows the toy's answers past the status
		// screen's limit; waitText allows 25 s so the failure title has time to appear.
		toy.delayMs = 60000;
		waitText(status, R.id.tv_title, "3.失败了...", 25000);
	}

	/** The guide from the main screen, which finds no toy; hotspot setup branch: the phone is not on the toy's hotspot; it joins it. */
	@Test
	public void toyHotspotNotJoined() {
		toy.wifiDown = true; // a new toy: neither 10.10.10.254 nor UPnP answers from the home network
		AppRun.wifi("HomeWiFi");
		Activity main = AppRun.show(Robolectric.buildActivity(V2MainToyControlActivity.class).setup().get());
		// Six seconds of looper time let the main screen's search run and find no toy.
		AppRun.idle(6000);
		AppRun.show(main).findViewById(R.id.btn_set_newjojo).performClick();
		AppRun.next(IsStartSettingJojoActivity.class, 2000).findViewById(R.id.btn_init_jojo).performClick();
		// Built from the intent the guide started, so the step activity gets the same extras the
		// app passed.
		ActivityController<SettingJojoStep2_1Activity> c = Robolectric.buildActivity(SettingJojoStep2_1Activity.class,
				started()).setup();
		AppRun.idle(12000);
		// With ms at 0, waitText does not poll and only asserts the text left after the 12 s idle.
		waitText(c.get(), R.id.btn_step1_buttom, "前去设置Wi-Fi", 0);
		c.get().findViewById(R.id.btn_step1_buttom).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
		// The system Settings activity becomes the top task and the step activity is paused and
		// stopped, as when the user leaves for Wi-Fi settings.
		AppRun.topTask(new ComponentName("com.android.settings", "com.android.settings.Settings"));
		c.pause().stop();
		AppRun.wifi(toy.hotspotName);
		toy.wifiDown = false;
		// Coming back with the phone on the toy's hotspot and the toy answering, the step
		// re-checks and its button changes to the go-on text.
		c.restart().start().resume();
		waitText(c.get(), R.id.btn_step1_buttom, "下一步", 8000);
	}

	/** EasyLink from the guide: password, the toy in link mode, it joins and answers, the user names it. */
	@Test
	public void easyLinkSetup() {
		Activity input = guideFromMainScreen("HomeWiFi");
		input.findViewById(R.id.btn_init_jojo_easylink).performClick();
		input = AppRun.next(EasyLink_Input_Activity.class, 2000);
		assertEquals("HomeWiFi", ((TextView) input.findViewById(R.id.v2_tv_wifi_name)).getText().toString());
		((EditText) input.findViewById(R.id.v2_et_wifi_password)).setText(" 12345678 ");
		input.findViewById(R.id.v2_btn_comm).performClick();
		Activity press = AppRun.next(EasyLink_toy_Activity.class, 2000);
		// The toy is put into link mode before the button that starts sending is pressed.
		toy.enterLinkMode();
		press.findViewById(R.id.v2_btn_comm).performClick();
		AppRun.next(EasyLink_Connecting_Activity.class, 2000);
		Activity success = AppRun.next(EasyLink_Success_Activity.class, 20000);
		assertEquals(ToyStandIn.Mode.STATION, toy.mode); // EasyLinkResponseStop reached the toy
		assertEquals("false", JojoConfig.getInstance().getIsFirst());
		// The nickname field is expected to be filled with the toy's hotspot name within 5 s.
		waitText(success, R.id.v2_et_nickname, toy.hotspotName, 5000);
		((EditText) success.findViewById(R.id.v2_et_nickname)).setText("Rocket 7");
		success.findViewById(R.id.v2_btn_comm).performClick();
		Intent main = started();
		assertEquals(V2MainToyControlActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Rocket 7", toy.nickname);
	}

	/** EasyLink branches: no toy answers the EasyLink search in time; an empty nickname leaves the toy's name alone. */
	@Test
	public void easyLinkTimeoutAndEmptyNickname() throws Exception {
		// A blocking queue carries the listener's events, and poll with a timeout waits for each
		// one.
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		EasylinkBroadcastReceiver link = new EasylinkBroadcastReceiver();
		link.onCreate(RuntimeEnvironment.getApplication());
		link.onStartEasylink("12345678", 1500, 200, 20, new OnLinkingListener() {
			public void onTimeout() { events.add("timeout"); }
			public void onStop() { events.add("stop"); }
			public void onStart() { events.add("start"); }
			public void onSending(int d, int max) { }
			public void onSendFailure(Exception e) { events.add("failure"); }
			public void onLinkCompleted(String ip, String uuid) { events.add("linked " + ip); }
		});
		assertEquals("start", events.poll(5, TimeUnit.SECONDS));
		String e = events.poll(10, TimeUnit.SECONDS);
		// A stop event may come before the timeout, so one stop is skipped and the next event is
		// read instead.
		e = "stop".equals(e) ? events.poll(5, TimeUnit.SECONDS) : e;
		assertEquals("timeout", e);
		link.onDestroy(RuntimeEnvironment.getApplication());

		// The toy is already in station mode, and the success screen gets its address through the
		// ip extra.
		toy.mode = ToyStandIn.Mode.STATION;
		Activity success = AppRun.show(Robolectric.buildActivity(EasyLink_Success_Activity.class,
				new Intent().putExtra("ip", toy.ip)).setup().get());
		AppRun.idle(1000);
		((EditText) success.findViewById(R.id.v2_et_nickname)).setText("  ");
		success.findViewById(R.id.v2_btn_comm).performClick();
		assertEquals(V2MainToyControlActivity.class.getName(), started().getComponent().getClassName());
		// A blank nickname sends no name, so the toy's nickname stays null.
		assertNull(toy.nickname);
	}

	/** The guide opened as the main screen's "set up a new toy" button does, the app already started. */
	private Activity guideFromMainScreen(String ssid) {
		AppRun.wifi(ssid);
		UpnpSearchHelper.initUpnpSearchHelper();
		return AppRun.show(Robolectric.buildActivity(IsStartSettingJojoActivity.class).setup().get());
	}

	/** Guide -> traditional: the toy's hotspot verified, HomeWiFi picked, the password typed: the status screen. */
	private Activity passwordGiven(Activity guide, String password) {
		guide.findViewById(R.id.btn_init_jojo).performClick();
		Activity step1 = AppRun.next(SettingJojoStep2_1Activity.class, 2000);
		// The step button shows this text only once the toy's hotspot has been verified; 8 s are
		// allowed.
		waitText(step1, R.id.btn_step1_buttom, "下一步", 8000);
		step1.findViewById(R.id.btn_step1_buttom).performClick();
		Activity step2 = AppRun.next(SettingJojoStep3_1Activity.class, 5000);
		ListView list = (ListView) step2.findViewById(R.id.list_wifi_jojoscan);
		// Scan items hold the SSID as hex, so the name is converted the same way: "HomeWiFi"
		// becomes 486f6d6557694669, and the comparison ignores case.
		String hex = String.format("%x", new java.math.BigInteger(1, "HomeWiFi".getBytes()));
		int row = -1;
		// Polls up to 80 times at 100 ms, about 8 s, stopping once a row is found; if several rows
		// match, the last one wins.
		for (int t = 0; row < 0 && t < 80; t++) {
			AppRun.idle(100);
			Adapter a = list.getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				if (a.getItem(i) instanceof ApScanItem && hex.equalsIgnoreCase(((ApScanItem) a.getItem(i)).getssid())) row = i;
			}
		}
		assertTrue("HomeWiFi listed", row >= 0);
		AppRun.show(step2);
		// Passes row as both position and id, as a tap on that row would.
		list.performItemClick(list, row, row);
		// An empty password must only show a toast and start nothing; the real password is typed
		// after that.
		typePassword("");
		assertEquals("请输入Wi-Fi密码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		typePassword(password);
		return AppRun.next(SettingJojoStep3_status_NewActivity.class, 3000);
	}

	/**
	 * Fills the first field of the latest dialog, presses OK and idles 100 ms so the click's
	 * posted work runs.
	 */
	private void typePassword(String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		((EditText) d.findViewById(R.id.et_dialog_frist)).setText(password);
		d.findViewById(R.id.btn_ok).performClick();
		AppRun.idle(100);
	}

	/** The phone joins another network: Android announces the change. */
	private void wifiChanged(String ssid) {
		// AppRun.wifi alone does not notify the app, so the connectivity broadcast is sent for
		// receivers to read the new network.
		AppRun.wifi(ssid);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Polls the view's text every 100 ms for at most ms (0 checks once) and asserts after showing
	 * the activity, so a timeout fails with the expected and actual text.
	 */
	private static void waitText(Activity a, int id, String text, long ms) {
		TextView v = (TextView) a.findViewById(id);
		for (long t = 0; t < ms && !text.equals(v.getText().toString()); t += 100) {
			AppRun.idle(100);
		}
		AppRun.show(a);
		assertEquals(text, v.getText().toString());
	}

	/**
	 * Waits up to 50 × 100 ms, 5 s, for a started activity and removes it from the queue, unlike
	 * peekNextStartedActivity.
	 */
	private static Intent started() {
		for (int t = 0; t < 50; t++) {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null) return i;
			AppRun.idle(100);
		}
		throw new AssertionError("nothing started");
	}
}
