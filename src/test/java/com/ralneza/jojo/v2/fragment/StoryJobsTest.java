/*
 * Runs the story screens end to end under Robolectric. The path goes from the main screen's story
 * button into V2StoryActivity, with its recommended grids, album lists, baby albums and the toy's
 * local list and recordings, plus the search screen. Sharing is checked through WeChat and Weibo
 * API classes whose static sent lists tests read back. setUp supplies a fresh toy and Wi-Fi and
 * points ToyPlayHelper at the toy, and tearDown stops the app's HTTP server after each test.
 * Asynchronous results are awaited with until and read from list counts, toasts, dialogs and the
 * toy's play list, index, commands, favourites and records.
 */
package com.ralneza.jojo.v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brinovel.jojotoy.R;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshListView;
import com.ralneza.jojotoy.AppRun;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import standin.CloudStandIn;
import standin.ToyStandIn;

/** The story browser, its lists and search, baby albums, the toy's stories and recordings, sharing. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {
	/**
	 * Reset by setUp; tests read its play list, index, status, commands, favourites and records,
	 * and can add recordings or power it off.
	 */
	private ToyStandIn toy;

	@Before
	public void setUp() throws Exception {
		toy = AppRun.standIns();
		AppRun.wifi("HomeWiFi");
		// Play commands from the story screens go to this toy, so it is set before any screen
		// opens.
		ToyPlayHelper.getInstance().setCurrentToyIP(toy.ip);
	}

	@After
	public void tearDown() {
		// Runs after each test whether it passed or failed.
		HttpServerHelper.getInstance().stopHttpServer();
	}

	/** Waits up to 10 s for cond, running the looper. */
	interface Cond { boolean ok(); }

	static void until(String what, Cond c) {
		// Polls at most 100 times with 100 ms of looper time each. The condition is checked once
		// more in the assertion, so a failure reports what was awaited.
		for (int t = 0; t < 100 && !c.ok(); t++) AppRun.idle(100);
		assertTrue(what, c.ok());
	}

	static void clickItem(AdapterView<?> v, int pos) {
		// No row view and id 0 are passed, so only the position reaches the list's click handler.
		v.performItemClick(null, pos, 0);
	}

	/** A finger drag on v by dy pixels (down: pull to refresh, up: load more). */
	static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at y = 400 and moves in ten equal steps. With dy = -300 the finger
		// passes 370, 340 … and lifts at y = 100, which a list at its end takes as load more.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browseRecommendedOpenAlbumPlayOnToy() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// Robolectric has no real UPnP service, so bindService for AndroidUpnpServiceImpl is made
		// to hand back the binder of a service built here.
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, org.teleal.cling.android.AndroidUpnpServiceImpl.class),
				Robolectric.setupService(org.teleal.cling.android.AndroidUpnpServiceImpl.class).onBind(null));
		final V2MainToyControlActivity main = AppRun.show(Robolectric.buildActivity(V2MainToyControlActivity.class).setup().get());
		// The story button is shown only once the toy is found, so the test waits for it to be
		// visible before clicking.
		until("toy found", new Cond() { public boolean ok() { View b = main.findViewById(R.id.v2_btn_story); return b != null && b.isShown(); } });
		main.findViewById(R.id.v2_btn_story).performClick();
		final V2StoryActivity a = AppRun.next(V2StoryActivity.class, 3000);
		final AdapterView<?> classified = (AdapterView<?>) a.findViewById(R.id.v2_classified_gridview);
		// The recommended page fills four classified, three theme and two serial cells from the
		// catalogue.
		until("grids", new Cond() { public boolean ok() { return classified.getCount() == 4; } });
		assertEquals(3, ((AdapterView<?>) a.findViewById(R.id.v2_theme_gridview)).getCount());
		assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.v2_serialize_gridview)).getCount());
		AppRun.show(a);
		clickItem(classified, 2); // c3: six stories
		AppRun.idle(300);
		final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.v2_list_music);
		// The count includes rows besides the six stories, so the wait is for at least eight
		// entries.
		until("album", new Cond() { public boolean ok() { return list.getRefreshableView().getAdapter().getCount() >= 8; } });
		AppRun.show(a);
		ListAdapter ad = list.getRefreshableView().getAdapter();
		// With eight entries the position is 8 - 8 + 1 = 1: the row carrying the play-all button.
		ad.getView(ad.getCount() - 8 + 1, null, list.getRefreshableView()).findViewById(R.id.v2_view_playall).performClick();
		// Play-all must send all six stories to the toy and leave it in the play state.
		until("toy plays the album", new Cond() { public boolean ok() { return toy.playList.size() == 6 && "play".equals(toy.status); } });
		// The list is scrolled to its last row first, so the upward drag asks for the next page,
		// and there is none.
		list.getRefreshableView().setSelection(ad.getCount() - 1);
		AppRun.show(a);
		pull(list, -300); // the second page: there is none
		AppRun.idle(300);
		assertEquals("没有更多了哦", ShadowToast.getTextOfLatestToast());
		clickItem(list.getRefreshableView(), 4); // the second story alone
		until("toy plays it", new Cond() { public boolean ok() { return toy.index == 1; } });
		// The now-playing label must show the name of the story at the toy's index 1.
		until("now playing", new Cond() { public boolean ok() { return text(a, R.id.v2_tx_playing_name).equals(toy.playList.get(1).get("StoryName").getAsString()); } });
		a.findViewById(R.id.v2_btn_play_next).performClick();
		until("next", new Cond() { public boolean ok() { return toy.index == 2; } });
		AppRun.show(a);
	}

	@Test
	public void searchHotWordPlayStoryOpenSerial() {
		V2StorySrarchActivity s = AppRun.show(Robolectric.buildActivity(V2StorySrarchActivity.class).setup().get());
		final AdapterView<?> hot = (AdapterView<?>) s.findViewById(R.id.v2_gridview_hot_words);
		// Four hot words come from the search screen's catalogue call.
		until("hot words", new Cond() { public boolean ok() { return hot.getCount() == 4; } });
		clickItem(hot, 0); // "bear": three stories and the serial "Little Bear"
		final AdapterView<?> res = (AdapterView<?>) s.findViewById(R.id.v2_list_search_result);
		// Three stories and the serial, with the serial last at position 3.
		until("results", new Cond() { public boolean ok() { return res.getCount() == 4; } });
		AppRun.show(s);
		clickItem(res, 0);
		// A single story is sent to the toy as a play list of one, and the toy moves to play.
		until("toy plays the story", new Cond() { public boolean ok() { return toy.playList.size() == 1 && "play".equals(toy.status); } });
		assertEquals("Little Bear Goes to Bed", toy.playList.get(0).get("StoryName").getAsString());
		clickItem(res, 3);
		// Tapping the serial opens the story screen on its album; the wait lasts until its list
		// holds at least five entries.
		final V2StoryActivity album = AppRun.next(V2StoryActivity.class, 2000);
		until("serial's stories", new Cond() { public boolean ok() {
			PullToRefreshListView l = (PullToRefreshListView) album.findViewById(R.id.v2_list_music);
			return l != null && l.getRefreshableView().getAdapter().getCount() >= 5; } });
		AppRun.show(album);
		// nothing found
		((TextView) s.findViewById(R.id.v2_et_search)).setText("dragon");
		s.findViewById(R.id.v2_btn_search).performClick();
		until("empty", new Cond() { public boolean ok() { return res.getCount() == 0; } });
		// The empty tip must be shown once a search returns no results.
		assertEquals(View.VISIBLE, s.findViewById(R.id.v2_tv_empty_tips).getVisibility());
	}

	@Test
	public void recommendedBannersRollOnAfterLeaving() {
		org.robolectric.android.controller.ActivityController<V2StoryActivity> c = Robolectric.buildActivity(V2StoryActivity.class).setup();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) c.get().findViewById(R.id.v2_story_fragment_category_viewpager);
		until("banners", new Cond() { public boolean ok() { return pager.getAdapter() != null && pager.getAdapter().getCount() > 0; } });
		AppRun.show(c.get());
		// Pausing must stop the banners and resuming must restart them, so the page shown at
		// resume has to change within the wait.
		c.pause(); // e.g. the search screen is opened, then left
		AppRun.idle(1000);
		c.resume();
		final int shown = pager.getCurrentItem();
		until("the banners roll on", new Cond() { public boolean ok() { return pager.getCurrentItem() != shown; } });
	}

	static String get(String path) throws Exception {
		// Calls the local catalogue server directly, the same server the app's helpers talk to.
		InputStream in = new URL("http://127.0.0.1" + path).openStream();
		// A Scanner split on the start-of-input anchor returns the whole body as a single token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** A registered user, logged in (v2) as the app keeps it: the token goes into every catalogue call. */
	static void login(String phone) throws Exception {
		get("/rest/auth/getRegisterVerificationCode?notifierValue=" + phone);
		get("/rest/auth/doRegister?registerKey=" + phone + "&password=pw&verificationCode=" + CloudStandIn.get().code(phone));
		// The login call takes the MD5 of the password in hex. %032x keeps leading zeros, which
		// BigInteger's own toString would drop.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("pw".getBytes("UTF-8"))));
		String r = get("/rest/auth/login?account=" + phone + "&password=" + md5);
		// The regex keeps only the auth_token value from the JSON reply; (?s) lets .* run across
		// line breaks.
		JojoConfig.getInstance().setAuthToken_v2(r.replaceAll("(?s).*\"auth_token\":\"([^\"]+)\".*", "$1"));
	}

	static Dialog input(String text) {
		// Fills and confirms whichever input dialog opened last, and returns it so callers can
		// still inspect it.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.et_input)).setText(text);
		d.findViewById(R.id.btn_ok).performClick();
		return d;
	}

	static V2StoryActivity addToAlbum(String storyId) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), V2StoryActivity.class);
		// These extras open the story screen in add-to-baby-album mode for the given story id.
		i.putExtra("flag", "omnibus").putExtra("storyid", storyId).putExtra("come", "main");
		final V2StoryActivity a = Robolectric.buildActivity(V2StoryActivity.class, i).setup().get();
		// The caller has created exactly one album, so the list is ready once it holds one entry;
		// that album is picked.
		until("albums to add to", new Cond() { public boolean ok() {
			AdapterView<?> l = (AdapterView<?>) a.findViewById(R.id.v2_list_omnibus_list);
			return l != null && l.getCount() == 1; } });
		clickItem((AdapterView<?>) AppRun.show(a).findViewById(R.id.v2_list_omnibus_list), 0);
		AppRun.idle(1000);
		return a;
	}

	@Test
	public void babyAlbumsCreateAddListRemoveRenameDelete() throws Exception {
		login("13800000001");
		final V2StoryActivity a = AppRun.show(Robolectric.buildActivity(V2StoryActivity.class).setup().get());
		a.findViewById(R.id.v2_rbtn_omnibus).performClick();
		until("no albums yet", new Cond() { public boolean ok() { return a.findViewById(R.id.v2_view_no_omnibus).getVisibility() == View.VISIBLE; } });
		a.findViewById(R.id.v2_btn_create_omnibus).performClick();
		// A name of spaces only is rejected with a toast and creates no album.
		input("  ");
		assertEquals("请输入宝宝专辑的名称", ShadowToast.getTextOfLatestToast());
		input("Sleepy");
		final AdapterView<?> albums = (AdapterView<?>) a.findViewById(R.id.v2_list_omnibus_list);
		until("album created", new Cond() { public boolean ok() { return albums.getCount() == 1; } });
		AppRun.show(a);

		addToAlbum("104");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Adding the same story a second time is refused with a different toast, so duplicates
		// never enter an album.
		addToAlbum("104");
		assertEquals("故事已经添加到宝宝专辑了", ShadowToast.getTextOfLatestToast());

		clickItem(albums, 0);
		AppRun.idle(300);
		final AdapterView<?> stories = (AdapterView<?>) a.findViewById(R.id.v2_list_music);
		until("album's stories", new Cond() { public boolean ok() { return stories.getCount() == 1; } });
		AppRun.show(a);
		stories.getAdapter().getView(0, null, stories).findViewById(R.id.v2_btn_share).performClick();
		// Removing the story empties the album, which has to show in the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_1_btn).performClick(); // 从宝宝专辑删除
		until("story removed", new Cond() { public boolean ok() { return stories.getCount() == 0; } });
		// Popping the back stack returns to the baby-album list, which the test re-reads.
		a.getSupportFragmentManager().popBackStack();
		AppRun.idle(1000);

		final AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.v2_list_omnibus_list);
		until("albums again", new Cond() { public boolean ok() { return list.getCount() == 1; } });
		a.findViewById(R.id.v2_btn_omnibus_edit).performClick();
		// Rename and delete are used through freshly bound rows after the edit button is clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.v2_btn_rename).performClick();
		input("Dreams");
		// Done only when the single album's title reads the new name.
		until("renamed", new Cond() { public boolean ok() { return list.getCount() == 1 && "Dreams".equals(((com.ralneza.jojotoy.wad.model.newversion.omnibus) list.getItemAtPosition(0)).getTitle()); } });
		AppRun.show(a);
		list.getAdapter().getView(0, null, list).findViewById(R.id.v2_btn_delete).performClick();
		// Deleting the last album brings back the no-album view.
		until("deleted", new Cond() { public boolean ok() { return a.findViewById(R.id.v2_view_no_omnibus).getVisibility() == View.VISIBLE; } });
	}

	static int children(Activity a, int id) {
		return ((android.view.ViewGroup) a.findViewById(id)).getChildCount();
	}

	@Test
	public void storyScreenKeepsOneFragmentWhenResumedOrRecreated() throws Exception {
		// Done before the activity is built, so it sees V2StoryActivity as the top task.
		AppRun.topTask(new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), V2StoryActivity.class));
		org.robolectric.android.controller.ActivityController<V2StoryActivity> c = Robolectric.buildActivity(V2StoryActivity.class).setup();
		AppRun.idle(500);
		V2StoryActivity turned = c.get();
		c.recreate(); // e.g. the phone is turned
		AppRun.idle(500);
		// After recreation the main container must hold exactly one child, not one per creation.
		assertEquals(1, children(c.get(), R.id.v2_story_main_container));
		java.lang.reflect.Field open = com.ralneza.jojotoy.JojoApplication.class.getDeclaredField("activitys");
		open.setAccessible(true);
		// JojoApplication's private activitys list must no longer contain the instance that was
		// recreated.
		assertFalse("the app lets the old screen go", ((java.util.List<?>) open.get(com.ralneza.jojotoy.JojoApplication.getInstance())).contains(turned));
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), V2StoryActivity.class);
		i.putExtra("flag", "omnibus").putExtra("storyid", "104").putExtra("come", "main");
		// The add-to-album mode uses the user container, and it must keep a single child after a
		// pause, a resume and a recreate.
		c = Robolectric.buildActivity(V2StoryActivity.class, i).setup();
		AppRun.idle(500);
		c.pause().resume(); // back from another screen
		AppRun.idle(500);
		assertEquals(1, children(c.get(), R.id.v2_user_main_container));
		c.recreate();
		AppRun.idle(500);
		assertEquals(1, children(c.get(), R.id.v2_user_main_container));
		AppRun.show(c.get());
	}

	/** Row i of a list, as its adapter binds it (header rows of the list itself skipped). */
	static View row(AdapterView<?> l, int i) {
		ListAdapter ad = (ListAdapter) l.getAdapter();
		// The header-wrapped adapter is unwrapped, so i counts the adapter's own items and not the
		// list's header rows.
		if (ad instanceof android.widget.HeaderViewListAdapter) ad = ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter();
		// Each call binds a new row, so a row's state reflects the adapter's data at that moment,
		// not a laid-out view.
		return ad.getView(i, null, (android.view.ViewGroup) l);
	}

	@Test
	public void downloadToToyThenLocalListPlayAndDelete() {
		final V2StoryActivity a = AppRun.show(Robolectric.buildActivity(V2StoryActivity.class).setup().get());
		final AdapterView<?> classified = (AdapterView<?>) a.findViewById(R.id.v2_classified_gridview);
		until("grids", new Cond() { public boolean ok() { return classified.getCount() == 4; } });
		// The c4 album holds two songs, bound in rows 2 and 3 of the unwrapped adapter.
		clickItem(classified, 3); // c4: two songs
		AppRun.idle(300);
		final AdapterView<?> album = ((PullToRefreshListView) a.findViewById(R.id.v2_list_music)).getRefreshableView();
		until("album", new Cond() { public boolean ok() { return album.getCount() >= 4; } });
		for (int i = 2; i <= 3; i++) {
			row(album, i).findViewById(R.id.v2_btn_share).performClick(); // the row's "more"
			ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_3_btn).performClick(); // 下载到叫叫
		}
		// Both downloads reach the toy as favourites, and the first song's row then shows the
		// downloaded mark.
		until("on the toy", new Cond() { public boolean ok() { return toy.favourites.size() == 2; } });
		until("downloaded mark", new Cond() { public boolean ok() { return row(album, 2).findViewById(R.id.v2_tv_already_download).getVisibility() == View.VISIBLE; } });
		AppRun.show(a);
		a.getSupportFragmentManager().popBackStack();
		AppRun.idle(500);

		a.findViewById(R.id.v2_rbtn_local).performClick(); // after an album list was visited
		final AdapterView<?> local = (AdapterView<?>) a.findViewById(R.id.v2_list_music);
		until("toy's stories", new Cond() { public boolean ok() { return local.getCount() == 2; } });
		// The local list shows the toy's storage as used over total, with a total of 1024MB.
		until("storage", new Cond() { public boolean ok() { return text(a, R.id.v2_tv_jojo_storge).endsWith("/1024MB"); } });
		AppRun.show(a);
		clickItem(local, 0);
		// Tapping the first local story sends the playFavList command with index 0 to the toy.
		until("plays from the toy", new Cond() { public boolean ok() { return toy.commands.contains("playFavList:0"); } });
		until("playing mark", new Cond() { public boolean ok() { return row(local, 0).findViewById(R.id.v2_img_play_ing).getVisibility() == View.VISIBLE; } });
		AppRun.show(a);
		row(local, 0).findViewById(R.id.v2_btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_3_btn).performClick(); // 从叫叫删除
		// Deleting the story now playing is refused with a toast; no confirm dialog opens.
		assertEquals("当前故事正在播放，暂时不能取消收藏", ShadowToast.getTextOfLatestToast());
		row(local, 1).findViewById(R.id.v2_btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_3_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		until("the other deleted on the toy", new Cond() { public boolean ok() { return toy.favourites.size() == 1; } });
		// Deleting the other story leaves a single favourite, and it is the story the toy is
		// playing.
		assertEquals(toy.playList.get(toy.index).get("StoryID"), toy.favourites.get(0).get("StoryID"));
	}

	@Test
	public void toyOfflineLocalListShowsNetworkError() {
		// With the toy powered off, the local list cannot reach it.
		toy.poweredOff = true;
		final V2StoryActivity a = AppRun.show(Robolectric.buildActivity(V2StoryActivity.class).setup().get());
		a.findViewById(R.id.v2_rbtn_local).performClick();
		// The error tip is checked only after 10.5 s of looper time, so the request to the toy has
		// time to fail.
		AppRun.idle(10500);
		assertTrue(text(a, R.id.v2_tv_empty_tips).startsWith("网络好像出问题啦"));
		AppRun.show(a);
	}

	@Test
	public void recordingsListPlayDelete() {
		// Two recordings on different days are added before the screen opens, so the list groups
		// them under two day headers.
		toy.addRecord("20260101120000", 3, new byte[] { 1, 2, 3 });
		toy.addRecord("20260131193000", 60, new byte[] { 4, 5, 6 }); // 03:30 the next day in Beijing
		final V2StoryActivity a = AppRun.show(Robolectric.buildActivity(V2StoryActivity.class).setup().get());
		final AdapterView<?> classified = (AdapterView<?>) a.findViewById(R.id.v2_classified_gridview);
		until("grids", new Cond() { public boolean ok() { return classified.getCount() == 4; } });
		clickItem(classified, 3); // an album list, then back
		AppRun.idle(300);
		a.getSupportFragmentManager().popBackStack();
		AppRun.idle(500);
		a.findViewById(R.id.v2_rbtn_local).performClick();
		AppRun.idle(300);
		a.findViewById(R.id.v2_view_record).performClick();
		AppRun.idle(300);
		final AdapterView<?> recs = (AdapterView<?>) a.findViewById(R.id.v2_list_music);
		// Four rows: a header and a recording for each day, so row 2 is the second header and row
		// 3 its recording.
		until("two days, two recordings", new Cond() { public boolean ok() { return recs.getCount() == 4; } });
		assertEquals("2026/02/01", ((TextView) row(recs, 2).findViewById(R.id.tv_selection_name)).getText().toString());
		// The time in the row is the recording's timestamp after the app's time zone shift.
		assertEquals("3：30：00", ((TextView) row(recs, 3).findViewById(R.id.v2_tv_name_music)).getText().toString());
		AppRun.show(a);
		clickItem(recs, 3);
		// Tapping the second recording sends playRecordList with index 1 to the toy.
		until("plays the recording", new Cond() { public boolean ok() { return toy.commands.contains("playRecordList:1"); } });
		until("playing mark", new Cond() { public boolean ok() { return row(recs, 3).findViewById(R.id.v2_img_play_ing).getVisibility() == View.VISIBLE; } });
		row(recs, 3).findViewById(R.id.v2_btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_2_btn).performClick();
		// Deleting the recording now playing is refused with a toast.
		assertEquals("当前录音正在播放，暂时不能删除", ShadowToast.getTextOfLatestToast());
		row(recs, 1).findViewById(R.id.v2_btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_2_btn).performClick(); // 删除
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Deleting the other recording, confirmed in the dialog, removes it on the toy, and the
		// list drops to one header and one row.
		until("deleted on the toy", new Cond() { public boolean ok() { return toy.records.size() == 1 && recs.getCount() == 2; } });
	}

	static SendMessageToWX.Req lastWx() {
		// Throws if nothing was sent, so callers use it only after a send is expected.
		return WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
	}

	@Test
	public void shareAlbumStoryAndRecording() {
		// Both sent lists are static and outlive a test, so they are cleared before counting
		// sends.
		WXAPIFactory.sent.clear();
		WeiboShareSDK.sent.clear();
		final V2StoryActivity a = AppRun.show(Robolectric.buildActivity(V2StoryActivity.class).setup().get());
		final AdapterView<?> classified = (AdapterView<?>) a.findViewById(R.id.v2_classified_gridview);
		until("grids", new Cond() { public boolean ok() { return classified.getCount() == 4; } });
		clickItem(classified, 3); // c4
		AppRun.idle(300);
		final AdapterView<?> album = ((PullToRefreshListView) a.findViewById(R.id.v2_list_music)).getRefreshableView();
		until("album", new Cond() { public boolean ok() { return album.getCount() >= 4; } });
		AppRun.show(a);
		// Sharing starts only once the album cover is in BFImageCache under its URL.
		until("cover cached under its URL", new Cond() { public boolean ok() {
			return com.ralneza.jojotoy.util.image.BFImageCache.getInstance().getBitmap("http://media-hub.example/img/c4.png") != null; } });
		row(album, 1).findViewById(R.id.v2_btn_share_album).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_2).performClick(); // WeChat friend
		assertEquals(SendMessageToWX.Req.WXSceneSession, lastWx().scene);
		// Sharing the album to a WeChat friend sends a webpage whose URL ends with the album's id.
		assertTrue(((WXWebpageObject) lastWx().message.mediaObject).webpageUrl.endsWith("album?album_id=c4"));

		row(album, 2).findViewById(R.id.v2_btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_2_btn).performClick(); // 分享
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_1).performClick(); // Weibo
		// Sharing a story to Weibo sends exactly one message and shows the success toast.
		assertEquals(1, WeiboShareSDK.sent.size());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// With WeChat reported as not installed, the Moments option must send nothing, leaving one
		// send in the list. The finally block restores the static flag for later tests.
		WXAPIFactory.installed = false;
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_3).performClick();
			assertEquals(1, WXAPIFactory.sent.size());
		} finally {
			WXAPIFactory.installed = true;
		}

		// A recording is added on the toy before the local list is reopened, so the recordings
		// view has one header and one row.
		toy.addRecord("20260101120000", 3, new byte[] { 1, 2, 3 });
		a.getSupportFragmentManager().popBackStack();
		AppRun.idle(500);
		a.findViewById(R.id.v2_rbtn_local).performClick();
		AppRun.idle(300);
		a.findViewById(R.id.v2_view_record).performClick();
		AppRun.idle(300);
		final AdapterView<?> recs = (AdapterView<?>) a.findViewById(R.id.v2_list_music);
		until("recording", new Cond() { public boolean ok() { return recs.getCount() == 2; } });
		row(recs, 1).findViewById(R.id.v2_btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_1_btn).performClick(); // 分享
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_view_item_3).performClick(); // WeChat Moments
		// Sharing a recording first fetches it from the toy and uploads it, so the wait lasts
		// until a second WeChat send appears.
		until("fetched, uploaded, shared", new Cond() { public boolean ok() { return WXAPIFactory.sent.size() == 2; } });
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastWx().scene);
		String url = ((WXMusicObject) lastWx().message.mediaObject).musicUrl;
		// The shared music URL must point at the share page for the uploaded recording.
		assertTrue(url, url.startsWith("http://share.example/WebPage/ToyShare/record?data_key="));
		AppRun.show(a);
	}
}
