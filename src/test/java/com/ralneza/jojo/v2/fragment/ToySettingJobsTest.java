/*
 * Drives the toy settings screens end to end under Robolectric. Each test opens
 * V2ToySettingActivity, either directly or from V2MainToyControlActivity once it has found the
 * toy, clicks through to a sub-screen and acts as the user. It then checks both the text on screen
 * and the fields the ToyStandIn object records, such as commands, alarms, files and firmware.
 * Every step follows one pattern: an action is taken, then AppRun.next or until waits through
 * AppRun.idle for the expected screen or state. App singletons (HttpServerHelper,
 * ToySettingHelper, ToyPlayHelper) outlive a test, so setUp and tearDown put them in a known shape
 * around each one.
 */
package com.ralneza.jojo.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinovel.jojotoy.R;
import com.ralneza.jojo.control.activity.ControlJojoInfoActivity;
import com.ralneza.jojo.control.activity.ControlJojoWifiInfoActivity;
import com.ralneza.jojo.control.activity.JojoFeedBackActivity;
import com.ralneza.jojo.control.activity.JojoHelpActivity;
import com.ralneza.jojo.control.activity.JojoVedioActivity;
import com.ralneza.jojo.control.activity.OnOffPowerActivity;
import com.ralneza.jojo.control.activity.PowerMode_WiFiShut_SettingActivity;
import com.ralneza.jojo.control.activity.WiFiAPSettingActivity;
import com.ralneza.jojo.v2.customwidget.WheelView;
import com.ralneza.jojotoy.AppRun;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;

import standin.ToyStandIn;

/** The toy settings list and the screens it opens, against the toy and cloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ToySettingJobsTest {
	/**
	 * The toy object every test both configures (delayMs, newFirmware, poweredOff, updateStatus)
	 * and inspects afterwards; setUp assigns it before each test.
	 */
	private ToyStandIn toy;

	@Before
	public void setUp() throws Exception {
		toy = AppRun.standIns();
		toy.delayMs = 1000;
		AppRun.wifi("HomeWiFi");
		// Every data source the app hands to MediaPlayer reports a 1000 ms duration and no
		// preparation delay; without a provider ShadowMediaPlayer has no MediaInfo for the app's
		// sources.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource d) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
	}

	@After
	public void tearDown() {
		// These helpers are reached through getInstance, so a running HTTP server or a set update
		// flag would carry over into the next test; the firmware tests read both flags.
		HttpServerHelper.getInstance().stopHttpServer();
		ToySettingHelper.getInstance().setHasupdate(false);
		ToySettingHelper.getInstance().setStartUpdate(false);
	}

	/** The settings list as the main screen opens it once it has found the toy. */
	private V2ToySettingActivity settings() {
		// Setting the current toy IP first gives the settings screen the address the main screen
		// would otherwise have found, so it talks to the toy object's ip.
		ToyPlayHelper.getInstance().setCurrentToyIP(toy.ip);
		V2ToySettingActivity a = AppRun.show(Robolectric.buildActivity(V2ToySettingActivity.class).setup().get());
		// One second of idle lets the screen's startup work run before a test reads labels or
		// clicks a row.
		AppRun.idle(1000);
		return a;
	}

	/**
	 * Clicks the row with the given view id and returns the activity of class c that AppRun.next
	 * yields within 5000 ms, so the row must be one that starts c.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> c) {
		from.findViewById(row).performClick();
		return AppRun.next(c, 5000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Calls AppRun.idle(100) between checks until c returns true or ms is spent, then asserts c
	 * once more with what as the message. With ms = 5000 the loop idles at most 50 times. Because
	 * c runs again after the loop, it must be cheap and free of side effects.
	 */
	private static void until(String what, java.util.concurrent.Callable<Boolean> c, long ms) throws Exception {
		for (long t = 0; t < ms && !c.call(); t += 100) AppRun.idle(100);
		assertTrue(what, c.call());
	}

	/** The user drags the wheel up until item sits in the middle, then lets go. */
	private static void drag(WheelView w, int item) {
		// y starts at 400 and each ACTION_MOVE lifts it by 5, so the finger moves upward until
		// getCurrentItem reaches item. How many moves that takes depends on the wheel's item
		// height. All three events use downTime and eventTime 0 and x = 10, so only y varies.
		float y = 400;
		w.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
		while (w.getCurrentItem() < item) {
			w.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, y -= 5, 0));
		}
		// Lifting at the last y ends the gesture where the loop stopped.
		w.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void settingsListFromMainScreenAndNickname() throws Exception {
		V2MainToyControlActivity main = AppRun.show(Robolectric.buildActivity(V2MainToyControlActivity.class).setup().get());
		// The main screen looks for the toy on its own. The test waits up to 15 s for
		// ToyPlayHelper's current IP to equal the toy object's ip before it opens settings.
		until("main screen finds the toy", () -> toy.ip.equals(ToyPlayHelper.getInstance().getCurrentIP()), 15000);
		V2ToySettingActivity a = open(main, R.id.v2_btn_toysetting, V2ToySettingActivity.class);
		AppRun.idle(1000);
		assertEquals("已连上”HomeWiFi”", text(a, R.id.v2_tv_wifi));
		assertEquals(toy.hotspotName, text(a, R.id.v2_tv_toy_name));

		// Pressing OK with the input still empty must raise a toast and leave the dialog open,
		// which the second OK below relies on.
		a.findViewById(R.id.v2_view_nick).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_input)).setText("小熊 Bear");
		d.findViewById(R.id.btn_ok).performClick();
		// The nickname is checked twice, once on screen and once on the toy object, so a change
		// that only shows locally fails.
		until("nickname shown", () -> text(a, R.id.v2_tv_toy_name).equals("小熊 Bear"), 5000);
		assertEquals("小熊 Bear", toy.nickname);
		AppRun.show(a);
	}

	@Test
	public void wifiInfoAndDetails() throws Exception {
		V2ToySettingActivity a = settings();
		ControlJojoWifiInfoActivity w = open(a, R.id.v2_view_toy_wifi, ControlJojoWifiInfoActivity.class);
		// The MAC label is polled rather than read at once, since the screen fills it after it
		// starts.
		until("wifi info", () -> text(w, R.id.tv_mac).equals(toy.mac), 5000);
		assertEquals("已连上”HomeWiFi”", text(w, R.id.tv_wifi_status));
		AppRun.show(w);
		// Both sub-screens are opened from the same settings activity a, which can still be
		// clicked after the wifi screen has started.
		ControlJojoInfoActivity d = open(a, R.id.v2_view_toy_detail, ControlJojoInfoActivity.class);
		until("details", () -> text(d, R.id.tv_version).contains(toy.firmware), 5000);
		assertEquals(toy.hardware, text(d, R.id.tv_model));
		assertEquals(toy.uuid, text(d, R.id.tv_uuid));
		AppRun.show(d);
	}

	@Test
	public void firmwareUpdate() throws Exception {
		// Giving the toy object a newFirmware makes the first check find an update; the expected
		// labels end in 400, the last part of "4.2.400".
		toy.newFirmware = "4.2.400";
		V2ToyUpdateInfoActivity u = open(settings(), R.id.v2_view_update, V2ToyUpdateInfoActivity.class);
		// The same button first checks for an update and, clicked again, starts it.
		u.findViewById(R.id.v2_btn_update).performClick();
		until("update offered", () -> text(u, R.id.v2_tv_tips_version).equals("有新的系统软件可供更新"), 5000);
		assertEquals("最新版本号400", text(u, R.id.v2_tv_version_code));
		AppRun.show(u);
		u.findViewById(R.id.v2_btn_update).performClick();
		// The update counts as finished once any dialog is showing; up to 15 s is allowed.
		until("toy updated", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000);
		assertEquals("4.2.400", toy.firmware);
		// The command list must hold getMvRemoteUpdateWriteImage exactly once, so a repeated write
		// fails the test.
		assertEquals("image written once", 1, java.util.Collections.frequency(toy.commands, "getMvRemoteUpdateWriteImage"));
		assertEquals("100%", text(u, R.id.v2_tv_update_progress));
		AppRun.show(u);
		// Confirming the dialog switches the tips to the up-to-date text and the version label to
		// the current version, with no toast shown so far.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals("您的叫叫系统软件是最新的", text(u, R.id.v2_tv_tips_version));
		assertEquals("当前版本号400", text(u, R.id.v2_tv_version_code));
		assertNull(ShadowToast.getTextOfLatestToast());

		// the check again: the toy now runs the latest version
		u.findViewById(R.id.v2_btn_update).performClick();
		// A second check with nothing newer ends in a toast and leaves ToySettingHelper's
		// hasUpdate flag false.
		until("no update", () -> "当前没有可更新的版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("当前版本号400", text(u, R.id.v2_tv_version_code));
		assertFalse(ToySettingHelper.getInstance().hasUpdate());
	}

	@Test
	public void firmwareWriteFails() throws Exception {
		// The settings click only starts an intent. Building the update screen from that intent
		// keeps the ActivityController run, which the test later uses to pause, resume, stop and
		// destroy the screen.
		settings().findViewById(R.id.v2_view_update).performClick();
		ActivityController<V2ToyUpdateInfoActivity> run = Robolectric.buildActivity(V2ToyUpdateInfoActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		V2ToyUpdateInfoActivity u = AppRun.show(run.get());
		// the toy does not answer the check: the check can be pressed again
		toy.poweredOff = true;
		u.findViewById(R.id.v2_btn_update).performClick();
		// The button becoming enabled again marks the failed check, and its label returns to the
		// check text.
		until("check failed", () -> u.findViewById(R.id.v2_btn_update).isEnabled(), 5000);
		assertEquals("检查更新", text(u, R.id.v2_btn_update));
		toy.poweredOff = false;
		u.findViewById(R.id.v2_btn_update).performClick();
		until("update offered", () -> text(u, R.id.v2_btn_update).equals("开始升级"), 5000);
		// the toy does not answer the start: the error shows and the update can be started again
		toy.poweredOff = true;
		u.findViewById(R.id.v2_btn_update).performClick();
		until("start failed", () -> "固件更新失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(u.findViewById(R.id.v2_btn_update).isEnabled());
		assertEquals("开始升级", text(u, R.id.v2_btn_update));
		toy.poweredOff = false;
		ShadowToast.reset();
		u.findViewById(R.id.v2_btn_update).performClick();
		until("downloaded", () -> toy.updateStatus == 30, 10000);
		toy.updateStatus = 22; // the toy rejects the image it downloaded
		int n = -1; // the replies and delayed writes already under way may still come: wait for 1.5 s without a command
		// Each round records the command count and idles 1500 ms. The loop ends once a round adds
		// no command, or after 10 rounds, which is 15 s. For example, counts 12, 14, 14 stop after
		// two idles with n = 14, which the next assertion compares once more.
		for (int t = 0; t < 10 && n != toy.commands.size(); t++) {
			n = toy.commands.size();
			AppRun.idle(1500);
		}
		assertEquals("polling stops", n, toy.commands.size());
		// The firmware stays at "4.2.3205", so the image the toy object rejected was not
		// installed.
		assertEquals("4.2.3205", toy.firmware);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		AppRun.show(u);
		// the error shows and the update can be started again
		assertEquals("固件更新失败", ShadowToast.getTextOfLatestToast());
		assertTrue(u.findViewById(R.id.v2_btn_update).isEnabled());
		assertEquals("开始升级", text(u, R.id.v2_btn_update));
		// Pausing and resuming through the controller must keep the button in its retry state.
		run.pause().resume(); // the user leaves the screen and comes back
		assertTrue(u.findViewById(R.id.v2_btn_update).isEnabled());
		assertEquals("开始升级", text(u, R.id.v2_btn_update));
		u.findViewById(R.id.v2_btn_update).performClick();
		// While status 50 is reached, the button is disabled and shows the in-progress label.
		until("installing again", () -> toy.updateStatus == 50, 10000);
		assertFalse(u.findViewById(R.id.v2_btn_update).isEnabled());
		assertEquals("正在更新...", text(u, R.id.v2_btn_update));
		// the user closes the screen; the update ends without it
		u.findViewById(R.id.left_button).performClick();
		AppRun.topTask(new android.content.ComponentName(RuntimeEnvironment.getApplication(), V2ToySettingActivity.class));
		run.pause().stop().destroy();
		// The update has to finish with its screen gone. ToySettingHelper's start flag is polled,
		// then 1.5 s more idle passes before the firmware and dialogs are checked.
		until("update ends", () -> !ToySettingHelper.getInstance().isStartUpdate(), 10000);
		AppRun.idle(1500);
		assertEquals("4.2.3206", toy.firmware);
		assertTrue("no dialog on the closed screen", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void hotspotNameAndPassword() throws Exception {
		WiFiAPSettingActivity w = open(settings(), R.id.v2_view_setinfo, WiFiAPSettingActivity.class);
		// The name field is filled from the toy, so the test waits for it before typing its own
		// values.
		until("name filled", () -> text(w, R.id.et_ap_name).equals(toy.hotspotName), 5000);
		((EditText) w.findViewById(R.id.et_ap_name)).setText("Kids_AP");
		((EditText) w.findViewById(R.id.et_ap_pasword)).setText("abcd1234");
		w.findViewById(R.id.right_button_finish).performClick();
		until("name and password", () -> "abcd1234".equals(toy.hotspotPassword), 5000);
		assertEquals("Kids_AP", toy.hotspotName);
		// no password: the name alone is sent, the password stays
		((EditText) w.findViewById(R.id.et_ap_name)).setText("Kids_AP2");
		((EditText) w.findViewById(R.id.et_ap_pasword)).setText("");
		// A second save with an empty password must send only the name; the command list must hold
		// setSSID with the new name, and the stored password must stay unchanged.
		w.findViewById(R.id.right_button_finish).performClick();
		until("name only", () -> "Kids_AP2".equals(toy.hotspotName), 5000);
		assertEquals("abcd1234", toy.hotspotPassword);
		assertTrue(toy.commands.contains("setSSID:Kids_AP2"));
	}

	@Test
	public void alarmWithRingtoneFromPhone() throws Exception {
		V2ToyAlarmListActivity l = open(settings(), R.id.v2_view_alarm_set, V2ToyAlarmListActivity.class);
		AppRun.idle(1500);
		// Slot 2 starts with no alarm, so its not-set view is visible and opens
		// V2ToySetAlarmActivity.
		View slot = l.findViewById(R.id.v2_alarm_item_2);
		assertEquals(View.VISIBLE, slot.findViewById(R.id.v2_view_alarm_not_setted).getVisibility());
		slot.findViewById(R.id.v2_view_alarm_not_setted).performClick();
		V2ToySetAlarmActivity s = AppRun.next(V2ToySetAlarmActivity.class, 5000);
		s.findViewById(R.id.v2_tv_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(30);
		// The wheels were set straight to items 7 and 30, which the list later shows as 07:30.
		picker.findViewById(R.id.v2_btn_ok).performClick();
		ViewGroup days = (ViewGroup) s.findViewById(R.id.v2_alarm_date_set_view);
		// Children 0 and 6 of the day row are the first and last day boxes.
		days.getChildAt(0).findViewById(R.id.check_box).performClick(); // Monday
		days.getChildAt(6).findViewById(R.id.check_box).performClick(); // Sunday
		s.findViewById(R.id.v2_radioButton_2).performClick(); // ringtone alarm1
		s.findViewById(R.id.right_button).performClick();
		until("alarm set", () -> "设置闹钟成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The toy object keeps slot 2 in alarms[1], so the array index is the slot number minus
		// one; slot 3 goes to alarms[2] below.
		assertEquals("2:233000:1100000:5:alarm1.mp3", toy.alarms[1]);
		// The ringtone reaches the toy as a URL on the phone's local HTTP server, and the toy
		// object keeps the downloaded bytes in files.
		assertTrue(toy.commands.contains("setAlarmMusic:1:http://127.0.0.1:12345/alarm1.mp3"));
		assertTrue(toy.files.get("alarm1.mp3").length > 0);
		AppRun.show(s);

		// an alarm on no day rings once; its ringtone is recorded on the phone
		l.findViewById(R.id.v2_alarm_item_3).findViewById(R.id.v2_view_alarm_not_setted).performClick();
		V2ToySetAlarmActivity s2 = AppRun.next(V2ToySetAlarmActivity.class, 5000);
		// Radio button 4 opens the recording screen instead of picking a bundled ringtone.
		s2.findViewById(R.id.v2_radioButton_4).performClick();
		v2ToysetAlarmRecordActivity r = AppRun.next(v2ToysetAlarmRecordActivity.class, 5000);
		View b = r.findViewById(R.id.v2_btn_start_record);
		int[] at = new int[2];
		b.getLocationInWindow(at);
		// Pressing 5 px inside the button's window position, holding through 2200 ms of idle and
		// then lifting acts as a press-and-hold recording.
		b.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		AppRun.idle(2200);
		b.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		AppRun.idle(600);
		r.findViewById(R.id.v2_btn_ok).performClick();
		android.content.Intent rec = shadowOf(r).getResultIntent();
		String name = rec.getStringExtra("alarmname");
		// the microphone records nothing under Robolectric: the test puts the take where the recorder writes
		byte[] take = { 35, 33, 65, 77, 82, 10, 1, 2, 3 };
		// The bytes are written to getPath_setAlarm_3(name), and the toy's copy must match them
		// byte for byte below.
		java.nio.file.Files.write(new java.io.File(HttpServerHelper.getInstance().getPath_setAlarm_3(name)).toPath(), take);
		// Robolectric does not pass r's result back to s2 on its own. The test delivers it with
		// the intent s2 started for result, r's result code and its result intent.
		shadowOf(s2).receiveResult(shadowOf(s2).peekNextStartedActivityForResult().intent, shadowOf(r).getResultCode(), rec);
		s2.findViewById(R.id.right_button).performClick();
		// The wait covers both the download status and alarms[2] ending with the recorded name.
		until("one-shot alarm", () -> "SUCCESS".equals(toy.alarmDownload) && toy.alarms[2] != null && toy.alarms[2].endsWith(name), 10000);
		// With no day picked, the days field is all zeros, and the list later shows no day labels
		// for this slot.
		assertEquals("1:000000:0000000:5:" + name, toy.alarms[2]);
		org.junit.Assert.assertArrayEquals(take, toy.files.get(name));

		// A freshly built list screen must read both alarms back from the toy object.
		l = AppRun.show(Robolectric.buildActivity(V2ToyAlarmListActivity.class).setup().get());
		AppRun.idle(1500);
		slot = l.findViewById(R.id.v2_alarm_item_3);
		assertEquals("08:00", ((TextView) slot.findViewById(R.id.v2_tv_time)).getText().toString());
		assertEquals(View.GONE, slot.findViewById(R.id.v2_every).getVisibility());
		assertEquals(View.GONE, slot.findViewById(R.id.v2_monday).getVisibility());
		slot = l.findViewById(R.id.v2_alarm_item_2);
		assertEquals("07:30", ((TextView) slot.findViewById(R.id.v2_tv_time)).getText().toString());
		assertEquals(View.VISIBLE, slot.findViewById(R.id.v2_monday).getVisibility());
		android.widget.CheckBox on = (android.widget.CheckBox) slot.findViewById(R.id.v2_ck_alarm);
		assertTrue(on.isChecked());
		AppRun.show(l);
		// Switching off changes only the first field of alarms[1], from 2 to 0; the rest of the
		// string stays the same.
		on.performClick(); // switched off
		until("alarm off", () -> toy.alarms[1].startsWith("0:233000:1100000:5"), 5000);
		assertFalse(on.isChecked());
	}

	/** The alarm time picked on the wheels as they open: the time they show is set. */
	@Test
	public void alarmUntouchedTimePicker() throws Exception {
		V2ToyAlarmListActivity l = open(settings(), R.id.v2_view_alarm_set, V2ToyAlarmListActivity.class);
		AppRun.idle(1500);
		l.findViewById(R.id.v2_alarm_item_2).findViewById(R.id.v2_view_alarm_not_setted).performClick();
		V2ToySetAlarmActivity s = AppRun.next(V2ToySetAlarmActivity.class, 5000);
		s.findViewById(R.id.v2_tv_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The hour and minute items are read before OK; for example, items 8 and 0 give "08:00",
		// and the screen must then show exactly that text.
		String shown = String.format("%02d:%02d", ((WheelView) picker.findViewById(R.id.hour)).getCurrentItem(),
				((WheelView) picker.findViewById(R.id.mins)).getCurrentItem());
		picker.findViewById(R.id.v2_btn_ok).performClick();
		AppRun.idle(500);
		assertEquals(shown, text(s, R.id.v2_tv_time));
		AppRun.show(s);
	}

	@Test
	public void powerOffTimerAndStandby() throws Exception {
		OnOffPowerActivity p = open(settings(), R.id.v2_view_timing_on_off, OnOffPowerActivity.class);
		AppRun.idle(1000);
		p.findViewById(R.id.tv_off_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(21);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(15);
		// The wheels were set to 21 and 15 before OK; the toy object then holds powerClock
		// "131500" while the screen shows 21:15.
		picker.findViewById(R.id.v2_btn_ok).performClick();
		until("power-off clock on", () -> toy.powerClockOn, 5000);
		AppRun.idle(500);
		assertEquals("131500", toy.powerClock);
		assertEquals("21:15", text(p, R.id.tv_off_time));
		p.findViewById(R.id.view_sleep).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		// Dragging the minute wheel to item 2 must give checkTime 30 * 60 = 1800 and the label
		// 30分钟.
		drag((WheelView) check.findViewById(R.id.minute), 2);
		check.findViewById(R.id.v2_btn_sleep_ok).performClick();
		until("standby", () -> toy.checkTime == 30 * 60, 5000);
		AppRun.idle(500);
		assertEquals("30分钟", text(p, R.id.tv_sleep));
		AppRun.show(p);
	}

	@Test
	public void powerSavingAndWifiOff() throws Exception {
		PowerMode_WiFiShut_SettingActivity p = open(settings(), R.id.v2_view_mode_setting, PowerMode_WiFiShut_SettingActivity.class);
		AppRun.idle(1000);
		// Each checkbox asks for confirmation, and pressing OK in that dialog is what sends the
		// change to the toy.
		p.findViewById(R.id.ck_power).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		until("power saving", () -> toy.powerManage == 1, 5000);
		p.findViewById(R.id.ck_wifi).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		until("wifi off", () -> toy.wifiDown, 5000);
		AppRun.idle(500);
		// After wifi is shut, the local mode view shows and ToyPlayHelper's current IP is cleared.
		assertEquals(View.VISIBLE, p.findViewById(R.id.view_local_mode).getVisibility());
		assertNull(ToyPlayHelper.getInstance().getCurrentIP());
		AppRun.show(p);
	}

	@Test
	public void helpPage() throws Exception {
		JojoHelpActivity h = AppRun.show(Robolectric.buildActivity(JojoHelpActivity.class).setup().get());
		String url = shadowOf((android.webkit.WebView) h.findViewById(R.id.web_view_help)).getLastLoadedUrl();
		// The help page's URL must carry an appver query.
		assertTrue(url, url.startsWith("http://support.toyco.example/Qa/mobile?appver="));
		for (Class<? extends Activity> c : java.util.Arrays.asList(JojoVedioActivity.class, JojoFeedBackActivity.class)) {
			Activity w = AppRun.show(Robolectric.buildActivity(c).setup().get());
			assertTrue(shadowOf((android.webkit.WebView) w.findViewById(R.id.web_view_help)).getLastLoadedUrl().startsWith("http://"));
		}
	}
}
