package com.ralneza.jojotoy.wad.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brinovel.jojotoy.R;
import com.ralneza.jojotoy.AppRun;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;

import standin.ToyStandIn;

/** The phone's HTTP server serves alarm sounds and receives recordings (play lists: MainToyControlJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class ToyHelperJobsTest {
	private ToyStandIn toy;
	/**
	 * Each callback appends its tag, a space and the file path, so the four-character "rec "
	 * prefix is stripped below to get the path.
	 */
	private final List<String> got = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		toy = AppRun.standIns();
		AppRun.wifi("HomeWiFi");
		// A previous test may leave the current IP cleared, so it is set again here.
		ToyPlayHelper.getInstance().setCurrentToyIP(toy.ip);
		HttpServerHelper.getInstance().setWadServerCallBack(new HttpServerHelper.IWadServerCallback() {
			public void onReceivePlayList(String f) { got.add("list " + f); }
			public void onReceiveFavoriteList(String f) { got.add("fav " + f); }
			public void onReceiveRecordList(String f) { got.add("reclist " + f); }
			public void onReceiveRecord(String f) { got.add("rec " + f); }
			// Progress is ignored so that got counts only finished transfers.
			public void onReceiveProgress(int p) { }
		});
	}

	@After
	public void tearDown() {
		HttpServerHelper.getInstance().stopHttpServer();
	}

	private static final ToyPlayController.ICommandCallBack NONE = new ToyPlayController.ICommandCallBack() {
		public void onSuccess(String content) { }
		public void onFailure(int excp) { }
	};

	/**
	 * Makes at most 100 idles of 100 ms, about 10 s, and stops as soon as got has n entries; the
	 * failure message shows what did arrive.
	 */
	private void waitFor(String what, int n) {
		for (int t = 0; t < 100 && got.size() < n; t++) AppRun.idle(100);
		assertTrue(what + ": " + got, got.size() >= n);
	}

	@Test
	public void phoneServerServesAlarmSoundAndReceivesRecording() throws Exception {
		toy.addRecord("20260101120000", 3, new byte[] { 1, 2, 3 });
		ToyPlayHelper.getInstance().getRecord(this, 0, NONE);
		waitFor("recording upload", 1);
		// Drops the "rec " tag to leave the saved file's path, then compares its bytes.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(got.get(0).substring(4)).toPath()));

		toy.alarms[0] = "1:070000:1111100:5";
		ToySettingHelper.getInstance().setAlarmMusic(0, R.raw.alarm1, null, null, this);
		// Waits up to 50 × 100 ms for the upload; there is no assertion here, because the byte
		// comparison below fails if the upload never happened.
		for (int t = 0; t < 50 && !toy.alarmDownload.equals("SUCCESS"); t++) AppRun.idle(100);
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.alarm1);
		byte[] raw = new byte[in.available()];
		in.read(raw);
		assertArrayEquals(raw, toy.files.get("alarm1.mp3"));
	}

	@Test
	public void playStatusPollStopsWhenStoppedWithARequestPending() throws Exception {
		ToyPlayHelper.getInstance().startChkPlayStatus(this);
		ToyPlayHelper.getInstance().stopChkPlayStatus();
		AppRun.idle(5000);
		// Five idle seconds leave room for further polls, so a count of exactly 1 shows that the
		// pending request went out and no later one followed.
		assertEquals(1, toy.commands.stream().filter(c -> c.equals("getPlayerStatus")).count());
	}

	@Test
	public void aToyFoundAgainAfterItDiedIsKeptPastItsFirstFailedPoll() throws Exception {
		toy.stop();
		ToyPlayHelper.getInstance().startChkPlayStatus(this);
		// Allows up to 200 × 100 ms for the failing polls to clear the IP.
		for (int t = 0; t < 200 && ToyPlayHelper.getInstance().getCurrentIP() != null; t++) AppRun.idle(100);
		assertNull("dropped after six failed polls", ToyPlayHelper.getInstance().getCurrentIP());
		ToyPlayHelper.getInstance().setCurrentToyIP(toy.ip); // found again, and it fails at once
		ToyPlayHelper.getInstance().startChkPlayStatus(this);
		// The toy stays stopped, so the polls in these three seconds fail, yet the IP must survive
		// them.
		AppRun.idle(3000);
		ToyPlayHelper.getInstance().stopChkPlayStatus();
		assertEquals(toy.ip, ToyPlayHelper.getInstance().getCurrentIP());
	}
}
