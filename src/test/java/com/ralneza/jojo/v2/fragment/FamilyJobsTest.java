/*
 * Runs the family features end to end under Robolectric. Each test logs phones in through the
 * app's own register and login helpers. It then either clicks through the main screen's family
 * tab, the family host activity and the chat, or calls FamilyHelper directly with a Call that
 * records the answer's status. Results are checked against CloudStandIn's view of users, families,
 * pending requests and online links, and against the counters of the ToyStandIn from setUp. Tests
 * switch the acting user by calling login again. Nearly all work is asynchronous, so each step is
 * followed by AppRun.idle or a bounded polling loop.
 */
package com.ralneza.jojo.v2.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovel.jojotoy.R;
import com.ralneza.jojo.v2.fragment.adapter.V2ChatMsgViewAdapter;
import com.ralneza.jojotoy.AppRun;
import com.ralneza.jojotoy.customwidget.FamilyCreateDialog;
import com.ralneza.jojotoy.family.activity.FamilyQRActivity;
import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.helper.FamilyConnectHelper;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;
import com.ralneza.jojotoy.family.model.ApplyJoinResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.LoginResult;
import com.ralneza.jojotoy.family.model.NewFamilyResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.util.SoundMeter;
import com.ralneza.jojotoy.util.Utils;

import standin.CloudStandIn;
import standin.ToyStandIn;

/** Family jobs from the family tab of the main screen, against the cloud and toy stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
	/**
	 * Registered lazily by login the first time each is used, so every test can share the same two
	 * phones and add more of its own.
	 */
	static final String A = "13800000001", B = "13800000002";
	/**
	 * Written into recording files so that what the cloud stores and what a listener downloads can
	 * be compared byte for byte against it.
	 */
	static final byte[] VOICE = "#!AMR\n voice".getBytes();
	/**
	 * Set fresh by setUp; its uuid is what tests pass to newFamily, and its familyChecks counter
	 * is asserted after a family is created through the UI.
	 */
	ToyStandIn toy;

	@Before
	public void setUp() throws Exception {
		// Must run before anything touches the cloud or the toy, since every helper call in a test
		// goes to what this sets up.
		toy = AppRun.standIns();
		AppRun.wifi("HomeWiFi");
		MessageHelper.getInstance(); // made on the main thread, as the splash does
	}

	/**
	 * Ignores both outcomes: registration is checked only through the login that follows, which
	 * throws if the user cannot log in.
	 */
	static final UserRegisterHelper.IRegisterCallBack NONE = new UserRegisterHelper.IRegisterCallBack() {
		public void onSuccess(BaseResult<Object> result) {}
		public void onFailure(int errorCode) {}
	};

	/** Registers phone (once) and logs it in through the app's own helpers. */
	static void login(final String phone) {
		final CloudStandIn cloud = CloudStandIn.get();
		// Registration runs only when the cloud knows no user id for the phone, so later logins of
		// the same phone in one test skip it.
		if (cloud.userId(phone) == null) {
			UserRegisterHelper.getInstance().getRegisterVerificationCode("phone", phone, NONE, null);
			AppRun.idle(500);
			// The verification code is read back from CloudStandIn, so it exists only after the
			// request above has been handled; that is why the idle sits in between.
			UserRegisterHelper.getInstance().doRegister("phone", phone, "secret", cloud.code(phone), NONE, null);
			AppRun.idle(500);
		}
		// A one-element array so the anonymous callback can set it. A failed login throws
		// AssertionError from inside the callback instead.
		final boolean[] done = new boolean[1];
		UserLoginHelper_V2.getInstance().doLogin_v2(phone, "secret", new UserLoginHelper_V2.IUserLoginCallBack() {
			public void onSuccess(BaseResult<LoginResult> result) { done[0] = true; }
			public void onFaile(int status, String info) { throw new AssertionError("login " + status); }
		}, null);
		// Polls for at most 50 × 100 ms = 5 s; the assertion below then fails if no success
		// arrived.
		for (int i = 0; i < 50 && !done[0]; i++)
			AppRun.idle(100);
		assertTrue(done[0]);
		// The family fetch is awaited but its status is not checked, so login works the same for
		// users with and without a family.
		Call<FamilyInfoResult> family = new Call<FamilyInfoResult>(); // as the splash does
		FamilyHelper.getInstance().familyInfo(family, null);
		family.await();
		// Gives work started by the family answer time to finish before the caller goes on.
		AppRun.idle(1500);
	}

	/** The main screen on its family tab. */
	static ActivityController<V2MainToyControlActivity> familyTab() {
		// setup() takes the activity through create, start and resume; the tab click then switches
		// the container to the family pages.
		ActivityController<V2MainToyControlActivity> run = Robolectric.buildActivity(V2MainToyControlActivity.class).setup();
		run.get().findViewById(R.id.view_tab_chat).performClick();
		AppRun.idle(1500);
		AppRun.show(run.get());
		return run;
	}

	/**
	 * Both the main screen and the family host activity put their pages in this container id, so
	 * the same lookup serves both.
	 */
	static Fragment top(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.v2_user_main_container);
	}

	/**
	 * The 800 ms idle lets the click's requests, dialogs and fragment transactions settle before
	 * the caller inspects the screen.
	 */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
		AppRun.idle(800);
	}

	/** Holds the talk button for two seconds (the recording stays empty: Robolectric's MediaRecorder writes nothing). */
	static File talk(FragmentActivity chat) throws Exception {
		View button = chat.findViewById(R.id.v2_btn_record);
		long t = SystemClock.uptimeMillis();
		// Both events carry downTime t so the UP below ends the same gesture; the UP's event time
		// t + 2000 matches the two seconds idled in between.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The file name is read reflectively after ACTION_DOWN, from whichever fragment is on top,
		// and resolved under SoundMeter.file. The caller can then write into that exact file.
		Field name = V2FamilyChatFragment_2.class.getDeclaredField("recordName");
		name.setAccessible(true);
		File rec = new File(SoundMeter.file, (String) name.get(top(chat)));
		AppRun.idle(2000);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
		AppRun.idle(2000);
		return rec;
	}

	/** The last message of the chat list (and below, its row). */
	static ChatMsgDBEntity last(FragmentActivity chat) {
		AppRun.show(chat);
		ListView list = (ListView) chat.findViewById(R.id.list_chat);
		// The message comes from the adapter, not from a laid-out row, so it is correct even if
		// the row is not drawn yet.
		return (ChatMsgDBEntity) list.getItemAtPosition(list.getCount() - 1);
	}

	static View lastRow(FragmentActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.list_chat);
		// Relies on the list being laid out. Every caller first calls last(), which shows the
		// activity, so the last child is the newest message's row.
		return list.getChildAt(list.getChildCount() - 1);
	}

	/** What binding the last message into a new row prints (its voice icon, not playing, stops its animation). */
	static String bindLast(FragmentActivity chat) throws Exception {
		ListView list = (ListView) chat.findViewById(R.id.list_chat);
		// System.err is swapped to capture what binding prints. The finally block restores it even
		// if getView throws, so later output is not lost.
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(printed, true, "UTF-8"));
		try {
			// A null convertView makes the adapter build a new row, so the binding code for this
			// message runs in full.
			list.getAdapter().getView(list.getCount() - 1, null, list);
		} finally {
			System.setErr(err);
		}
		// Decoded with the same UTF-8 charset the capturing PrintStream encodes with.
		return printed.toString("UTF-8");
	}

	/** Create a family around the toy found on Wi-Fi, open its QR page, then talk (send, notices). */
	@Test
	public void createFamilyAndTalk() throws Exception {
		login(A);
		// A freshly logged-in user without a family must leave the push connection in the NoFamily
		// state.
		assertEquals("no family: the push link may start again", FamilyConnectHelper.FamilyConnectStatus.NoFamily,
				FamilyConnectHelper.getInstance().getConnectStatus());
		ActivityController<V2MainToyControlActivity> mainRun = familyTab();
		V2MainToyControlActivity main = mainRun.get();
		// A user with no family lands on the no-family page of the tab.
		assertTrue(top(main) instanceof V2FamilyNoFamilyFragment);
		click(main.findViewById(R.id.v2_user_main_container), R.id.v2_btn_create_family);
		FragmentActivity host = AppRun.next(V2FamilyNoFamilyFragment.Host.class, 3000);
		ListView toys = (ListView) host.findViewById(R.id.v2_list_jojo);
		// The toy list fills from a Wi-Fi search, so this waits up to 100 × 100 ms = 10 s for a
		// first entry.
		for (int i = 0; i < 100 && toys.getCount() == 0; i++)
			AppRun.idle(100);
		AppRun.show(host);
		// Exactly one toy is found: the one set up for this test.
		assertEquals(1, toys.getCount());
		toys.performItemClick(toys.getChildAt(0), 0, 0);
		AppRun.idle(500);
		AppRun.show(host);
		click(host.findViewById(R.id.v2_user_main_container), R.id.v2_btn_ok);
		AppRun.idle(2000);
		// Confirming the only toy creates the family and closes the host, and the cloud now maps A
		// to a family.
		assertTrue(host.isFinishing());
		assertNotNull(CloudStandIn.get().familyId(A));
		assertEquals(1, toy.familyChecks);
		// back on the tab: the family page with the welcome dialog
		mainRun.pause().resume();
		AppRun.idle(1500);
		AppRun.show(main);
		assertTrue(top(main) instanceof V2FamilyListFragment);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FamilyCreateDialog);
		// The welcome dialog is dismissed so that later latest-dialog lookups and clicks are not
		// taken by it.
		ShadowDialog.getLatestDialog().dismiss();
		// the QR page of the settings holds the family ID
		click(main.findViewById(R.id.v2_user_main_container), R.id.v2_view_family_setting);
		FragmentActivity setting = AppRun.next(V2FamilyNoFamilyFragment.Host.class, 3000);
		AppRun.idle(1500);
		click(AppRun.show(setting).findViewById(R.id.v2_user_main_container), R.id.setting_family_qr);
		FamilyQRActivity qr = AppRun.next(FamilyQRActivity.class, 3000);
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_family_qr)).getDrawable()).getBitmap();
		// The QR bitmap shown is decoded with the app's own decoder, so encoding and decoding must
		// round-trip to the cloud's family id.
		assertEquals(CloudStandIn.get().familyId(A), V2FamilyScanQRFragment.decode(code));
		// the chat: the created notice, then a voice message that fails (no sound recorded) and is resent
		click(main.findViewById(R.id.v2_user_main_container), R.id.v2_view_family_chat);
		FragmentActivity chat = AppRun.next(V2FamilyChatMainActivity.class, 3000);
		AppRun.idle(2000);
		assertEquals(11, last(chat).getComMsgType());
		// Opening the chat must have brought A's push link online.
		assertTrue(CloudStandIn.get().online(A));
		// Robolectric's recorder writes nothing, so sending this recording fails: the newest
		// message is a type 22 with send status 2.
		File rec = talk(chat);
		ChatMsgDBEntity msg = last(chat);
		assertEquals(22, msg.getComMsgType());
		assertEquals(2, msg.getSend_status());
		// Filling the recorded file with VOICE before tapping the row's tips icon lets the resend
		// upload real bytes. It then ends with send status 1 and the cloud holding exactly VOICE.
		FileOutputStream out = new FileOutputStream(rec);
		out.write(VOICE);
		out.close();
		lastRow(chat).findViewById(R.id.img_message_tips).performClick();
		AppRun.idle(3000);
		assertEquals(1, last(chat).getSend_status());
		assertFalse(bindLast(chat).contains("ClassCastException"));
		assertArrayEquals(VOICE, CloudStandIn.get().file(last(chat).getVoice()));
		// playing it once its file is gone stops at once: the row shows no running animation
		assertTrue(rec.delete());
		lastRow(chat).findViewById(R.id.view_msg).performClick();
		AppRun.idle(300);
		AppRun.show(chat);
		// A row still playing would carry an AnimationDrawable as the indicator's background.
		assertFalse(lastRow(chat).findViewById(R.id.img_playing).getBackground() instanceof android.graphics.drawable.AnimationDrawable);
	}

	/** The outcome of one FamilyHelper call: the status of its answer or its error code. */
	static class Call<T> implements FamilyHelper.IBaseCallBack<T> {
		/**
		 * Zero means no answer yet; await relies on that, so a callback that stored status 0 would
		 * be indistinguishable from silence. Both fields are volatile because callbacks may run on
		 * another thread.
		 */
		volatile int code;
		volatile T data;

		public void onSuccess(BaseResult<T> result) {
			// data is written before code, so once a reader sees a non-zero code through the
			// volatile read, it also sees the data.
			data = result.getData();
			code = result.getStatus();
		}

		public void onFailure(int errorcode) {
			code = errorcode;
		}

		/**
		 * Waits at most 50 × 100 ms = 5 s and returns 0 if nothing arrived.
		 */
		int await() {
			for (int i = 0; i < 50 && code == 0; i++)
				AppRun.idle(100);
			return code;
		}
	}

	/** Join by ID, roles, toys, approve and hear, notices: B joins A's family, A approves, A speaks to B. */
	@Test
	public void joinApproveAndHear() throws Exception {
		login(A);
		Call<NewFamilyResult> created = new Call<NewFamilyResult>();
		// A success status of 200 creates A's family around the test's toy, with A's role and the
		// family and toy names given here.
		FamilyHelper.getInstance().newFamily(toy.uuid, "爸爸", "Home", "JOJO", created, this);
		assertEquals(200, created.await());
		String familyId = CloudStandIn.get().familyId(A);
		Call<Object> again = new Call<Object>();
		// Adding the toy that already belongs to A's family must be refused.
		FamilyHelper.getInstance().addJojoToyToFamily(toy.uuid, "JOJO", again, this);
		assertEquals(411, again.await()); // the toy is in a family already
		File voice = new File(SoundMeter.file, "a.amr");
		FileOutputStream out = new FileOutputStream(voice);
		out.write(VOICE);
		out.close();
		Call<UpLoadFileResult> upload = new Call<UpLoadFileResult>();
		// The upload is made while A is logged in; its URL is kept in upload.data and later sent
		// to B as A's voice.
		FamilyHelper.getInstance().fileUpLoad(voice.getPath(), 2, upload, this);
		assertEquals(200, upload.await());

		login(B);
		ActivityController<V2MainToyControlActivity> mainRun = familyTab();
		V2MainToyControlActivity main = mainRun.get();
		click(main.findViewById(R.id.v2_user_main_container), R.id.v2_btn_join_family);
		// The join dialog's ID option opens the host activity on the join-by-ID page.
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_tv_id).performClick();
		FragmentActivity host = AppRun.next(V2FamilyNoFamilyFragment.Host.class, 3000);
		((EditText) host.findViewById(R.id.et_family_id)).setText("NOSUCH");
		click(host.findViewById(R.id.v2_user_main_container), R.id.btn_join_familyid);
		// An unknown ID leaves B on the page with the tip text shown.
		assertEquals("该ID不存在", ((TextView) host.findViewById(R.id.v2_tv_tips)).getText().toString());
		((EditText) host.findViewById(R.id.et_family_id)).setText(familyId.toLowerCase());
		click(host.findViewById(R.id.v2_user_main_container), R.id.btn_join_familyid);
		assertTrue(top(AppRun.show(host)) instanceof V2FamilyJoinSelectRoleFragment);
		click(host.findViewById(R.id.v2_user_main_container), R.id.v2_ckb_role_2);
		click(host.findViewById(R.id.v2_user_main_container), R.id.v2_btn_ok);
		AppRun.idle(1500);
		assertTrue(host.isFinishing());
		// B's application through the UI already exists, so a second one made directly is answered
		// with 412.
		Call<ApplyJoinResult> twice = new Call<ApplyJoinResult>();
		FamilyHelper.getInstance().applyJoinFamily(familyId, "妈妈", "", twice, this);
		assertEquals(412, twice.await());
		mainRun.pause().resume();
		AppRun.idle(1500);
		// With an application pending, the tab shows the waiting page carrying the family ID.
		assertTrue(top(AppRun.show(main)) instanceof V2FamilyWaittingFragment);
		assertEquals(familyId, ((TextView) main.findViewById(R.id.v2_tv_family_id)).getText().toString());

		login(A); // the application waits for A in the chat
		FragmentActivity chat = Robolectric.buildActivity(V2FamilyChatMainActivity.class).setup().get();
		AppRun.idle(3000);
		// The chat is built directly for A; its newest message, type 13, is B's join request, and
		// tapping yes makes the cloud put B in the family.
		assertEquals(13, last(chat).getComMsgType());
		lastRow(chat).findViewById(R.id.btn_confirm_yes).performClick();
		AppRun.idle(1500);
		assertEquals(familyId, CloudStandIn.get().familyId(B));

		login(B); // B hears A
		Call<Object> rename = new Call<Object>();
		FamilyHelper.getInstance().changeFamilyName("Mine", rename, this);
		assertEquals(415, rename.await()); // B is no admin
		chat = Robolectric.buildActivity(V2FamilyChatMainActivity.class).setup().get();
		// The cloud can push A's voice only once B's link is online, so this waits up to 5 s for
		// it.
		for (int i = 0; i < 50 && !CloudStandIn.get().online(B); i++)
			AppRun.idle(100);
		// The cloud pushes A's uploaded file to B as a message. B's chat stores it as a type 21
		// message whose voice_local file must hold exactly VOICE.
		CloudStandIn.get().say(A, upload.data.getUrl(), 2);
		AppRun.idle(3000);
		ChatMsgDBEntity heard = last(chat);
		assertEquals(21, heard.getComMsgType());
		assertArrayEquals(VOICE, readAll(new File(heard.getVoice_local())));
		assertFalse(bindLast(chat).contains("ClassCastException"));
		// hear: B plays it (the player is told the length of the downloaded file)
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(heard.getVoice_local()),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
		lastRow(chat).findViewById(R.id.view_msg).performClick();
		AppRun.idle(300);
		Field player = V2ChatMsgViewAdapter.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		ListView list = (ListView) chat.findViewById(R.id.list_chat);
		// The list adapter is a HeaderViewListAdapter because the chat list has headers, so it is
		// unwrapped to reach the adapter's private player.
		assertTrue(((android.media.MediaPlayer) player.get(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())).isPlaying());
		// Playing a received voice message marks it read.
		assertTrue(last(chat).isReaded());
	}

	/** Family settings (rename, dissolve), join by QR from a photo, withdraw, add a toy. */
	@Test
	public void settingsQrAndWithdraw() throws Exception {
		login(A);
		Call<NewFamilyResult> created = new Call<NewFamilyResult>();
		FamilyHelper.getInstance().newFamily(toy.uuid, "爸爸", "Home", "JOJO", created, this);
		assertEquals(200, created.await());
		String familyId = CloudStandIn.get().familyId(A);
		// The settings page used here is the same host activity opened with the page extra set to
		// setting.
		FragmentActivity setting = settings();
		AppRun.idle(1500);
		click(setting.findViewById(R.id.v2_user_main_container), R.id.admin_setting_family_update);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_input)).setText("Our home");
		// The dialog's buttons live in its own window, so the click searches the dialog's decor
		// view, not the activity.
		click(input.getWindow().getDecorView(), R.id.btn_ok);
		AppRun.idle(1500);
		// The new name must show on the settings page once the rename request is answered.
		assertEquals("Our home", ((TextView) AppRun.show(setting).findViewById(R.id.v2_tv_family_name)).getText().toString());

		login(B);
		ActivityController<V2MainToyControlActivity> mainRun = familyTab();
		V2MainToyControlActivity main = mainRun.get();
		click(main.findViewById(R.id.v2_user_main_container), R.id.v2_btn_join_family);
		ShadowDialog.getLatestDialog().findViewById(R.id.v2_tv_qr).performClick();
		FragmentActivity host = AppRun.next(V2FamilyNoFamilyFragment.Host.class, 3000);
		click(host.findViewById(R.id.v2_user_main_container), R.id.v2_btn_take_photo);
		// The camera answer carries a bitmap under data, built by Utils.Create2DCode from the
		// family ID, so the page reads the ID from a photo of A's QR code.
		Intent photo = new Intent().putExtra("data", Utils.Create2DCode(familyId, null));
		// Uses the intent the take-photo click actually started, so the result is routed back to
		// the request the page made.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, photo);
		AppRun.idle(1500);
		assertTrue(top(AppRun.show(host)) instanceof V2FamilyJoinSelectRoleFragment);
		// a camera that wrote its photo file answers with no thumbnail (handed over as the framework does: starting
		// the camera with a file to write to needs the media provider, which Robolectric lacks)
		top(host).onActivityResult(1, Activity.RESULT_OK, new Intent());
		AppRun.idle(500);
		// The page must stay on role selection, so an answer without a thumbnail neither leaves
		// the page nor breaks it.
		assertTrue(top(AppRun.show(host)) instanceof V2FamilyJoinSelectRoleFragment);
		click(host.findViewById(R.id.v2_user_main_container), R.id.v2_ckb_role_3);
		click(host.findViewById(R.id.v2_user_main_container), R.id.v2_btn_ok);
		AppRun.idle(1500);
		mainRun.pause().resume();
		AppRun.idle(1500);
		// Withdrawing from the waiting page removes B's pending application in the cloud.
		click(main.findViewById(R.id.v2_user_main_container), R.id.v2_btn_cancel_apply);
		AppRun.idle(1500);
		Call<ApplyJoinResult> apply = new Call<ApplyJoinResult>(); // withdrawn: B may apply again
		FamilyHelper.getInstance().applyJoinFamily(familyId, "奶奶", "", apply, this);
		// After withdrawing, a new application succeeds with 200 instead of being refused as a
		// duplicate.
		assertEquals(200, apply.await());

		login(A); // adds a second toy found on Wi-Fi, then dissolves the family
		// A second toy is started for this test only; the finally block stops it even when an
		// assertion fails.
		ToyStandIn toy2 = ToyStandIn.start("127.0.0.3");
		try {
			setting = settings();
			AppRun.idle(1500);
			click(setting.findViewById(R.id.v2_user_main_container), R.id.admin_setting_addjojo);
			ListView toys = (ListView) setting.findViewById(R.id.v2_list_jojo);
			// The list's jojo_uuid has no spaces, so the toy's uuid is stripped before comparing.
			String uuid = toy2.uuid.replace(" ", "");
			int found = -1;
			// The second toy may show up late in the Wi-Fi search, so the list is rescanned every
			// 100 ms for up to 450 rounds (45 s) until the uuid appears.
			for (int t = 0; t < 450 && found < 0; t++) {
				AppRun.idle(100);
				for (int i = 0; i < toys.getCount(); i++)
					if (uuid.equals(((V2FamilyCreatFamilySelectJOJOFragment.ToyFamilyItem) toys.getItemAtPosition(i)).jojo_uuid))
						found = i;
			}
			toys.performItemClick(null, found, found);
			AppRun.idle(1500);
			// Adding the toy is checked in the cloud, which must now map the toy's uuid to A's
			// family.
			assertEquals(familyId, CloudStandIn.get().familyId(uuid));
		} finally {
			toy2.stop();
		}
		setting = settings();
		AppRun.idle(1500);
		click(setting.findViewById(R.id.v2_user_main_container), R.id.admin_setting_family_dissolve);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
		AppRun.idle(1500);
		// Dissolving closes the settings page and leaves A without a family.
		assertTrue(setting.isFinishing());
		assertEquals(null, CloudStandIn.get().familyId(A));
	}

	/** Notices: right after a login (no family fetched yet) the push link's unread join request reaches the chat. */
	@Test
	public void requestReadAtLoginShowsInChat() throws Exception {
		login(A);
		Call<NewFamilyResult> created = new Call<NewFamilyResult>();
		FamilyHelper.getInstance().newFamily(toy.uuid, "爸爸", "Home", "JOJO", created, this);
		assertEquals(200, created.await());
		login(B);
		Call<ApplyJoinResult> apply = new Call<ApplyJoinResult>();
		FamilyHelper.getInstance().applyJoinFamily(CloudStandIn.get().familyId(A), "妈妈", "", apply, this);
		assertEquals(200, apply.await());
		// Clearing the cached family makes the login below run as if the phone had never fetched
		// one.
		FamilyHelper.getInstance().setFamilyInfo(null); // A logs in on a phone that holds no family yet
		final boolean[] done = new boolean[1];
		UserLoginHelper_V2.getInstance().doLogin_v2(A, "secret", new UserLoginHelper_V2.IUserLoginCallBack() {
			public void onSuccess(BaseResult<LoginResult> result) { done[0] = true; }
			// Failure is ignored here; it would show up as A never coming online and the request
			// missing from the chat.
			public void onFaile(int status, String info) {}
		}, null);
		// The request must come in through the push link, so the chat is opened only after A is
		// online and a further second has passed.
		for (int i = 0; i < 50 && !CloudStandIn.get().online(A); i++)
			AppRun.idle(100);
		AppRun.idle(1000);
		FragmentActivity chat = Robolectric.buildActivity(V2FamilyChatMainActivity.class).setup().get();
		AppRun.idle(1500);
		assertEquals(13, last(chat).getComMsgType());
	}

	/** Join by a nearby toy: B finds A's toy on the Wi-Fi, it is in a family already, so B applies to join it. */
	@Test
	public void joinFamilyOfNearbyToy() throws Exception {
		login(A);
		Call<NewFamilyResult> created = new Call<NewFamilyResult>();
		FamilyHelper.getInstance().newFamily(toy.uuid, "爸爸", "Home", "JOJO", created, this);
		assertEquals(200, created.await());
		login(B);
		ActivityController<V2MainToyControlActivity> mainRun = familyTab();
		V2MainToyControlActivity main = mainRun.get();
		click(main.findViewById(R.id.v2_user_main_container), R.id.v2_btn_create_family);
		FragmentActivity host = AppRun.next(V2FamilyNoFamilyFragment.Host.class, 3000);
		ListView toys = (ListView) host.findViewById(R.id.v2_list_jojo);
		// Waits for the first toy and also for its family info. Only with that info does a tap on
		// the toy lead to joining, shown by the role page asserted below, instead of creating a
		// family.
		for (int i = 0; i < 100 && (toys.getCount() == 0
				|| ((V2FamilyCreatFamilySelectJOJOFragment.ToyFamilyItem) toys.getItemAtPosition(0)).jojo_family_info == null); i++)
			AppRun.idle(100);
		AppRun.show(host);
		toys.performItemClick(toys.getChildAt(0), 0, 0);
		AppRun.idle(800);
		assertTrue(top(AppRun.show(host)) instanceof V2FamilyJoinSelectRoleFragment);
		click(host.findViewById(R.id.v2_user_main_container), R.id.v2_ckb_role_2);
		click(host.findViewById(R.id.v2_user_main_container), R.id.v2_btn_ok);
		AppRun.idle(1500);
		assertTrue(host.isFinishing());
		// B's choice of role leaves exactly one pending request for A's family.
		assertEquals(1, CloudStandIn.get().pending(A));
		mainRun.pause().resume();
		AppRun.idle(1500);
		assertTrue(top(AppRun.show(main)) instanceof V2FamilyWaittingFragment);
		assertEquals(CloudStandIn.get().familyId(A), ((TextView) main.findViewById(R.id.v2_tv_family_id)).getText().toString());
		// withdraw, leaving the screen before the answer: back on it, no progress dialog blocks it
		main.findViewById(R.id.v2_btn_cancel_apply).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		mainRun.pause().resume();
		AppRun.idle(1500);
		assertFalse(progress.isShowing());
	}

	/** Answers the join request of the applicant with this role in the chat (button: yes or no). */
	static void answer(FragmentActivity chat, String role, int button) {
		// Each matching row is built fresh through the adapter, so the wanted request is found
		// even when its row is not on screen.
		ListView list = (ListView) chat.findViewById(R.id.list_chat);
		for (int i = 0; i < list.getCount(); i++) {
			ChatMsgDBEntity e = (ChatMsgDBEntity) list.getItemAtPosition(i);
			// Applicants are told apart only by role, so each test gives every applicant a
			// different role.
			if (e != null && e.getComMsgType() == 13 && role.equals(e.getApply_role())) {
				list.getAdapter().getView(i, null, list).findViewById(button).performClick();
				AppRun.idle(1500);
				return;
			}
		}
		// Thrown when no type 13 message carries the role, for example after it was already
		// answered.
		throw new AssertionError("no request of " + role);
	}

	/**
	 * Leaves phone logged in, so the caller must log in again as whoever acts next.
	 */
	static void apply(String phone, String familyId, String role) {
		login(phone);
		Call<ApplyJoinResult> apply = new Call<ApplyJoinResult>();
		FamilyHelper.getInstance().applyJoinFamily(familyId, role, "", apply, null);
		assertEquals(200, apply.await());
	}

	/** Refuse a join, family settings (kick from the members grid, own role, notice settings, quit), a member's page. */
	@Test
	public void membersKickRoleAndQuit() throws Exception {
		final String C = "13800000003", D = "13800000004", E = "13800000005";
		login(A);
		Call<NewFamilyResult> created = new Call<NewFamilyResult>();
		FamilyHelper.getInstance().newFamily(toy.uuid, "爸爸", "Home", "JOJO", created, this);
		assertEquals(200, created.await());
		String familyId = CloudStandIn.get().familyId(A);
		// Four applicants with distinct roles, so answer can find each request by role alone.
		apply(B, familyId, "妈妈");
		apply(C, familyId, "奶奶");
		apply(D, familyId, "儿子");
		apply(E, familyId, "爷爷");

		login(A); // refuses D, lets B and C in, then kicks B in the members grid
		FragmentActivity chat = Robolectric.buildActivity(V2FamilyChatMainActivity.class).setup().get();
		AppRun.idle(3000);
		// D is refused first; the three accepts follow, and D must end with no family while C has
		// joined.
		answer(AppRun.show(chat), "儿子", R.id.btn_confirm_no);
		answer(chat, "妈妈", R.id.btn_confirm_yes);
		answer(chat, "奶奶", R.id.btn_confirm_yes);
		answer(chat, "爷爷", R.id.btn_confirm_yes);
		assertEquals(null, CloudStandIn.get().familyId(D));
		assertEquals(familyId, CloudStandIn.get().familyId(C));
		FragmentActivity setting = settings();
		AppRun.idle(1500);
		// Edit mode exposes each member's delete button in the grid.
		click(setting.findViewById(R.id.v2_user_main_container), R.id.right_button_edit);
		android.widget.GridView grid = (android.widget.GridView) AppRun.show(setting).findViewById(R.id.gridview);
		String idB = CloudStandIn.get().userId(B);
		// B's cell is found by comparing member user IDs; only a matching cell's delete button is
		// clicked, and the confirm dialog it opens is accepted.
		for (int i = 0; i < grid.getCount(); i++)
			if (idB.equals(((com.ralneza.jojotoy.family.model.Members) grid.getItemAtPosition(i)).getUserId()))
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgbtn_delete_member).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
		AppRun.idle(1500);
		assertEquals(null, CloudStandIn.get().familyId(B));
		// a member's page: E's, opened from the grid: the admin may not rename E, but may remove E
		setting = settings();
		AppRun.idle(1500);
		grid = (android.widget.GridView) AppRun.show(setting).findViewById(R.id.gridview);
		String idE = CloudStandIn.get().userId(E);
		for (int i = 0; i < grid.getCount(); i++)
			if (idE.equals(((com.ralneza.jojotoy.family.model.Members) grid.getItemAtPosition(i)).getUserId()))
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.img_bg_member).performClick();
		AppRun.idle(1500);
		View page = AppRun.show(setting).findViewById(R.id.v2_user_main_container);
		assertTrue(top(setting) instanceof V2UserManagerragment);
		// On E's page the admin sees the info controls hidden, so E cannot be renamed from here,
		// while the tick action still removes E.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.v2_view_user_info_control).getVisibility());
		click(page, R.id.v2_tv_tick);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
		AppRun.idle(1500);
		assertEquals(null, CloudStandIn.get().familyId(E));

		login(C); // takes another role, turns the earpiece on, then quits
		setting = settings();
		AppRun.idle(1500);
		click(setting.findViewById(R.id.v2_user_main_container), R.id.setting_personal_update);
		click(AppRun.show(setting).findViewById(R.id.v2_user_main_container), R.id.v2_tv_update_name);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_input)).setText("外婆");
		click(input.getWindow().getDecorView(), R.id.btn_ok);
		AppRun.idle(1500);
		// The family is fetched again so FamilyHelper's current user name reflects the new role.
		Call<FamilyInfoResult> info = new Call<FamilyInfoResult>();
		FamilyHelper.getInstance().familyInfo(info, null);
		info.await();
		assertEquals("外婆", FamilyHelper.getInstance().getCurrentUserName());
		ActivityController<V2MainToyControlActivity> mainRun = familyTab();
		click(mainRun.get().findViewById(R.id.v2_user_main_container), R.id.v2_view_notice_setting);
		V2FamilySettingNormalActivity notices = AppRun.next(V2FamilySettingNormalActivity.class, 3000);
		// The toggle is checked against the value read before the click, so the test holds
		// whichever mode the config starts in.
		boolean earpiece = com.ralneza.jojotoy.JojoConfig.getInstance().isHandsetMode();
		click(AppRun.show(notices).getWindow().getDecorView(), R.id.ck_handset_mode);
		assertEquals(!earpiece, com.ralneza.jojotoy.JojoConfig.getInstance().isHandsetMode());
		setting = settings();
		AppRun.idle(1500);
		click(setting.findViewById(R.id.v2_user_main_container), R.id.setting_quit_family);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
		AppRun.idle(1500);
		// Quitting closes the settings page and leaves C without a family in the cloud.
		assertTrue(setting.isFinishing());
		assertEquals(null, CloudStandIn.get().familyId(C));
	}

	/** Notices: A lets two applicants in, tapping the second request before the first reply; each reply takes its own row. */
	@Test
	public void twoRequestsAnsweredAtOnce() throws Exception {
		final String C = "13800000003", D = "13800000004";
		login(A);
		Call<NewFamilyResult> created = new Call<NewFamilyResult>();
		FamilyHelper.getInstance().newFamily(toy.uuid, "爸爸", "Home", "JOJO", created, this);
		assertEquals(200, created.await());
		String familyId = CloudStandIn.get().familyId(A);
		apply(B, familyId, "妈妈");
		apply(C, familyId, "奶奶");
		apply(D, familyId, "爷爷");
		login(A);
		FragmentActivity chat = Robolectric.buildActivity(V2FamilyChatMainActivity.class).setup().get();
		AppRun.idle(3000);
		ListView list = (ListView) AppRun.show(chat).findViewById(R.id.list_chat);
		// Slot 0 holds B's yes button and slot 1 C's; D's request is skipped here.
		View[] yes = new View[2];
		for (int i = 0; i < list.getCount(); i++) {
			ChatMsgDBEntity e = (ChatMsgDBEntity) list.getItemAtPosition(i);
			if (e != null && e.getComMsgType() == 13 && !"爷爷".equals(e.getApply_role()))
				yes["妈妈".equals(e.getApply_role()) ? 0 : 1] = list.getAdapter().getView(i, null, list).findViewById(R.id.btn_confirm_yes);
		}
		// The two clicks run back to back with no idle, so the second reply is sent before the
		// first is answered. Both B and C must still end up in the family.
		yes[0].performClick();
		yes[1].performClick();
		AppRun.idle(1500);
		assertEquals(familyId, CloudStandIn.get().familyId(B));
		assertEquals(familyId, CloudStandIn.get().familyId(C));
		answer(chat, "爷爷", R.id.btn_confirm_yes); // D's request is still listed
		assertEquals(familyId, CloudStandIn.get().familyId(D));
	}

	/** Session and notices: B, on the main screen, is kicked by A (from A's phone) and sees the notice at once. */
	@Test
	public void kickedMemberSeesNotice() throws Exception {
		login(A);
		Call<NewFamilyResult> created = new Call<NewFamilyResult>();
		FamilyHelper.getInstance().newFamily(toy.uuid, "爸爸", "Home", "JOJO", created, this);
		assertEquals(200, created.await());
		apply(B, CloudStandIn.get().familyId(A), "妈妈");
		login(A);
		FragmentActivity chat = Robolectric.buildActivity(V2FamilyChatMainActivity.class).setup().get();
		AppRun.idle(3000);
		answer(chat, "妈妈", R.id.btn_confirm_yes);
		// A's token is kept before B logs in, because the kick below is sent through
		// FamilyController with A's token while the app runs as B.
		String tokenA = UserLoginHelper_V2.getInstance().getUserToken();
		login(B);
		V2MainToyControlActivity main = Robolectric.buildActivity(V2MainToyControlActivity.class).setup().get();
		// The kick notice reaches B through the push link, so this waits up to 5 s for B to be
		// online.
		for (int i = 0; i < 50 && !CloudStandIn.get().online(B); i++)
			AppRun.idle(100);
		final boolean[] kicked = new boolean[1];
		com.ralneza.jojotoy.family.controller.FamilyController.getInstance().kickFamilyMember(tokenA, CloudStandIn.get().userId(B),
				new com.ralneza.jojotoy.family.controller.FamilyController.IBaseListener<Object>() {
					public void onSuccess(BaseResult<Object> result) { kicked[0] = result.getStatus() == 200; }
					public void onFailure(int errorCode) {}
				}, null);
		AppRun.idle(2000);
		assertTrue(kicked[0]);
		// Taken from the latest dialog, it must be showing with the kick message, and B's cached
		// family info must be cleared.
		Dialog notice = ShadowDialog.getLatestDialog();
		AppRun.show(main);
		assertTrue(notice.isShowing());
		assertEquals("您已被管理员踢出家庭圈", ((TextView) notice.findViewById(R.id.tx_dialog_message)).getText().toString());
		assertEquals(null, FamilyHelper.getInstance().getFamilyInfo());
	}

	/** The family settings page, as the family tab opens it. */
	static FragmentActivity settings() {
		// setup() runs the host through create, start and resume with the page extra set, so the
		// caller gets the family settings page ready to use.
		return Robolectric.buildActivity(V2FamilyNoFamilyFragment.Host.class, new Intent().putExtra("page", "setting")).setup().get();
	}

	static byte[] readAll(File f) throws Exception {
		// Reads the whole file into memory; used to compare a downloaded voice file with VOICE.
		return java.nio.file.Files.readAllBytes(f.toPath());
	}
}
