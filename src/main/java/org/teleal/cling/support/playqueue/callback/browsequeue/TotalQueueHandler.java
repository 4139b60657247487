/*
 * SAX handler that turns a queue description into the single DoubanQueueItem created in its
 * constructor. startElement records the name of the element just opened. characters appends text
 * to one shared buffer while that name is a recognised field name. endElement then copies the
 * trimmed buffer into the matching field and starts a fresh buffer. Seven fields (Name, Source,
 * SearchUrl, Quality, UpdateTime, LastPlayIndex, TrackNumber) are set through the BrowseQueueInfo
 * type, and the rest only after checking that result is a DoubanQueueItem; endDocument logs the
 * finished result.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import android.util.Log;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.DoubanQueueItem;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class TotalQueueHandler extends SimpleTotalQueueParseHandler{

	/**
	 * Name of the most recently started element; endElement never clears it, so text that follows
	 * a closing tag is still credited to that element until the next start tag.
	 */
	private String currentElement = null;
	/**
	 * One buffer shared by every field; it stays null until the first recognised text arrives, and
	 * after that endElement always replaces it with an empty buffer, never with null.
	 */
	private StringBuffer textBuffer = null;

	/**
	 * The concrete result type is fixed here, so the DoubanQueueItem checks in endElement succeed
	 * as long as nothing else replaces result.
	 */
	public TotalQueueHandler(String source) {
		super(source);
		this.result = new DoubanQueueItem();
	}

	/**
	 * The parser may call this several times for one element's text; each chunk is appended, so a
	 * value split across calls is whole again by the time endElement reads it.
	 */
	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Text that arrives before any start tag is dropped because no element name is known yet.
		if (currentElement != null) {
			String Value = new String(ch, start, length);
			// Every recognised name follows the same steps: create the buffer on first use, then
			// append. Text under any other element name, such as a wrapping container, is ignored.
			if (currentElement.equals("Name")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Source")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("SearchUrl")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("PicUrl")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Quality")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("UpdateTime")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("LastPlayIndex")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("TrackNumber")) {

				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Login_username")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Login_password")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("AutoGenerate")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("StationLimit")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("MarkSearch")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("StationID")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Description")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Group_name")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Collected")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("MaxTrackNumber")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("CurrentPage")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("TotalPages")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Tracks")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("Icon")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("UserID")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("LikeNum")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("BannedNum")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("PlayedNum")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("ProStatus")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			} else if (currentElement.equals("ProExprieDate")) {
				if (textBuffer == null) {
					textBuffer = new StringBuffer();
				}
				textBuffer.append(Value);
			}
		}
	}

	/**
	 * Records only the element name and does not reset the buffer, which is why endElement trims
	 * each value.
	 */
	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentElement = qName;
	}

	/**
	 * Example: for <Name> A </Name> followed by a newline and <Source>x</Source>, Name becomes
	 * "A". The newline lands in the new buffer because currentElement is still Name, so Source
	 * reads a newline plus x, which trim turns into "x".
	 */
	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Names are matched on qName exactly, so a prefixed name such as ns:Name matches no branch
		// here, and characters did not buffer its text either.
		if (qName != null) {
			if (qName.equals("Name")) {
				// A null buffer means no recognised text has been seen yet, so the field keeps its
				// value. Once the buffer exists, an empty element such as <Quality></Quality> sets
				// its field to the empty string.
				if (textBuffer != null) {
					this.result.name = textBuffer.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Source")) {
				if (textBuffer != null) {
					this.result.source = textBuffer.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("SearchUrl")) {
				if (textBuffer != null) {
					this.result.searchUrl = textBuffer.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("PicUrl")) {
				if (textBuffer != null) {
					// The buffer is reset even when the instanceof check fails, so the text is
					// discarded rather than carried into the next field.
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).picUrl = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Quality")) {
				if (textBuffer != null) {
					this.result.quality = textBuffer.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("UpdateTime")) {

				if (textBuffer != null) {
					this.result.updateTime = textBuffer.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("LastPlayIndex")) {
				if (textBuffer != null) {
					this.result.lastPlayIndex = textBuffer.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("TrackNumber")) {
				if (textBuffer != null) {
					// TrackNumber is kept as trimmed text and not parsed, so a non-numeric value
					// is stored unchanged.
					this.result.trackNumber = textBuffer.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Login_username")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).loginUsername = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Login_password")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).loginPassword = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("AutoGenerate")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).autoGenerate = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("StationLimit")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).stationLimit = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("MarkSearch")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).markSearch = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("StationID")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).stationId = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Description")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).description = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Group_name")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).groupName = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Collected")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).collected = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("MaxTrackNumber")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).maxTrackNumber = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("CurrentPage")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).currentPage = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("TotalPages")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).totalPages = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Tracks")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).tracks = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("Icon")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).icon = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("UserID")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).userId = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("LikeNum")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).likeNum = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("BannedNum")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).bannedNum = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("PlayedNum")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).playedNum = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("ProStatus")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).proStatus = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			} else if (qName.equals("ProExprieDate")) {
				if (textBuffer != null) {
					if (this.result instanceof DoubanQueueItem)
						((DoubanQueueItem) this.result).proExpireDate = textBuffer
								.toString().trim();
					textBuffer = new StringBuffer();
				}
			}
		}
	}

	/**
	 * Runs after the last element; all it adds is an error-level log of the result under the tag
	 * label.
	 */
	@Override
	public final void endDocument() throws SAXException {
		super.endDocument();
		Log.e("label", "parse ok----------" + this.result);

	}
}
