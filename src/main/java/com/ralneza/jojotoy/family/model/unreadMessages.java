/*
 * Gson wrapper whose content list holds network chat messages. The list is null when the JSON
 * omits it, and each entry can be copied into stored form by ChatMsgDBEntity.fromChatMsgEntity.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class unreadMessages {
	
	@Expose
	private List<ChatMsgEntity> content;

	public List<ChatMsgEntity> getContent() {
		return content;
	}

	public void setContent(List<ChatMsgEntity> content) {
		this.content = content;
	}
	
	

}
