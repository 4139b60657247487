/*
 * Extends BaseRequest with an exposed ack value that Gson writes into the request's JSON.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

public class SayRequest<T> extends BaseRequest<T> {
	@Expose
	private String ack;

	public String getack() {
		return ack;
	}

	public void setack(String ack) {
		this.ack = ack;
	}
	
	
}
