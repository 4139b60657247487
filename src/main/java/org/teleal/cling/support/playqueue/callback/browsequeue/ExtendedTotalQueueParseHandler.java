/*
 * Collects the text of known child elements of a queue-info XML string into result, which the
 * constructor sets to a PandoraQueueItem so the proxy, login, station, search-mark and picture
 * fields can also be filled. The inherited getResult runs the SAX parse with this handler.
 * startElement records the open tag, characters appends text of recognised tags to one shared
 * buffer, and endElement trims that buffer into the matching field and swaps in an empty buffer.
 * The three callbacks share currentElement and textBuffer.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import android.util.Log;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.PandoraQueueItem;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 对扩展查询列表xml字符串进行解析
 * 
 * @see AbstractBrowseHandler
 *
 */
public final class ExtendedTotalQueueParseHandler extends SimpleTotalQueueParseHandler{
	
	/**
	 * Name of the most recently opened tag. It is not cleared when a tag closes, so text after a
	 * closing tag is still routed by it.
	 */
	private String currentElement=null;//当前所操作的元素
	/**
	 * Shared by every recognised tag. It is null until the first recognised text arrives, then
	 * replaced by an empty buffer each time a recognised tag closes.
	 */
	private java.lang.StringBuffer textBuffer=null;//缓存元素的值

	public ExtendedTotalQueueParseHandler(String xml) {
		super(xml);
		// The instanceof checks in endElement store the extra fields only while result is this
		// type.
		result=new PandoraQueueItem();
	}
	
	@Override
	public void characters(char[] ch, int start, int length)	throws SAXException {
		super.characters(ch, start, length);
		
		// SAX may split one element's text over several calls, so the text is appended. Because
		// currentElement stays set after a close tag, the newline after </Source> also lands in
		// the fresh buffer, and trim() later strips it from the next value.
		if(currentElement!=null){//是当前操作的元素
			java.lang.String Value;
			Value = new java.lang.String(ch, start, length);
			// ListInfo text and the text of unlisted tags are never buffered.
			if (currentElement.equals("Name")) {
				if(textBuffer==null){
					textBuffer=new java.lang.StringBuffer();
				}
				textBuffer.append(Value);
				
			}else if (currentElement.equals("ListName")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}
			else if (currentElement.equals("ListInfo")) {
			}	
			else if (currentElement.equals("Source")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	
			else if (currentElement.equals("SearchUrl")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	else if (currentElement.equals("Quality")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	
			else if (currentElement.equals("UpdateTime")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	else if (currentElement.equals("LastPlayIndex")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	
			else if (currentElement.equals("TrackNumber")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	else if (currentElement.equals("Http_proxy")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	
			else if (currentElement.equals("Login_username")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	else if (currentElement.equals("Login_password")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	
			else if (currentElement.equals("StationID")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}
			else if (currentElement.equals("MarkSearch")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	
			else if (currentElement.equals("PicUrl")) {
				if(textBuffer==null){textBuffer=new java.lang.StringBuffer();}textBuffer.append(Value);
			}	
		}

	}
	
	@Override
	public void endElement(String uri, String localName, String qName)	throws SAXException {
		super.endElement(uri, localName, qName);
		// Tags are matched by qName, the raw tag name including any prefix.
		if(qName==null){
			return ;
		}
		// Both Name and ListName write result.name, so the one that closes later wins. While the
		// buffer is still null the field is left untouched. Once a buffer exists, an empty element
		// stores "", e.g. <Quality></Quality> after </Source> trims the leftover newline to an
		// empty string.
		if (qName.equals("Name")) {
			if(textBuffer!=null){
				result.name=(textBuffer.toString().trim());
				textBuffer=new java.lang.StringBuffer();
			}
		}else if (qName.equals("ListName")) {
			if(textBuffer!=null){
				result.name=(textBuffer.toString().trim());
				textBuffer=new java.lang.StringBuffer();
			}
		}
		else if (qName.equals("ListInfo")) {
			
		}	
		else if (qName.equals("Source")) {
			if(textBuffer!=null){
				result.source=(textBuffer.toString().trim());
				textBuffer=new java.lang.StringBuffer();
			}
		}	
		else if (qName.equals("SearchUrl")) {
			if(textBuffer!=null){
				result.searchUrl=(textBuffer.toString().trim());
				textBuffer=new java.lang.StringBuffer();
			}
		}	
		else if (qName.equals("Quality")) {
			if(textBuffer!=null){
				result.quality=(textBuffer.toString().trim());
				textBuffer=new java.lang.StringBuffer();
			}
		}	
		else if (qName.equals("UpdateTime")) {
			if(textBuffer!=null){
				result.updateTime=(textBuffer.toString().trim());
				textBuffer=new java.lang.StringBuffer();
			}
		}	
		else if (qName.equals("LastPlayIndex")) {
			if(textBuffer!=null){
				result.lastPlayIndex=(textBuffer.toString().trim());
				textBuffer=new java.lang.StringBuffer();
			}
		}	else if (qName.equals("TrackNumber")) {
			if(textBuffer!=null){
				result.trackNumber=(textBuffer.toString().trim());
				textBuffer=new java.lang.StringBuffer();
			}
		}	else if (qName.equals("Http_proxy")) {
			if(textBuffer!=null){
				// If result is not the extended type, the value is dropped but the buffer is still
				// reset.
				if(result instanceof PandoraQueueItem){
					((PandoraQueueItem)result).httpProxy=(textBuffer.toString().trim());
				}
				textBuffer=new java.lang.StringBuffer();
			}
		}	else if (qName.equals("Login_username")) {
			if(textBuffer!=null){
				if(result instanceof PandoraQueueItem){
					((PandoraQueueItem)result).loginUsername=(textBuffer.toString().trim());
				}
				textBuffer=new java.lang.StringBuffer();
			}
		}	else if (qName.equals("Login_password")) {
			if(textBuffer!=null){
				if(result instanceof PandoraQueueItem){
					((PandoraQueueItem)result).loginPassword=(textBuffer.toString().trim());
				}
				textBuffer=new java.lang.StringBuffer();
			}
		}	else if (qName.equals("StationID")) {
			if(textBuffer!=null){
				if(result instanceof PandoraQueueItem){
					((PandoraQueueItem)result).stationId=(textBuffer.toString().trim());
				}
				textBuffer=new java.lang.StringBuffer();
			}
		}	else if (qName.equals("MarkSearch")) {
			if(textBuffer!=null){
				if(result instanceof PandoraQueueItem){
					((PandoraQueueItem)result).markSearch=(textBuffer.toString().trim());
				}
				Log.w("Pandora", "-------MarkSearch=="+ textBuffer.toString());
				textBuffer=new java.lang.StringBuffer();
			}
		}	else if (qName.equals("PicUrl")) {
			if(textBuffer!=null){
				if(result instanceof PandoraQueueItem){
					((PandoraQueueItem)result).picUrl=(textBuffer.toString().trim());
				}
				textBuffer=new java.lang.StringBuffer();
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// Every opening tag replaces this, including unrecognised ones, which pauses buffering
		// until a recognised tag opens.
		currentElement=qName;//当前操作的元素
	}
	
    @Override
    public void endDocument() throws SAXException {
    	super.endDocument();
    	Log.e("label", "parse ok----------"+result);
    }
}
