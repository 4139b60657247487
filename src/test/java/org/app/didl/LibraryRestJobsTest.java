/*
 * Exercises three library areas without the app screens: a DIDL music track put into ContentTree,
 * browsed through ContentDirectoryService and served over HTTP by HttpServer; DoubleStatList
 * summaries and reduce; and NetRequestTTPODImpl refusing a request with no device.
 */
package org.app.didl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.common.util.MimeType;


import com.bravevan.library.musicsource.ttpod.impl.NetRequestTTPODImpl;
import com.bravevan.library.net.HttpResponseHandler;

import primitive.collection.DoubleFunction;
import primitive.collection.DoubleStatList;

/** The public calls of org.app.didl, primitive.collection and musicsource that work here. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRestJobsTest {
	@Test
	public void mediaServerBrowsesAndServesAFile() throws Exception {
		File f = File.createTempFile("song", ".mp3");
		Files.write(f.toPath(), "ID3 story".getBytes("UTF-8"));
		MusicTrack track = new MusicTrack("7", "0", "Little Star", "JOJO", "Nights", new PersonWithRole("JOJO", "Performer"),
				new Res(new MimeType("audio", "mpeg"), f.length(), "http://127.0.0.1:8193/7"));
		track.replaceFirstProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create("http://127.0.0.1/art.jpg")));
		// The track is added to the root container, so browsing "0" lists it, and also put under
		// "7" with its file path, which the server uses for /7.
		ContentTree.getRoot().getContainer().addItem(track);
		ContentTree.put("7", new BrowseItem("7", track, f.getPath()));

		String children = new ContentDirectoryService().browse("0", true);
		assertTrue(children, children.contains("Little Star"));
		// Browsing "7" with false returns the item's own DIDL, which is parsed back to check its
		// title and album art.
		MusicTrack back = DidlTracks.fromXml(new ContentDirectoryService().browse("7", false));
		assertEquals("Little Star", back.getTitle());
		assertEquals("http://127.0.0.1/art.jpg", org.app.didl.scan.DidlDump.getAlbumArtUri(back));

		new HttpServer(8193);
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8193/7").openConnection();
		assertArrayEquals(Files.readAllBytes(f.toPath()), read(c.getInputStream()));
		// No item is registered under "8", so the server answers 404.
		assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:8193/8").openConnection()).getResponseCode());
	}

	@Test
	public void doubleStatListSummarises() {
		DoubleStatList l = new DoubleStatList();
		// For 1, 2, 3 and 6: n = 4, sum = 12, avg = 3; squared deviations 4, 1, 0 and 9 sum to 14,
		// and 14 / 4 = 3.5, the var line expected.
		for (double d : new double[] { 1, 2, 3, 6 }) l.add(d);
		Object stats = l.stats();
		assertTrue(stats.toString(), stats.toString().matches("(?s)n += 4\nmin += 1.0\nmax += 6.0\nsum += 12.0\navg += 3.0\n.*var += 3.5\n"));
		assertEquals(12, l.sum(), 0);
		// Starting from 1, reduce multiplies each value in: 1·1·2·3·6 = 36.
		assertEquals(36, l.reduce(1, new DoubleFunction() {
			@Override
			public double accumulate(double acc, double v) {
				return acc * v;
			}
		}), 0);
	}

	@Test
	public void musicSourceRequestWithoutDeviceFailsAtOnce() {
		final List<Throwable> failures = new ArrayList<Throwable>();
		// The null device must make onFailure run before the call returns, since the list is
		// checked right after it.
		NetRequestTTPODImpl.newInstance().getTTPODRankList(null, new HttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				throw new AssertionError("no request without a device");
			}

			@Override
			public void onFailure(Throwable t) {
				failures.add(t);
			}
		});
		// Exactly one failure, an IllegalArgumentException, and no success call.
		assertEquals(1, failures.size());
		assertTrue(failures.get(0) instanceof IllegalArgumentException);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}
}
