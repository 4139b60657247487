package com.ralneza.jojotoy.wad.util;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Collections;

/**
 * UTF-8 GET whose reply is kept in Volley's cache for a week whatever the server says: a later
 * request first gets the kept reply, then the fresh one (or an error) from the network.
 */
public class MyCacheRequest extends UTF8StringRequest {

	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
	 */
	private static final long KEEP_MS = 7L * 24 * 60 * 60 * 1000;

	public MyCacheRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Cache.Entry cacheEntry(NetworkResponse response) {
		long now = System.currentTimeMillis();
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		// A soft TTL of now makes the entry due for refresh at once, so Volley hands it over and
		// still asks the network.
		entry.softTtl = now;
		entry.ttl = now + KEEP_MS;
		entry.serverDate = now;
		// A null header map is stored as an empty one.
		entry.responseHeaders = response.headers == null
				? Collections.<String, String>emptyMap() : response.headers;
		return entry;
	}
}
