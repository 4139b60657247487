/*
 * Network form of a chat message, mapped by Gson, with sender, message body and application
 * details nested in their own objects. ChatMsgDBEntity converts to and from this class. Fields
 * marked @Expose are the ones meant for the JSON mapping.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

public class ChatMsgEntity {
	/**
	 * Static and not exposed, so Gson leaves it out of the JSON.
	 */
	private static final String TAG = ChatMsgEntity.class.getSimpleName();
	
	@Expose
	private String id; // 网络Id
	@Expose
	private String type;
	@Expose
	private String send_time;
	@Expose
	private sender_info sender_info;
	@Expose
	private message_info message_info;
	@Expose
	private apply_info  apply_info;
	@Expose
	private String subtype;
	
	@Expose
	private String ack;
	
	public ChatMsgEntity() {
		super();
	}
	
	/**
	 * ChatMsgDBEntity.toChatMsgEntity calls this constructor with nested objects it has just built
	 * from its flat fields.
	 */
	public ChatMsgEntity(String ack,String id, String type, String send_time,
			sender_info sender_info, message_info message_info,
			apply_info apply_info,int ComMsgType, String subtype) {
		super();
		this.ack = ack;
		this.id = id;
		this.type = type;
		this.send_time = send_time;
		this.sender_info = sender_info;
		this.message_info = message_info;
		this.apply_info = apply_info;
		this.subtype = subtype;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public sender_info getSender_info() {
		return sender_info;
	}

	public void setSender_info(sender_info sender_info) {
		this.sender_info = sender_info;
	}

	public message_info getMessage_info() {
		return message_info;
	}

	public void setMessage_info(message_info message_info) {
		this.message_info = message_info;
	}

	public static String getTag() {
		return TAG;
	}

	public apply_info getApply_info() {
		return apply_info;
	}

	public void setApply_info(apply_info apply_info) {
		this.apply_info = apply_info;
	}

	/**
	 * Lower-case accessor names, unlike ChatMsgDBEntity's getAck; fromChatMsgEntity reads through
	 * this one.
	 */
	public String getack() {
		return ack;
	}

	public void setack(String ack) {
		this.ack = ack;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	
	
}
