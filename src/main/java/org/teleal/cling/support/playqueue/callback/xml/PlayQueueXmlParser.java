/*
 * Parses a total-queue XML document with SAX into an InfoMap whose entries are ListInfoItem
 * objects keyed by list name. parseTotalQueue renames numbered <ListN> elements to <ListRoot> and
 * turns off external entities and external DTD loading on the factory. It then runs
 * TotalQueueHandler, which builds one ListInfoItem per ListRoot from its child element text and
 * stores it when the ListRoot closes. The first Name after CurrentPlayList opens names the map
 * itself.
 */
package org.teleal.cling.support.playqueue.callback.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teleal.cling.support.playqueue.callback.listinfo.InfoMap;
import org.teleal.cling.support.playqueue.callback.listinfo.ListInfoItem;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class PlayQueueXmlParser {
	
	public static final class TotalQueueHandler extends DefaultHandler {
		private String currentElement = null;
		InfoMap playQueue = null;
		/**
		 * Stays -1 until CurrentPlayList opens, is 0 until the first Name after that closes, then
		 * 1. Only while it is 0 does Name text go to mapName.
		 */
		private int listIndex = -1;
		private ListInfoItem currentList = null;
		/**
		 * Cleared at each element start, so a text node split over several characters() calls is
		 * rebuilt whole. Each call re-trims the full buffer and reassigns the field, so the last
		 * call leaves the complete value, e.g. chunks "12" then "3" end with 123.
		 */
		private final StringBuilder textBuffer = new StringBuilder();

		public final InfoMap getResult() {
			return playQueue;
		}

		@Override
		public final void characters(char[] caracteres, int start, int length)
				throws SAXException {
			if (currentElement != null) {
				textBuffer.append(caracteres, start, length);
				String Value = textBuffer.toString().trim();
				if (currentElement.equals("PlayQueue")) {
				} else if (currentElement.equals("TotalQueue")) {
				} else if (currentElement.equals("CurrentPlayList")) {
				} else if (currentElement.equals("Name")) {
					if (listIndex == 0) {
						playQueue.mapName = (Value);
					} else {
						if (currentList != null) {
							currentList.name = (Value);
						}
					}
				} else if (currentElement.equals("ListRoot")) {
				} else if (currentElement.equals("ListInfo")) {
				} else if (currentElement.equals("Source")) {
					// Source and the fields below need an open ListRoot, since currentList is
					// created only when a ListRoot starts.
					currentList.source =(Value);
				} else if (currentElement.equals("SearchUrl")) {
					currentList.searchUrl = (Value);
				} else if (currentElement.equals("Quality")) {
					// Bad numbers are not caught here: a NumberFormatException ends the whole
					// parse and parseTotalQueue returns null.
					currentList.quality = Integer.parseInt(Value);
				} else if (currentElement.equals("UpdateTime")) {
					currentList.updateTime = Long.parseLong(Value);
				} else if (currentElement.equals("LastPlayIndex")) {
					currentList.lastPlayIndex = Integer.parseInt(Value);
				}else if (currentElement.equals("TrackNumber")) {
					currentList.trackNumber = Integer.parseInt(Value);
				}
			}
		}

		@Override
		public final void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public final void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			super.endElement(namespaceURI, localName, qName);
			currentElement = qName;
			if (currentElement.equals("ListRoot")) {
				// The key is whatever Name set inside this ListRoot, or null if it had none.
				playQueue.infos.put(currentList.name, currentList);
			} else if (currentElement.equals("Name") && listIndex == 0) {
				listIndex++;
			}
			// Clearing currentElement makes characters() ignore whitespace between elements until
			// the next element starts.
			currentElement = null;
		}

		@Override
		public final void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public final void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			currentElement = qName;
			textBuffer.setLength(0);
			if (currentElement.equals("PlayQueue")) {
				playQueue = new InfoMap();
			} else if (currentElement.equals("CurrentPlayList")) {
				listIndex = 0;
			} else if (currentElement.equals("ListRoot")) {
				currentList = new ListInfoItem();
			}
		}
	}
	
	/**
	 * Synchronized on the class, so total-queue parses run one at a time. Example rewrite:
	 * <List3>…</List3> becomes <ListRoot>…</ListRoot>.
	 */
	private synchronized static InfoMap parseTotalQueue(String xml) {
		xml = xml.replaceAll("<List[0-9]+>", "<ListRoot>").replaceAll(
				"</List[0-9]+>", "</ListRoot>");
		InfoMap infomap = null;
		try {
			InputStream inputStream = new ByteArrayInputStream(
					xml.getBytes("utf-8"));
			SAXParserFactory localSAXParserFactory = SAXParserFactory
					.newInstance();
			// External general and parameter entities and external DTD loading are switched off,
			// so the parser reads only the given string.
			setFeatureIfSupported(localSAXParserFactory,
					"http://xml.org/sax/features/external-general-entities", false);
			setFeatureIfSupported(localSAXParserFactory,
					"http://xml.org/sax/features/external-parameter-entities", false);
			setFeatureIfSupported(localSAXParserFactory,
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
			TotalQueueHandler localMusicFoldHandler = new TotalQueueHandler();

			localSAXParser.parse(inputStream, localMusicFoldHandler);
			inputStream.close();

			infomap = localMusicFoldHandler.getResult();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return infomap;
	}

	/**
	 * A factory that rejects a feature only prints the error; parsing goes on with that feature at
	 * the factory's default.
	 */
	private static void setFeatureIfSupported(SAXParserFactory factory,
			String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
