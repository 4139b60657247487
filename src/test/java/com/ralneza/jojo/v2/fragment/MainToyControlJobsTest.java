/*
 * Robolectric tests of V2MainToyControlActivity against ToyStandIn toys. Setup takes the toy from
 * AppRun.standIns, names it Lulu and binds the cling Android service through Robolectric's shadow.
 * Each test starts the activity and then waits in until, idling so the app's discovery, polling
 * and UI work can go on. It checks both the views and what the toy recorded: status, index,
 * commands, favourites and poweredOff.
 */
package com.ralneza.jojo.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinovel.jojotoy.R;
import com.ralneza.jojo.v2.control.widget.ResideMenu.ResideMenuItem;
import com.ralneza.jojotoy.AppRun;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;

import standin.ToyStandIn;

/** The main screen against two toy stand-ins (127.0.0.2 found by the fast probe, 127.0.0.3 by UPnP). */
@RunWith(RobolectricTestRunner.class)
public class MainToyControlJobsTest {
	/**
	 * toy3 is started only by the two-toy test, and tearDown stops it there.
	 */
	private ToyStandIn toy, toy3;

	@Before
	public void setUp() throws Exception {
		toy = AppRun.standIns();
		toy.nickname = "Lulu";
		JojoConfig.getInstance().setCustomInfo("newstory", "");
		AppRun.wifi("HomeWiFi");
		Application app = RuntimeEnvironment.getApplication();
		// Lets the activity's bindService reach a real cling service binder under Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class),
				Robolectric.setupService(AndroidUpnpServiceImpl.class).onBind(null));
	}

	@After
	public void tearDown() {
		// Stops the second toy after the test that started it, so it is not found by later tests.
		if (toy3 != null) toy3.stop();
	}

	private static V2MainToyControlActivity start() {
		return AppRun.show(Robolectric.buildActivity(V2MainToyControlActivity.class).setup().get());
	}

	private static void until(String what, Callable<Boolean> c) throws Exception {
		// Checks the condition up to 150 times with 100 ms of idling between checks, about 15
		// seconds in all. It then asserts one last check, so a condition that turns true late
		// still passes.
		for (int t = 0; t < 150 && !c.call(); t++) AppRun.idle(100);
		assertTrue(what, c.call());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The tab fragment on screen (the family tab adds fragments of its own beside it). */
	private static Fragment shown(V2MainToyControlActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if ((f instanceof V2MainJoJoFragment || f instanceof V2FamilyFragment || f instanceof V2MoreFragment) && f.isVisible()) return f;
		return null;
	}

	@Test
	public void tabsBadgeNewMessageAndDoubleBack() throws Exception {
		// 120 unread messages exceed the badge's limit, so it shows "99+".
		JojoConfig.getInstance().increaseUnreadMsgCount(120);
		JojoConfig.getInstance().setIsNotificationVibrate(true);
		V2MainToyControlActivity a = start();
		assertTrue(shown(a) instanceof V2MainJoJoFragment);
		assertEquals("99+", text(a.getWindow().getDecorView(), R.id.tv_tab_chat_1));
		a.findViewById(R.id.view_tab_chat).performClick();
		assertTrue(shown(a) instanceof V2FamilyFragment);
		// Opening the family tab clears the unread badge.
		assertEquals("", text(a.getWindow().getDecorView(), R.id.tv_tab_chat_1));
		a.findViewById(R.id.view_tab_more).performClick();
		assertTrue(shown(a) instanceof V2MoreFragment);
		AppRun.show(a);
		a.sendBroadcast(new Intent("com.ralneza.jojotoy.newfamilymsg.received"));
		AppRun.idle(200);
		// With notification vibration switched on, a new family message broadcast vibrates for 300
		// ms.
		assertEquals(300, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		a.onBackPressed();
		// The first back press only shows this toast and leaves the activity running; the second
		// press finishes it.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void findsTwoToysPicksOneAndPowersItOff() throws Exception {
		toy3 = ToyStandIn.start("127.0.0.3");
		toy3.nickname = "Momo";
		final V2MainToyControlActivity a = start();
		// Both toys must appear in the menu, one found by the fast probe and one by UPnP.
		until("two toys in the menu", () -> a.getResideMenu().getMenuItems(0).size() == 2);
		// the first toy to answer (fast probe or UPnP) is current; the user picks the other one
		final ToyStandIn first = toy.ip.equals(ToyPlayHelper.getInstance().getCurrentIP()) ? toy : toy3;
		final ToyStandIn other = first == toy ? toy3 : toy;
		until("title", () -> text(a.getWindow().getDecorView(), R.id.v2_tv_jojo_name).equals(first.nickname));
		a.findViewById(R.id.v2_btn_toylist).performClick();
		AppRun.show(a);
		ResideMenuItem row = null;
		for (ResideMenuItem r : a.getResideMenu().getMenuItems(0))
			if (r.getCurrentItem().getUpnpIP().equals(other.ip)) row = r;
		// The row's radio button switches the current toy to that row's toy.
		row.findViewById(R.id.radio_toylist_item).performClick();
		AppRun.idle(500);
		assertEquals(other.ip, ToyPlayHelper.getInstance().getCurrentIP());
		assertEquals(other.nickname, text(a.getWindow().getDecorView(), R.id.v2_tv_jojo_name));
		// The power-off button is shown on the row of the picked toy.
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_toylist_item_poweroff).getVisibility());
		row.findViewById(R.id.btn_toylist_item_poweroff).performClick();
		until("picked toy off", () -> other.poweredOff);
		// Only the picked toy receives the power-off.
		assertFalse(first.poweredOff);
	}

	@Test
	public void statusHeaderAndRemoteControl() throws Exception {
		// Set before the activity starts, so the toy already reports these values when it is first
		// found.
		toy.battery = "50";
		toy.volume = 20;
		final V2MainToyControlActivity a = start();
		final View root = a.getWindow().getDecorView();
		until("toy found", () -> text(root, R.id.v2_tv_toy_status).equals("已连接"));
		assertEquals("Lulu", text(root, R.id.v2_tv_jojo_name));
		root.findViewById(R.id.v2_btn_play_random).performClick();
		// A random play fills the toy's play list with more than one story and starts it.
		until("toy plays a random story", () -> toy.status.equals("play") && toy.playList.size() > 1);
		until("story shown", () -> text(root, R.id.v2_tv_playing_name).equals(ToyStandInName(toy)));
		root.findViewById(R.id.v2_checkbox_startplay).performClick();
		until("paused", () -> toy.status.equals("pause"));
		AppRun.idle(2500);
		root.findViewById(R.id.v2_checkbox_startplay).performClick();
		until("resumed", () -> toy.status.equals("play"));
		// The second click must send resume, not start the story again.
		assertTrue(toy.commands.contains("setPlayerCmd:resume"));
		int i = toy.index;
		root.findViewById(R.id.v2_btn_next).performClick();
		// i is captured before the click; next must move the toy's index forward by one.
		until("next story", () -> toy.index == i + 1);
		until("next story shown", () -> text(root, R.id.v2_tv_playing_name).equals(ToyStandInName(toy)));
		root.findViewById(R.id.v2_chk_download).performClick();
		until("favourite on the toy", () -> toy.favourites.size() == 1);
		SeekBar seek = (SeekBar) root.findViewById(R.id.v2_seekbar_play);
		seek.setProgress(50);
		// setProgress alone does not call onStopTrackingTouch, so the test calls it to trigger the
		// seek command.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		until("seek", () -> toy.commands.stream().anyMatch(c -> c.startsWith("setPlayerCmd:seek:")));
		// After the "newstory" value was cleared in setUp, the new-story badge is expected to
		// show.
		assertEquals(View.VISIBLE, root.findViewById(R.id.v2_img_story_new_version).getVisibility());
		root.findViewById(R.id.v2_btn_voice).performClick(); // the volume dialog opens at the toy's volume
		// The volume dialog's seek bar must open at the toy's volume of 20.
		assertEquals(20, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.v2_seekbar_volume)).getProgress());
		AppRun.show(a);
	}

	private static String ToyStandInName(ToyStandIn t) {
		return t.playList.get(t.index).get("StoryName").getAsString();
	}

	@Test
	public void playListEmptyThenShownAndJump() throws Exception {
		final V2MainToyControlActivity a = start();
		final View root = a.getWindow().getDecorView();
		until("toy found", () -> "Lulu".equals(text(root, R.id.v2_tv_jojo_name)));
		ViewPager pager = (ViewPager) root.findViewById(R.id.v2_main_fragment_viewpager);
		pager.setCurrentItem(0);
		// With no stories on the toy, the list page shows the empty tip instead of the list.
		until("empty list", () -> text(root, R.id.v2_tv_empty_tips).equals("没有播放列表哦..."));
		for (int i = 0; i < 3; i++)
			toy.playList.add(com.google.gson.JsonParser.parseString("{\"StoryID\":\"" + i + "\",\"StoryName\":\"Story " + i
					+ "\",\"StorySecond\":\"120\"}").getAsJsonObject());
		toy.status = "pause";
		pager.setCurrentItem(1);
		// Paging away and back makes the list page load the three stories just added to the toy.
		pager.setCurrentItem(0);
		final ListView list = (ListView) root.findViewById(R.id.v2_list_play_list);
		until("three rows", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
		AppRun.show(a);
		// Clicking row 2 must make the toy jump to index 2 and play.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		until("toy jumps to row 2", () -> toy.index == 2 && toy.status.equals("play"));
	}

	@Test
	public void toyLostAfterFailedPolls() throws Exception {
		final V2MainToyControlActivity a = start();
		final View root = a.getWindow().getDecorView();
		until("toy found", () -> text(root, R.id.v2_tv_toy_status).equals("已连接"));
		toy.stop();
		// After the toy stops answering, the status first shows the broken-connection text and
		// then the lost text.
		until("broken", () -> text(root, R.id.v2_tv_toy_status).equals("连接中断"));
		until("lost", () -> text(root, R.id.v2_tv_toy_status).equals("失去连接"));
		// Once the toy is lost, no current toy IP remains.
		assertNull(ToyPlayHelper.getInstance().getCurrentIP());
	}

	@Test
	public void noToyFound() throws Exception {
		// A powered-off toy answers neither discovery method, so after 6 seconds the menu is
		// empty, the searching view shows and there is no current IP.
		toy.poweredOff = true;
		final V2MainToyControlActivity a = start();
		AppRun.idle(6000);
		AppRun.show(a);
		assertNull(ToyPlayHelper.getInstance().getCurrentIP());
		assertEquals(0, a.getResideMenu().getMenuItems(0).size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.v2_view_toy_searching).getVisibility());
	}
}
