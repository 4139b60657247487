/*
 * Runs the SAX parse of the stored XML string with this object as the handler and returns result,
 * which the subclasses' callbacks fill.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.BrowseQueueInfo;

/**
 * 对歌曲列表xml字符串进行解析
 * 
 * @see AbstractBrowseHandler
 *
 */
public class SimpleTotalQueueParseHandler extends AbstractBrowseHandler {

	/**
	 * 构造函数
	 * 
	 * @param xml 待解析的xml
	 */
	public SimpleTotalQueueParseHandler(String xml) {
		super(xml);
	}

	
	
	@Override
	public final BrowseQueueInfo getResult() {
		try {
			// Each call re-parses the string into the same result. On any exception, the partly
			// filled result is still returned.
			InputStream  is=new ByteArrayInputStream(source.getBytes("utf-8"));  
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, this);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("Pandora", "--------------SimpleTotalQueueParseHandler--"+e);
		}
		return result;
	}
	
}
