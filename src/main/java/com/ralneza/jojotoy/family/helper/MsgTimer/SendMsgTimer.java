/*
 * Watches one sent message on its own thread for thirty seconds and then, unless stopTimer() has
 * been called by then, tells MessageHelper that the send failed, naming the message by its ack
 * value. setMessage must come before startTimer, because the timer thread reads the message when
 * it fires.
 */
package com.ralneza.jojotoy.family.helper.MsgTimer;

import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.family.model.ChatMsgDBEntity;

public class SendMsgTimer {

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
