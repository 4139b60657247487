/*
 * Volley string request that decodes every response body as UTF-8 and stores the reply in the
 * cache with the entry returned by cacheEntry. By default that entry follows the reply's HTTP
 * cache headers through HttpHeaderParser, and subclasses can override cacheEntry to change how
 * long replies are kept.
 */
package com.ralneza.jojotoy.wad.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * StringRequest that reads every body as UTF-8, whatever charset the reply names.
 */
public class UTF8StringRequest extends StringRequest {

	public UTF8StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The reply's Content-Type charset is never read, so bytes that are not valid UTF-8 come
		// out as replacement characters.
		return Response.success(new String(response.data, Charset.forName("UTF-8")),
				cacheEntry(response));
	}

	/**
	 * MyCacheRequest overrides this hook to keep replies for a week.
	 */
	protected com.android.volley.Cache.Entry cacheEntry(NetworkResponse response) {
		return HttpHeaderParser.parseCacheHeaders(response);
	}
}
