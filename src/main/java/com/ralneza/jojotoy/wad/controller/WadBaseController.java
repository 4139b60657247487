/*
 * Wraps a Volley RequestQueue with three factories for string requests: a GET with an optional
 * body cache kept in JojoConfig, a form-encoded POST, and a GET built on MyCacheRequest. Each
 * factory tags the request when a tag is given, queues it at once, and returns it. The body or the
 * VolleyError is forwarded to an IRequestListener, and cancelRequest removes queued requests by
 * tag.
 */
package com.ralneza.jojotoy.wad.controller;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.controller.BaseController;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.util.MyCacheRequest;
import com.ralneza.jojotoy.wad.util.UTF8StringRequest;

import java.util.Map;

public class WadBaseController extends BaseController {

	/**
	 * One queue per controller instance, made in the constructor. Every factory adds to it, and
	 * cancelRequest reaches only the requests in it.
	 */
	RequestQueue rq;
	Context context;

	protected WadBaseController(Context context) {
		this.context = context;
		rq = Volley.newRequestQueue(context);
	}

	/**
	 * With iscache true, a successful body is stored under its URL, and a later failure of the
	 * same URL replays that stored body as a success.
	 */
	protected synchronized StringRequest newStringRequest(
			final String temp_uri, final IRequestListener listener,
			Object tag, final boolean iscache) {

		StringRequest result = new UTF8StringRequest(Request.Method.GET,
				temp_uri, new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						Log.e("info", temp_uri + "==================" + content);
						if (listener != null)
							listener.onSuccess(content);
						// Storage depends on a plain substring match. A body written as "status":
						// 200 with a space would not match, so it would not be stored.
						if (iscache && (content.contains("\"status\":200")))
							JojoConfig.getInstance().setCustomInfo(temp_uri,
									content);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// In cache mode the listener gets the stored body, or onFailure if
						// none is stored.
						if (iscache) {
							String content = JojoConfig.getInstance()
									.getCustomInfo(temp_uri);
							if (content != null && !content.equals("")
									&& iscache) {
								if (listener != null)
									listener.onSuccess(content);
								Log.e("cache", "kkkkkkkkk=====" + content);
							} else if (listener != null)
								listener.onFailure(error);
						} else if (listener != null)
							listener.onFailure(error);

					}

				}) {
		};

		// Untagged requests cannot be cancelled by cancelRequest.
		if (tag != null)
			result.setTag(tag);
		rq.add(result);
		return result;
	}

	/**
	 * Volley encodes the map returned from getParams as a form body, so the params travel as
	 * key=value pairs, not as JSON.
	 */
	protected synchronized StringRequest newStringPostRequest(
			final String temp_uri,
			final IRequestListener listener,
			final Map<String, String> params,
			Object obj) {
		
		StringRequest result = new UTF8StringRequest(Request.Method.POST,
				temp_uri, new Response.Listener<String>() {

			@Override
			public void onResponse(String content) {
				if (listener != null)
					listener.onSuccess(content);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null)
					listener.onFailure(error);
			}

		}){
			@Override
			protected java.util.Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
			
		};

		if (obj != null)
			result.setTag(obj);
		rq.add(result);
		return result;
	}

	protected synchronized StringRequest newCacheStringRequest(
			final String temp_uri, final IRequestListener listener, Object tag) {
		// A one-element array lets the anonymous listeners change the flag, because captured
		// locals must be effectively final.
		final boolean[] delivered = new boolean[1];
		StringRequest result = new MyCacheRequest(Request.Method.GET, temp_uri,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String content) {
						Log.e("volley http", "content=========" + content);
						// delivered belongs to this request alone, so other cache requests on
						// this controller cannot set or clear it.
						delivered[0] = true;
						if (listener != null)
							listener.onSuccess(content);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("volley http", "content=========" + error.getMessage());
						// Suppresses the error when a response was already delivered.
						// MyCacheRequest may deliver a cached copy and then fail the network
						// refresh. The flag is then reset.
						if (!delivered[0] && listener != null)
							listener.onFailure(error);
						delivered[0] = false;
					}

				}) {
		};
		if (tag != null)
			result.setTag(tag);
		rq.add(result);
		return result;
	}

	/**
	 * Cancelled requests that have not yet been delivered never call their listeners.
	 */
	public void cancelRequest(Object tag) {
		rq.cancelAll(tag);
	}

	/**
	 * onFailure receives the VolleyError from Volley, typed as Throwable.
	 */
	protected interface IRequestListener {

		void onSuccess(String content);

		void onFailure(Throwable excp);
	}

}
