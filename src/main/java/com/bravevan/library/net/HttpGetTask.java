/*
 * Runnable that performs one HTTP GET and hands the body as a string, or the cause of failure, to
 * an optional HttpResponseHandler. It applies one timeout, 15000 ms unless given, to both
 * connecting and reading. It sends an Accept-Language chosen from the default locale plus any
 * extra headers, and treats every status other than 200 as failure. It disconnects whenever a
 * connection was opened. With a null handler, results are dropped.
 */
package com.bravevan.library.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpGetTask implements Runnable {
	private String url;
	private Map<String, String> headers = new HashMap<String, String>();
	private HttpResponseHandler responseHandler;
	int timeout = 15000;
		
	
	public HttpGetTask(String url, HttpResponseHandler responseHandler) {
		this.url = url;
		this.responseHandler = responseHandler;
	}
	
	public HttpGetTask(String url, int timeout, HttpResponseHandler responseHandler) {
		this(url, responseHandler);
		this.timeout = timeout;
	}
	
	public HttpGetTask(String url, Map<String, String> headers, HttpResponseHandler responseHandler) {
		this(url, responseHandler);
		// The caller's map replaces the default one, so later addHeader calls write into the
		// caller's map.
		this.headers = headers;
	}
	
	public HttpGetTask(String url, Map<String, String> headers, int timeout, HttpResponseHandler responseHandler) {
		this(url, headers, responseHandler);
		this.timeout = timeout;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public void addHeader(String field,String value){
		if(field==null) return;
		headers.put(field, value);
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = null;
			
			URL httpUrl = new URL(url);
			try {
				conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				// Set before the custom headers, so a header named Accept-Language in the map
				// overrides this value.
				conn.setRequestProperty("Accept-Language", makeAcceptLanguage());
				
				for(Map.Entry<String, String> entity : headers.entrySet()) {
					conn.setRequestProperty(entity.getKey(), entity.getValue());
				}
				
				conn.connect();
				
				int r_code = conn.getResponseCode();
				// Any other status, such as 204 or 404, is reported as an IllegalStateException
				// naming the code, and no body is read.
				if (r_code != 200 ) {
					Throwable throwable = new IllegalStateException("responseCode is " + r_code + " ,request failed");
					onFailure(throwable);
					return;
				}
			
				BufferedInputStream inbuffer = new BufferedInputStream(conn.getInputStream());
				byte[] buffer = new byte[1024];
				StringBuffer data = new StringBuffer(200);
				for(int len = inbuffer.read(buffer); len >=0; len = inbuffer.read(buffer)) {
					// Each chunk of up to 1024 bytes is turned into text on its own using the
					// platform default charset.
					data.append(new String(buffer, 0, len));
				}
				
				onSuccess(data.toString());
				
			} catch (IOException e) {
				onFailure(e);
				
			} finally {
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
		} catch (Exception e) {
			// Catches what the inner block does not, such as a MalformedURLException from new URL
			// or a runtime exception, and reports it as failure.
			onFailure(e);
		}
	}
	
	private static String makeAcceptLanguage() {
		// Example: default language zh gives zh-cn, while fr or de gives en-us.
		return isLanguageZH() ? "zh-cn" : "en-us";
	}

	private static boolean isLanguageZH() {
		/**
		 * check if the system locale language ends with "zh".
		 */
		
		return Locale.getDefault().getLanguage().endsWith("zh");
	}

	private void onSuccess(String content) {
		if (responseHandler != null) {
			responseHandler.onSuccess(content);
		}
		
	}

	private void onFailure(Throwable e) {
		if (responseHandler != null) {
			responseHandler.onFailure(e);
		}
		
	}
	
}
