/*
 * Robolectric tests that drive the library's UPnP helpers for AVTransport, RenderingControl,
 * PlayQueue and GENA subscription against a ToyStandIn obtained from AppRun.standIns. Before each
 * test, the cling Android service is bound through Robolectric's shadow, a WiimuUpnpTemplate
 * search runs, and the first discovered device is kept. Each action reports into a Result, which
 * blocks the test thread until the outcome arrives, so the calls run strictly one after another.
 */
package com.bravevan.library.upnp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.support.playqueue.callback.PlayListXmlBuilder;
import org.teleal.cling.support.playqueue.callback.listinfo.ListInfoItem;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;

import android.app.Application;
import android.content.ComponentName;

import com.bravevan.library.model.AlbumInfo;
import com.bravevan.library.upnp.IWiimuActionCallback;
import com.bravevan.library.upnp.IWiimuSubscriptionEventCallback;
import com.bravevan.library.upnp.WiimuUpnpTemplate;
import com.ralneza.jojotoy.AppRun;

import standin.ToyStandIn;

/** The library's UPnP control calls against the toy stand-in found by discovery. */
@RunWith(RobolectricTestRunner.class)
public class WiimuUpnpJobsTest {
	/**
	 * The toy's public fields (status, volume, playList, index) are asserted directly, next to the
	 * UPnP answers.
	 */
	private ToyStandIn toy;
	private Device device;

	/** Binds the UPnP service through the library's template and waits for the toy to be found. */
	@Before
	public void discover() throws Exception {
		toy = AppRun.standIns();
		Application app = RuntimeEnvironment.getApplication();
		// Without this, the template's bindService would get no binder from Robolectric and
		// discovery would never start.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AndroidUpnpServiceImpl.class),
				Robolectric.setupService(AndroidUpnpServiceImpl.class).onBind(null));
		final BlockingQueue<Device> found = new LinkedBlockingQueue<Device>();
		new WiimuUpnpTemplate(app, new DefaultRegistryListener() {
			@Override
			public void deviceAdded(Registry registry, Device d) {
				found.add(d);
			}
		}).initUpnpSearch();
		// Gives the search 50 ms of idling before the 10-second wait for the first device.
		AppRun.idle(50);
		// poll returns null after 10 seconds with no device, which then fails assertNotNull.
		device = found.poll(10, TimeUnit.SECONDS);
		assertNotNull("toy found by discovery", device);
		// Checks by model name that the device found is the toy.
		assertEquals("Smart JOJO-1", device.getDetails().getModelDetails().getModelName());
	}

	@Test
	public void transportVolumeAndQueue() throws Exception {
		AlbumInfo a = track("Little Star", "http://127.0.0.1/star.mp3");
		Result r = new Result();
		WiimuUpnpActionCaller.getAVTransportHelper().setAVTransportURI(a.playUri, XmlAlbumInfo.toXml(a), device, r);
		// Each action call must be followed by ok() or failed(); otherwise its outcome stays
		// queued and is read as the next call's answer.
		r.ok();
		WiimuUpnpActionCaller.getAVTransportHelper().play(device, r);
		r.ok();
		assertEquals("play", toy.status);
		WiimuUpnpActionCaller.getAVTransportHelper().getTransportInfo(device, r);
		assertEquals("PLAYING", r.ok().get("CurrentTransportState").toString());
		WiimuUpnpActionCaller.getAVTransportHelper().getPositionInfo(device, r);
		Map out = r.ok();
		assertEquals("http://127.0.0.1/star.mp3", out.get("TrackURI").toString());
		// The track's duration of 215 seconds is 3 × 60 + 35, so the toy should report "00:03:35".
		assertEquals("00:03:35", out.get("TrackDuration").toString());

		WiimuUpnpActionCaller.getRenderingControlHelper().setVolume(30, device, r);
		r.ok();
		assertEquals(30, toy.volume);
		WiimuUpnpActionCaller.getRenderingControlHelper().getVolume(device, r);
		assertEquals("30", r.ok().get("CurrentVolume").toString());

		ListInfoItem list = new ListInfoItem();
		list.name = "Bedtime";
		list.source = "JOJO";
		List<AlbumInfo> tracks = new ArrayList<AlbumInfo>();
		tracks.add(a);
		// The "&" in this title exercises escaping in the queue XML built by PlayListXmlBuilder.
		tracks.add(track("Moon & Sea", "http://127.0.0.1/moon.mp3"));
		WiimuUpnpActionCaller.getPlayQueueHelper().createQueue(PlayListXmlBuilder.buildPlayList(list, tracks), device, r);
		r.ok();
		// Index 2 selects the second track, "Moon & Sea", as the following assertion checks
		// against the toy's current play list entry.
		WiimuUpnpActionCaller.getPlayQueueHelper().playQueueWithIndex("Bedtime", 2, device, r);
		r.ok();
		assertEquals("Moon & Sea", toy.playList.get(toy.index).get("StoryName").getAsString());
		WiimuUpnpActionCaller.getPlayQueueHelper().browseQueue("Bedtime", device, r);
		String context = r.ok().get("QueueContext").toString();
		// The queue the toy answers with must count both tracks and include the second track's
		// URI.
		assertTrue(context, context.contains("<TrackNumber>2</TrackNumber>") && context.contains("moon.mp3"));
	}

	@Test
	public void actionTheDeviceFailsReportsTheUpnpError() throws Exception {
		Result r = new Result();
		// The toy has no queue of this name, so the action must fail rather than succeed.
		WiimuUpnpActionCaller.getPlayQueueHelper().playQueueWithIndex("NoSuchQueue", 1, device, r);
		Exception e = r.failed();
		// The failure message must carry both the HTTP status 500 and the UPnP error code 402 in
		// parentheses.
		assertTrue(e.getMessage(), e instanceof WiimuActionFailureException && e.getMessage().contains("500")
				&& e.getMessage().contains("(402)"));
	}

	@Test
	public void subscriptionEventReceived() throws Exception {
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		WiimuUpnpActionCaller.getSubscriptEventHelper().subscriptEventRenderingControl(device, new IWiimuSubscriptionEventCallback() {
			public void failed(GENASubscription s, UpnpResponse response, Exception e, String msg) {
				events.add("failed " + msg);
			}

			public void eventsMissed(GENASubscription s, int n) {
			}

			public void eventReceived(GENASubscription s) {
				events.add(String.valueOf(s.getCurrentValues().get("LastChange")));
			}

			public void established(GENASubscription s) {
			}

			public void ended(GENASubscription s, CancelReason reason, UpnpResponse response) {
			}
		});
		// The first event arrives on subscription and carries the initial Master volume of 50. The
		// setMute call then passes a null callback, so its own outcome is ignored, and only the
		// Mute event with val 1 is checked.
		assertTrue(events.poll(5, TimeUnit.SECONDS).contains("<Volume channel=\"Master\" val=\"50\"/>"));
		WiimuUpnpActionCaller.getRenderingControlHelper().setMute(true, device, null);
		String event = events.poll(5, TimeUnit.SECONDS);
		assertTrue(event, event.contains("<Mute channel=\"Master\" val=\"1\"/>"));
	}

	private static AlbumInfo track(String title, String uri) {
		AlbumInfo a = new AlbumInfo();
		a.title = title;
		a.artist = "JOJO";
		a.playUri = uri;
		a.duration = 215;
		// The song id is the first four characters of the title: "Little Star" gives "Litt" and
		// "Moon & Sea" gives "Moon". Titles shorter than four characters would throw
		// StringIndexOutOfBoundsException.
		a.song_id = title.substring(0, 4);
		return a;
	}

	/** Waits for one outcome of an action call. */
	static final class Result implements IWiimuActionCallback {
		/**
		 * Holds success maps and exceptions in arrival order; one entry is taken per ok() or
		 * failed() call.
		 */
		private final BlockingQueue<Object> q = new LinkedBlockingQueue<Object>();

		public void success(Map out) {
			q.add(out);
		}

		public void failure(Exception e) {
			q.add(e);
		}

		Map ok() throws Exception {
			Object o = q.poll(10, TimeUnit.SECONDS);
			// A failure becomes an AssertionError that carries the exception as its cause.
			if (o instanceof Exception) throw new AssertionError("action failed", (Exception) o);
			assertNotNull("no answer", o);
			return (Map) o;
		}

		Exception failed() throws Exception {
			Object o = q.poll(10, TimeUnit.SECONDS);
			// Fails both on a 10-second timeout (null) and on a success map.
			assertTrue("expected a failure, got " + o, o instanceof Exception);
			return (Exception) o;
		}
	}
}
