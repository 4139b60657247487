package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's shared message: a media object with title, text and thumbnail.
 */
public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
