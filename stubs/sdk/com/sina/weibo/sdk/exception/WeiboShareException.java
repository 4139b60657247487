package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's share error.
 */
public class WeiboShareException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboShareException(String message) {
		super(message);
	}
}
