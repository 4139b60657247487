package com.bravevan.library.utils;

import org.teleal.cling.support.playqueue.callback.xml.d;

public class XmlEncodeUtils {

	public static String Encode(String str) {
		return d.a(str);
	}

	public static String Decode(String str) {
		return d.b(str);
	}

}
