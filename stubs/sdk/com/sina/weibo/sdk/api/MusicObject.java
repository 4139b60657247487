package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's shared music: audio URL and length in ms.
 */
public class MusicObject extends BaseMediaObject {
	public String dataUrl;
	public int duration;
}
