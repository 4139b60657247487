/*
 * Static entry points that wrap each GET in an HttpGetTask and queue it on one shared pool of five
 * threads, so at most five requests run at once, the rest wait in the queue, and handler callbacks
 * run on pool threads.
 */
package com.bravevan.library.net;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTTPUtils {

	private static final ExecutorService executorServices  = Executors.newFixedThreadPool(5);
	
	public static ExecutorService getExecutorService() {
		return executorServices;
	}
	
	public static void get(String url, HttpResponseHandler responseHandler) {
		getExecutorService().execute(new HttpGetTask(url, responseHandler));
	}
	
	public static void get(String url, int timeout, HttpResponseHandler responseHandler) {
		getExecutorService().execute(new HttpGetTask(url, timeout, responseHandler));
	}
	
    public static void get(String url, Map<String, String> headers,  int timeout, HttpResponseHandler responseHandler) {
		getExecutorService().execute(new HttpGetTask(url, headers, timeout, responseHandler));
	}
}
