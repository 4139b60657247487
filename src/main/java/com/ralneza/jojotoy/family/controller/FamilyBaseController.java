/*
 * Wraps Volley so subclasses can send GET and form-encoded POST requests and receive the raw
 * response body through a small callback interface. Each instance builds its own request queue in
 * its constructor and tags requests with a caller-supplied owner so they can later be cancelled
 * together. GET requests can optionally save a good body under a key and replay it when a later
 * call fails.
 */
package com.ralneza.jojotoy.family.controller;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.controller.BaseController;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.util.UTF8StringRequest;

import java.util.Map;

public class FamilyBaseController extends BaseController {
	RequestQueue rq;
	Context context;

	/**
	 * Subclasses implement this to adapt the raw body or the Volley error into their own typed
	 * listeners.
	 */
	protected interface IRequestListener {
		void onSuccess(String content);

		void onFailure(Throwable error);
	}

	protected FamilyBaseController(Context context) {
		this.context = context;
		rq = Volley.newRequestQueue(context);
	}

	/**
	 * When iscache is true, a body containing the text "status":200 is saved under cacheKey, and a
	 * later error replays that saved body through onSuccess. With iscache false the cache is
	 * neither written nor read.
	 */
	protected synchronized StringRequest newStringRequest(final String url,
			final IRequestListener listener, Object owner,
			final String cacheKey, final boolean iscache) {

		StringRequest strRequest = new UTF8StringRequest(Method.GET, url,
				new Listener<String>() {
					@Override
					public void onResponse(String content) {
						Log.i(url + "===========" + content
								+ "===============================content");
						// The listener runs before the cache write, so an exception thrown by the
						// listener skips saving this body.
						if (listener != null) {
							listener.onSuccess(content);

						}
						if (iscache) {
							if (content.contains("\"status\":200")) {
								JojoConfig.getInstance().setCustomInfo(
										cacheKey, content);

							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Fall back to the last cached successful response
						String content = JojoConfig.getInstance()
								.getCustomInfo(cacheKey);
						// An empty saved string counts as no cache, so the error reaches
						// onFailure.
						if (content != null && !content.equals("") && iscache) {
							if (listener != null) {
								listener.onSuccess(content);
							}
							Log.e("cache", "kkkkkkkkk=====" + content);
						} else {
							if (listener != null) {
								listener.onFailure(error);

							}
						}
					}
				});

		if (owner != null) {
			strRequest.setTag(owner);
		}

		rq.add(strRequest);

		return strRequest;
	}

	protected synchronized StringRequest newStringPostRequest(final String url,
			final IRequestListener listener, final Map<String, String> params,
			Object owner) {

		StringRequest strRequest = new UTF8StringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String content) {
						Log.i(url + "===========" + content
								+ "===============================content");
						if (listener != null) {
							listener.onSuccess(content);

						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (listener != null) {
							listener.onFailure(error);

						}
					}
				}) {
			// Volley reads this map to build the form body of the POST.
			@Override
			protected Map<String, String> getParams() {

				return params;
			}
		};
		if (owner != null) {
			strRequest.setTag(owner);
		}

		rq.add(strRequest);
		return strRequest;
	}

	/**
	 * Cancels each request in this instance's queue whose tag equals owner. Requests queued with a
	 * null owner carry no tag and are not matched.
	 */
	public void cancelRequest(Object owner) {
		rq.cancelAll(owner);
	}
}
