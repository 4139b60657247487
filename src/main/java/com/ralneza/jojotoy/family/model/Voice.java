/*
 * Pairs a voice URL with its length, both kept as strings for Gson; the length is neither
 * converted nor checked here.
 */
package com.ralneza.jojotoy.family.model;

import com.google.gson.annotations.Expose;

public class Voice {
	
	@Expose
	private String voice;
	
	@Expose
	private String voice_len;

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoice_len() {
		return voice_len;
	}

	public void setVoice_len(String voice_len) {
		this.voice_len = voice_len;
	}

}
