/*
 * Parses a ListRoot XML string into one AlbumInfo. parse2 feeds the string as UTF-8 to a new SAX
 * parser with this handler, and the callbacks collect the text of URL, Metadata and Source into
 * separate buffers. When ListRoot closes, the Metadata text is decoded by XmlCdataUtil, parsed by
 * XmlAlbumInfo and merged into albumInfo. The URL and Source text become playUri and sourceType.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.album;

import android.util.Log;

import com.bravevan.library.model.AlbumInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 对歌曲列表xml字符串进行解析
 *
 */
public final class AlbumInfoQueueParseHandler extends	DefaultHandler {
	
	private String currentElement=null;//当前所操作的元素
	private java.lang.StringBuffer urlBuffer=null;//缓存元素的值
	private java.lang.StringBuffer sourceBuffer=null;
	private java.lang.StringBuffer metadataBuffer=null;////缓存元素的值
	private java.lang.StringBuffer leftoverBuffer;
	
	private AlbumInfo albumInfo;
	private String source;
	public AlbumInfoQueueParseHandler(String xml) {
		super();
		source=xml;
		albumInfo=new AlbumInfo();
	}
	
	/**
	 * 获取结果
	 * @return 解析结果
	 */
	public final  AlbumInfo parse2() {
		try {
			InputStream  is=new ByteArrayInputStream(source.getBytes("utf-8"));  
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// Any parse or callback exception is caught and logged below, and albumInfo is
			// returned with whatever was filled before the failure.
			parser.parse(is, this);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("Pandora", "--------------SimpleTotalQueueParseHandler--"+e);
		}
		return albumInfo;
	}
	
	
	@Override
	public void characters(char[] ch, int start, int length)	throws SAXException {
		super.characters(ch, start, length);
		
		// Each tag has its own buffer, so text from different tags never mixes. Repeated tags
		// within one ListRoot concatenate, e.g. two URL elements holding a and b give playUri
		// "ab".
		if(currentElement!=null){//是当前操作的元素
			java.lang.String Value;
			Value = new java.lang.String(ch, start, length);
			if (currentElement.equals("URL")) {
				if(urlBuffer==null){
					urlBuffer=new java.lang.StringBuffer();
				}
				urlBuffer.append(Value);
				
			}else if (currentElement.equals("Metadata")) {
				if(metadataBuffer==null){
					metadataBuffer=new java.lang.StringBuffer();
				}
				metadataBuffer.append(Value);
				
			}else if (currentElement.equals("Source")) {
				if(sourceBuffer==null){
					sourceBuffer=new java.lang.StringBuffer();
				}
				sourceBuffer.append(Value);
				
			}
		}	

	}
	
	@Override
	public void endElement(String uri, String localName, String qName)	throws SAXException {
		super.endElement(uri, localName, qName);
		// Cleared on every close so whitespace between tags is not buffered.
		currentElement=null;
		if(qName==null){
			return ;
		}
		if (qName.equals("ListRoot")) {
			try {
				// A missing Metadata leaves metadataBuffer null. The resulting exception is caught
				// here, and only the metadata merge is skipped.
				AlbumInfo remoteTrack2=XmlAlbumInfo.parseXml(XmlCdataUtil.decode(metadataBuffer.toString()));
				albumInfo.parse(remoteTrack2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// URL text must have arrived before ListRoot closes. With urlBuffer null, this line
			// throws out of endElement and the catch in parse2 ends the parse.
			albumInfo.playUri=urlBuffer.toString();
			if(sourceBuffer!=null){
				albumInfo.sourceType=(sourceBuffer.toString());
			}
			// Nulling the buffers lets a later ListRoot start fresh, though it writes into the
			// same albumInfo.
			metadataBuffer=null;
			sourceBuffer=null;
			urlBuffer=null;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentElement=qName;//当前操作的元素
	}
	
    @Override
    public void endDocument() throws SAXException {
    	super.endDocument();
    	Log.e("label", "parse ok----------"+albumInfo);
    }
}
