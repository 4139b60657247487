/*
 * Builds play-queue and key-mapping XML with the library's writers (PlayListXmlBuilder and
 * KeyItem.toXml) and reads it back with its parsers (TotalQueueParseHandler, XmlAlbumInfo and
 * KeyMappingQueueXml.KeyListHandler under a JDK SAX parser). The values carry &, < and >, entity
 * text and CDATA, so each test checks that text survives writing and parsing unchanged.
 */
package org.teleal.cling.support.playqueue.callback.keymapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.PlayListXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.TotalQueueParseHandler;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.BrowseQueueInfo;
import org.teleal.cling.support.playqueue.callback.listinfo.ListInfoItem;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;

import com.bravevan.library.model.AlbumInfo;

/** The play-queue and key-mapping XML, built and parsed back by the library's own code. */
@RunWith(RobolectricTestRunner.class)
public class QueueXmlJobsTest {
	@Test
	public void playQueueXmlRoundTrip() throws Exception {
		ListInfoItem list = new ListInfoItem();
		list.name = "Bedtime";
		list.source = "JOJO";
		// The & in the query must be escaped or wrapped when written; it comes back wrapped in
		// CDATA, hence unwrapCdata below.
		list.searchUrl = "http://127.0.0.1/search?q=a&b";
		list.quality = 2;
		List<AlbumInfo> tracks = new ArrayList<AlbumInfo>();
		// The second title holds &, < and >, which must survive both the queue XML and the track's
		// embedded metadata.
		for (String title : new String[] { "Little Star", "Moon & <Sea>" }) {
			AlbumInfo a = new AlbumInfo();
			a.title = title;
			a.artist = "JOJO";
			a.album = "Nights";
			a.albumArtURI = "http://127.0.0.1/art.jpg";
			// tracks.size() is read before the add, so the play URIs end in 0.mp3 and 1.mp3.
			a.playUri = "http://127.0.0.1/" + tracks.size() + ".mp3";
			a.duration = 215;
			tracks.add(a);
		}
		String xml = PlayListXmlBuilder.buildPlayList(list, tracks);

		BrowseQueueInfo info = new TotalQueueParseHandler(xml).getResult();
		// Two tracks give trackNumber "2", and the expected lastPlayIndex is "1".
		assertEquals("2", info.trackNumber);
		assertEquals("2", info.quality);
		assertEquals("1", info.lastPlayIndex);
		assertEquals(list.searchUrl, XmlCdataUtil.unwrapCdata(info.searchUrl));

		// Tracks are numbered from 1, so <Track2> is the second title.
		String meta = xml.substring(xml.indexOf("<Track2>"));
		// The 10 skipped characters are the length of <Metadata>; the text up to </Metadata> is
		// the DIDL passed to XmlAlbumInfo.
		meta = meta.substring(meta.indexOf("<Metadata>") + 10, meta.indexOf("</Metadata>"));
		AlbumInfo back = XmlAlbumInfo.parseXml(meta);
		assertEquals("Moon & <Sea>", back.title);
		assertEquals("JOJO", back.artist);
		assertEquals("Nights", back.album);
		assertEquals("http://127.0.0.1/art.jpg", back.albumArtURI);
		assertEquals(215, back.duration);
	}

	@Test
	public void keyMappingXmlRoundTrip() throws Exception {
		KeyItem story = new KeyItem();
		// The name holds the literal text &amp; and is expected back as a plain &, one level of
		// decoding.
		story.name = "Story &amp; song";
		story.source = "JOJO";
		story.url = "http://127.0.0.1/1.mp3";
		story.metadata = "<DIDL-Lite/>";
		story.hasUrl = true;
		KeyItem empty = new KeyItem();
		empty.name = "Empty";
		// The third key is a default KeyItem, whose name is expected to parse back as an empty
		// string.
		String xml = "<?xml version=\"1.0\"?><KeyList><Key>" + story.toXml() + "</Key><Key>" + empty.toXml() + "</Key><Key>"
				+ new KeyItem().toXml() + "</Key></KeyList>";

		KeyMappingQueueXml.KeyListHandler h = new KeyMappingQueueXml.KeyListHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), h);
		List<KeyItem> keys = h.getItems();
		assertEquals(3, keys.size());
		assertEquals("Story & song", keys.get(0).name);
		assertEquals("http://127.0.0.1/1.mp3", keys.get(0).url);
		assertEquals("<DIDL-Lite/>", keys.get(0).metadata);
		assertTrue(keys.get(0).hasUrl);
		assertEquals("Empty", keys.get(1).name);
		// The second key sets no URL, and hasUrl reads back false.
		assertFalse(keys.get(1).hasUrl);
		assertEquals("", keys.get(2).name);
	}

	@Test
	public void metadataWithCdataArtistAndAlbumArt() throws Exception {
		// Artist and album art come in CDATA sections, and the artist also carries a role
		// attribute; both must come back as the bare text.
		AlbumInfo a = XmlAlbumInfo.parseXml("<DIDL-Lite><item><dc:title>Little Star</dc:title><upnp:artist role=\"Performer\"><![CDATA[JOJO]]></upnp:artist>"
				+ "<upnp:albumArtURI><![CDATA[http://127.0.0.1/art.jpg]]></upnp:albumArtURI></item></DIDL-Lite>");
		assertEquals("JOJO", a.artist);
		assertEquals("http://127.0.0.1/art.jpg", a.albumArtURI);
	}

	@Test
	public void keyUrlWithQueryStringRoundTrip() throws Exception {
		KeyItem story = new KeyItem();
		story.name = "Story";
		// The & in a key URL must survive toXml and the SAX parse unchanged.
		story.url = "http://127.0.0.1/list?id=1&page=2";
		story.hasUrl = true;
		KeyMappingQueueXml.KeyListHandler h = new KeyMappingQueueXml.KeyListHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(("<KeyList><Key>" + story.toXml() + "</Key></KeyList>").getBytes("UTF-8")), h);
		assertEquals(story.url, h.getItems().get(0).url);
	}
}
