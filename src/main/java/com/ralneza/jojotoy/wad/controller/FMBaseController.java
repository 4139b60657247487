/*
 * Base for the FM content controllers: it owns a Volley queue and builds GET and POST string
 * requests whose results go to an IRequestListener. With iscache set, a response stored in
 * JojoConfig for the same URI is delivered at once, before the request is queued, and the live
 * response follows, so a listener can be called twice. A live body containing "status":200
 * replaces the stored one. Network errors reach the listener only when no stored copy was
 * delivered.
 */
package com.ralneza.jojotoy.wad.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.controller.BaseController;
import com.ralneza.jojotoy.wad.util.UTF8StringRequest;

import java.util.Map;

public class FMBaseController extends BaseController {

    Context context;
    RequestQueue rq;

    protected FMBaseController(Context context) {
        super();
        this.context = context;
        // Each instance creates its own queue, so cancelRequest only reaches requests built by
        // this controller.
        this.rq = Volley.newRequestQueue(context);
    }

    protected interface IRequestListener {
        public void onSuccess(String content);

        public void onFailure(Throwable e);
    }

    protected synchronized StringRequest newStringRequest(final String uri, final IRequestListener listener,
            Object tag, final boolean iscache) {

        final String content = JojoConfig.getInstance().getCustomInfo(uri);
        if (content != null && !content.equals("") && iscache) {
            // Runs synchronously on the calling thread, before the request even exists.
            listener.onSuccess(content);
        }

        StringRequest result = new UTF8StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (listener != null)
                    listener.onSuccess(response);
                if (iscache){
                	// This is a plain substring test, so a body with "status": 200 (with a space)
                	// is not stored.
                	if (response.contains("\"status\":200"))
                		JojoConfig.getInstance().setCustomInfo(uri, response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // E.g. when offline with a stored copy, the listener has already received the copy
                // and sees no failure.
                if (content == null || content.equals("") || !iscache) {
                    if (listener != null)
                        listener.onFailure(error);
                }
            }
        });

        // An untagged request cannot be cancelled through cancelRequest.
        if (tag != null) {
            result.setTag(tag);
        }
        rq.add(result);
        return result;
    }

    protected synchronized StringRequest newStringPostRequest(final String uri,
            final IRequestListener listener, final Map<String, String> params, Object tag ,final boolean iscache) {
    	// The cache key is only the URI, so POSTs with different params to the same URI share one
    	// stored body.
    	final String content = JojoConfig.getInstance().getCustomInfo(uri);
        if (content != null && !content.equals("") && iscache) {
            listener.onSuccess(content);
        }

        UTF8StringRequest result = new UTF8StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String content) {
                if (listener != null)
                    listener.onSuccess(content);
                if (iscache){
                	if (content.contains("\"status\":200"))
                		JojoConfig.getInstance().setCustomInfo(uri, content);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            	if (content == null || content.equals("") || !iscache) {
                    if(listener!=null)
                        listener.onFailure(arg0);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the caller's map as the form fields of the POST.
                return params;
            }
        };
        if (tag != null) {
            result.setTag(tag);
        }
        rq.add(result);
        return result;
    }

    public void cancelRequest(Object tag) {
        // Volley rejects a null tag with an exception.
        rq.cancelAll(tag);
    }

}
