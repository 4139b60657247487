/*
 * Callbacks through which the search reports start, progress, send failure, timeout, stop, and a
 * found device's IP and uuid.
 */
package com.bravevan.library.smartlink;

public interface OnLinkingListener {
	
	void onStop();
	
	void onStart();
	
	void onSending(int currentDuration, int maxDuration);
	
	void onSendFailure(Exception e);
	
	void onTimeout();
	
	// uuid
	void onLinkCompleted(String IP, String uuid);
}
