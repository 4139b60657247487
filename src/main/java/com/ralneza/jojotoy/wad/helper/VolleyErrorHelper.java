/*
 * Maps a Volley error object to one of five negative integer codes.
 */
package com.ralneza.jojotoy.wad.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

public class VolleyErrorHelper {
	/**
	 * 根据给定VolleyError的类型返回对应的错误码
	 */
	public static int getErrorCode(Object error) {
		// Any unmatched object, including null, falls through to generic_error, since instanceof
		// is false for null.
		if (error instanceof TimeoutError) {
			return time_out_error;
		} else if (isServerProblem(error)) {
			return generic_server_error;
		} else if (isNetworkProblem(error)) {
			return no_internet_error;
		} else if (error instanceof ParseError){
			return json_parse_error;
		}
		return generic_error;
	}

	private static boolean isServerProblem(Object error) {
		return ((error instanceof ServerError)
				|| (error instanceof AuthFailureError));
	}

	private static boolean isNetworkProblem(Object error) {
		return ((error instanceof NetworkError) || (error instanceof NoConnectionError));
	}
	
	/**
	 * Each category has a distinct negative code, with -1999 as the catch-all.
	 */
	public static final int generic_error = -1999;
	public static final int time_out_error = -1001;
	public static final int generic_server_error = -1002;
	public static final int no_internet_error = -1000;
	public static final int json_parse_error = -1003;

}
