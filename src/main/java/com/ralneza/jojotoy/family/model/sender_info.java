/*
 * The fields are set only by the constructor and have no setters, so an instance is fixed once
 * made.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * Sender section of a chat frame.
 */
public class sender_info {
	@Expose
	private String sender_id;
	@Expose
	private String sender_name;

	public sender_info(String sender_id, String sender_name) {
		this.sender_id = sender_id;
		this.sender_name = sender_name;
	}

	public String getSender_id() {
		return sender_id;
	}

	public String getSender_name() {
		return sender_name;
	}
}
