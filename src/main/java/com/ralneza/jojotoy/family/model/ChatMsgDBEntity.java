/*
 * Holds one chat message in flat, serializable form. Alongside the network fields it carries
 * local-only fields: row key, local voice path, read flag, send status, user and family id.
 * fromChatMsgEntity copies a network ChatMsgEntity's nested sender, message and apply parts into
 * the flat fields, and toChatMsgEntity rebuilds nested objects from them. Neither conversion reads
 * or writes the local-only fields.
 */
package com.ralneza.jojotoy.family.model;

import java.io.Serializable;

public class ChatMsgDBEntity implements Serializable {

	/**
	 * Values stored in ComMsgType; nothing in this class checks that the field holds one of them.
	 */
	public static final int MSGTYP_COME = 21; // 收到消息
	public static final int MSGTYP_TO = 22; // 发送消息

	public static final int MSGTYP_SYSTEM_FIRST = 11;
	public static final int MSGTYP_SYSTEM_AGREED = 12; // 系统申请通知
	public static final int MSGTYP_SYSTEM_CONFIRM = 13;// 系统申请需要确认
	public static final int MSGTYP_SYSTEM_NOTCE = 14;  //系统平台已经处理申请

	private static final long serialVersionUID = 1L;

	/**
	 * Local row key; neither conversion method reads or sets it.
	 */
	private long key_id;
	private String id; // 网络Id
	private String sender_id;
	private String sender_name;
	private String type;
	private String voice;
	/**
	 * Kept as an int, while the network classes carry the length as text; fromChatMsgEntity parses
	 * it and getVoice_len turns it back into text.
	 */
	private int voice_len;
	private String text;
	private String send_time;
	private String apply_id;
	private String apply_role;
	/**
	 * Pairs a sent message with its acknowledgment; the send timers pass this value to
	 * MessageSendFailed.
	 */
	private String ack;
	private int ComMsgType;
	private String voice_local;
	private boolean readed;
	private int send_status;
	private String subtype;
	private String user;
	private String familyID;

	public ChatMsgDBEntity() {
		super();
	}

	public ChatMsgDBEntity(long key_id, String id, String sender_id,
			String sender_name, String type, String voice, int voice_len,
			String text, String send_time, String apply_id, String apply_role,
			String ack, int ComMsgType, String voice_local, boolean readed,
			int send_status, String subtype) {
		super();
		this.key_id = key_id;
		this.id = id;
		this.sender_id = sender_id;
		this.sender_name = sender_name;
		this.type = type;
		this.voice = voice;
		this.voice_len = voice_len;
		this.text = text;
		this.send_time = send_time;
		this.apply_id = apply_id;
		this.apply_role = apply_role;
		this.ack = ack;
		this.ComMsgType = ComMsgType;
		this.voice_local = voice_local;
		this.readed = readed;
		this.send_status = send_status;
		this.subtype = subtype;
	}

	public long getKey_id() {
		return key_id;
	}

	public void setKey_id(long key_id) {
		this.key_id = key_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSender_id() {
		return sender_id;
	}

	public void setSender_id(String sender_id) {
		this.sender_id = sender_id;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	/**
	 * Returns the length as decimal text, for example 7 becomes "7", to match the String-typed
	 * lengths elsewhere; an unset length gives "0".
	 */
	public String getVoice_len() {
		return "" + voice_len;
	}

	public void setVoice_len(int voice_len) {
		this.voice_len = voice_len;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getApply_id() {
		return apply_id;
	}

	public void setApply_id(String apply_id) {
		this.apply_id = apply_id;
	}

	public String getApply_role() {
		return apply_role;
	}

	public void setApply_role(String apply_role) {
		this.apply_role = apply_role;
	}

	public String getAck() {
		return ack;
	}

	public void setAck(String ack) {
		this.ack = ack;
	}

	public int getComMsgType() {
		return ComMsgType;
	}

	public void setComMsgType(int comMsgType) {
		ComMsgType = comMsgType;
	}

	public String getVoice_local() {
		return voice_local;
	}

	public void setVoice_local(String voice_local) {
		this.voice_local = voice_local;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public int getSend_status() {
		return send_status;
	}

	public void setSend_status(int send_status) {
		this.send_status = send_status;
	}

	/**
	 * A null nested part leaves its fields as they were. Ack, id, send time and type are
	 * overwritten even when the source value is null, while subtype changes only when the source
	 * has one.
	 */
	public void fromChatMsgEntity(ChatMsgEntity entity) {
		this.ack = entity.getack();
		if (entity.getApply_info() != null) {
			this.apply_role = entity.getApply_info().getApply_familyRole();
			this.apply_id = entity.getApply_info().getApply_id();
		}

		if (entity.getMessage_info() != null) {
			this.text = entity.getMessage_info().getText();
			this.voice = entity.getMessage_info().getVoice();
			// Integer.valueOf throws NumberFormatException when the length text is null or not a
			// whole number, such as "3.5". Fields assigned before this line keep their new values.
			this.voice_len = Integer.valueOf(entity.getMessage_info()
					.getVoice_len());
		}
		if (entity.getSender_info() != null) {
			this.sender_id = entity.getSender_info().getSender_id();
			this.sender_name = entity.getSender_info().getSender_name();
		}

		if (entity.getSubtype() != null) {
			this.subtype = entity.getSubtype();
		}

		this.id = entity.getId();
		this.send_time = entity.getSend_time();
		this.type = entity.getType();

	}

	/**
	 * Creates new nested objects on every call, even when their fields are all null, so the result
	 * never holds a null sender, message or apply part.
	 */
	public ChatMsgEntity toChatMsgEntity() {

		sender_info sender_info = new sender_info(this.sender_id,
				this.sender_name);

		message_info message_info = new message_info(this.voice,
				this.voice_len, this.text);

		apply_info apply_info = new apply_info(this.apply_id, this.apply_role);
		ChatMsgEntity chatEntity = new ChatMsgEntity(this.ack, this.id,
				this.type, this.send_time, sender_info, message_info,
				apply_info, this.ComMsgType, this.subtype);
		return chatEntity;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getFamilyID() {
		return familyID;
	}

	public void setFamilyID(String familyID) {
		this.familyID = familyID;
	}
}
