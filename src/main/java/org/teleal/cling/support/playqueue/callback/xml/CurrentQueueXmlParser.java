/*
 * Parses a current-queue XML document with SAX, collecting one AlbumInfo per track into a
 * ListInfoContainer. parseCurrentQueue first renames every numbered <TrackN> element to
 * <TrackRoot> so the handler can match a single name, then runs CurrentQueueHandler over the UTF-8
 * bytes. The handler remembers the last opened element in currentElement and routes each text
 * chunk by that name. List fields go into a ListInfoItem. Each track's URL and Metadata text are
 * buffered and turned into an AlbumInfo when Metadata closes, and the album is added when the
 * TrackRoot closes.
 */
package org.teleal.cling.support.playqueue.callback.xml;

import android.util.Log;

import com.bravevan.library.model.AlbumInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teleal.cling.support.playqueue.callback.listinfo.ListInfoContainer;
import org.teleal.cling.support.playqueue.callback.listinfo.ListInfoItem;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class CurrentQueueXmlParser {
	/**
	 * State is per document and startDocument resets nothing, so each parse needs a new handler,
	 * as parseCurrentQueue creates.
	 */
	static final class CurrentQueueHandler extends DefaultHandler {
		ListInfoContainer playQueue = null;
		/**
		 * Created only when ListName closes, so SourceName, SearchUrl and the numeric list fields
		 * must come after ListName to have an item to write into.
		 */
		private ListInfoItem currentSource = null;
		private AlbumInfo currentAlbum = null;
		/**
		 * These buffers gather text that may arrive over several characters() calls:
		 * listNameBuffer once per PlayList, urlBuffer and metadataBuffer afresh for each
		 * TrackRoot.
		 */
		private StringBuffer metadataBuffer = null;
		private StringBuffer urlBuffer = null;
		private StringBuffer listNameBuffer = null;
		/**
		 * Set at each element start and not cleared in endElement, so text that follows a closing
		 * tag is still routed by the last opened element's name.
		 */
		private String currentElement = null;

		public final ListInfoContainer getResult() {
			return playQueue;
		}

		@Override
		public final void characters(char[] caracteres, int start, int length)
				throws SAXException {
			if (currentElement != null) {
				// Each chunk is trimmed on its own before it is appended to a buffer or assigned
				// to a field.
				String Value = new String(caracteres, start, length).trim();
				Log.v("label", currentElement + ";" + length + ","
						+ caracteres.length + "==>Value:" + Value);
				if (currentElement.equals("PlayList")) {
				} else if (currentElement.equals("ListName")) {
					listNameBuffer.append(Value);
				} else if (currentElement.equals("ListInfo")) {
				} else if (currentElement.equals("SourceName")) {
					currentSource.source = Value;
				} else if (currentElement.equals("SearchUrl")) {
					currentSource.searchUrl = Value;
				} else if (currentElement.equals("TrackNumber")) {
					// Unparsable numbers, including empty text, fall back to 0 instead of aborting
					// the parse; Quality, UpdateTime and LastPlayIndex follow the same rule.
					try {
						currentSource.trackNumber = Integer.parseInt(Value);
					} catch (Exception exception) {
						currentSource.trackNumber = 0;
					}
				} else if (currentElement.equals("Quality")) {
					try {
						currentSource.quality = Integer.parseInt(Value);
					} catch (Exception exception) {
						currentSource.quality = 0;
					}
				} else if (currentElement.equals("UpdateTime")) {
					try {
						currentSource.updateTime = Long.parseLong(Value);
					} catch (Exception exception) {
						currentSource.updateTime = 0;
					}
				} else if (currentElement.equals("LastPlayIndex")) {
					try {
						currentSource.lastPlayIndex = Integer.parseInt(Value);
					} catch (Exception exception) {
						currentSource.lastPlayIndex = 0;
					}
				} else if (currentElement.equals("Tracks")) {
				} else if (currentElement.equals("TrackRoot")) {
				} else if (currentElement.equals("URL")) {
					urlBuffer.append(Value);
				} else if (currentElement.equals("Metadata")) {
					metadataBuffer.append(Value);
				}
			}
		}

		@Override
		public final void endDocument() throws SAXException {
			super.endDocument();
			Log.v("label", "end document ListRoot:"
					+ (playQueue.albumInfoList == null ? 0
							: playQueue.albumInfoList.size()));
		}

		@Override
		public final void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			super.endElement(namespaceURI, localName, qName);
			if (currentElement != null) {
				if (qName.equals("ListName")) {
					// A new ListInfoItem is started when the list name closes and receives the
					// whole buffered name.
					currentSource = new ListInfoItem();
					currentSource.name = (listNameBuffer.toString());
				}
				if (qName.equals("ListInfo")) {
				} else if (qName.equals("Metadata")) {
					// Metadata is unwrapped from CDATA and parsed into an AlbumInfo. The URL
					// buffer is read at this moment, so URL must precede Metadata inside a track
					// for playUri to be filled. On failure the trace is printed and currentAlbum
					// keeps the null set at TrackRoot start, so the track is skipped.
					try {
						currentAlbum = XmlAlbumInfo
								.parseXml(XmlCdataUtil.unwrapCdata(metadataBuffer
										.toString()));
						currentAlbum.playUri = urlBuffer.toString();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else if (qName.equals("TrackRoot")
						&& currentAlbum != null) {
					// albumInfoList exists only once a Tracks element has started, so TrackRoot
					// elements must sit inside Tracks.
					playQueue.albumInfoList.add(currentAlbum);
				}
			}
		}

		@Override
		public final void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public final void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qName, atts);
			currentElement = qName;
			if (qName.equals("PlayList")) {
				playQueue = new ListInfoContainer();
				listNameBuffer = new StringBuffer();
			} else if (qName.equals("Tracks")) {
				playQueue.albumInfoList = new ArrayList<AlbumInfo>();
			} else if (qName.equals("TrackRoot")) {
				currentAlbum = null;
				urlBuffer = new StringBuffer();
				metadataBuffer = new StringBuffer();
			}
		}
	}

	private static ListInfoContainer parseCurrentQueue(String xml) {
		// Example: <Track12>…</Track12> becomes <TrackRoot>…</TrackRoot>; a tag with attributes is
		// not renamed, since '>' must follow the digits directly.
		xml = xml.replaceAll("<Track[0-9]+>", "<TrackRoot>").replaceAll(
				"</Track[0-9]+>", "</TrackRoot>");
		ListInfoContainer currentQueueClass = null;

		try {
			InputStream inputStream = new ByteArrayInputStream(
					xml.getBytes("UTF-8"));

			SAXParserFactory localSAXParserFactory = SAXParserFactory
					.newInstance();

			SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
			CurrentQueueHandler localMusicFoldHandler = new CurrentQueueHandler();

			localSAXParser.parse(inputStream, localMusicFoldHandler);
			inputStream.close();
			currentQueueClass = localMusicFoldHandler.getResult();

		} catch (Exception exception) {
			// Any encoding, parser-setup or parse error is printed and null is returned; a
			// document with no PlayList element also gives null from getResult.
			exception.printStackTrace();
		}
		return currentQueueClass;
	}
}
