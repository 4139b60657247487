/*
 * voice_len is an int, so it stays 0 when the key is missing or the field is not set. text can
 * only be set through the three-argument constructor.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

/**
 * Message section of a chat frame: voice URL, voice length in seconds, text.
 */
public class message_info {
	@Expose
	private String voice;
	@Expose
	private int voice_len;
	@Expose
	private String text;

	/**
	 * A no-argument constructor, so the object can be created empty and filled by the setters.
	 */
	public message_info() {
		super();
	}

	public message_info(String voice, int voice_len, String text) {
		this.voice = voice;
		this.voice_len = voice_len;
		this.text = text;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public int getVoice_len() {
		return voice_len;
	}

	public void setVoice_len(int voice_len) {
		this.voice_len = voice_len;
	}

	public String getText() {
		return text;
	}
}
