package com.bravevan.library.net;

/** Result of an HTTP GET (HTTPUtils/HttpGetTask): the body, or the failure. */
public interface HttpResponseHandler {
	/**
	 * content is the whole response body as text. A failure goes to onFailure instead.
	 */
	void onSuccess(String content);

	void onFailure(Throwable error);
}
