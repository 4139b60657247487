/*
 * Thin static wrappers that hand string encoding and decoding to the cling play-queue
 * XmlCdataUtil.
 */
package com.bravevan.library.utils;

import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;

public class XmlEncodeUtils {

	public static String Encode(String str) {
		return XmlCdataUtil.encode(str);
	}

	public static String Decode(String str) {
		return XmlCdataUtil.decode(str);
	}

}
