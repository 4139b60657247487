/*
 * T is the payload type. Gson writes it as the data member next to action, client and token. Every
 * field is @Expose, so all four are sent even when Gson is built to serialize only exposed fields.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * Frame sent on the push link: {action, client, token, data}.
 */
public class BaseRequest<T> {
	@Expose
	private String action;
	@Expose
	private String client;
	@Expose
	private String token;
	@Expose
	private T data;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
