/*
 * Adds an exposed ack field to BaseRequest, so a keep-alive request carries an acknowledgment
 * value in its JSON.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

public class KeepLiveRequest<T> extends BaseRequest<T> {

	@Expose
	private String ack;

	public String getAck() {
		return ack;
	}

	public void setAck(String ack) {
		this.ack = ack;
	}
	
}
