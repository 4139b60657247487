/*
 * Gives one queued message thirty seconds on a background thread and then, unless stopTimer() was
 * called in the meantime, reports it to MessageHelper as failed, using its ack value. The message
 * must be set before startTimer runs.
 */
package com.ralneza.jojotoy.family.helper.MsgTimer;

import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;

public class WaitToSendTimer {
	ChatMsgDBEntity message;

	boolean _stopped = false;

	public void setMessage(ChatMsgDBEntity msg) {
		message = msg;
	}

	public ChatMsgDBEntity getMessage() {
		return message;
	}

	public void startTimer() {
		

		new Thread(timer).start();

	}

	public void stopTimer() {
		_stopped = true;
	}

	// Marks the message as failed once the timeout expires, unless stopped
	Runnable timer = new Runnable() {
		public void run() {
			try {
				Thread.sleep(30 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (_stopped == false) {
				MessageHelper.getInstance().MessageSendFailed(
						message.getAck());
			}

		}
	};
}
