/*
 * Keeps one TCP client connection to a host and port and reports what happens through
 * ITCPConnectCallback. connect() starts a thread that opens the socket with a 60-second timeout
 * and wraps its streams, then starts a receive thread and a send thread. send() appends byte
 * arrays to datasToSend and wakes the send thread through wlock, and that thread writes them in
 * order. The receive thread passes each chunk it reads to onReceived. disConnect() sets
 * _discounnected, wakes the send thread so it can exit, closes the streams and the socket, and
 * reports onDisconnected.
 */
package com.ralneza.jojotoy.family.utils;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

public class TCPConnect {

	/**
	 * Most callbacks run on the worker threads started by connect(). onDisconnected runs on
	 * whichever thread calls disConnect(), including the receive thread.
	 */
	public interface ITCPConnectCallback {

		public void onConnected();

		public void onDisconnected();

		public void onConnectFailed();

		public void onReceived(byte[] data);

		public void onSended(byte[] buffer);

		public void onSendFailded(byte[] buffer);
	}

	private String _host;
	private int _port;
	private ITCPConnectCallback _callback;
	private Socket mSocket;

	private int timeOut = 60000; // 60秒

	private DataOutputStream out;
	private DataInputStream in;

	private byte[] buffer = new byte[4096];
	/**
	 * send() appends and the send thread removes from index 0, so data leaves in the order it was
	 * queued. Arrays queued before the connection is up stay here until the send thread starts.
	 */
	private Vector<byte[]> datasToSend = new Vector<byte[]>();
	private Object wlock = new Object();
	/**
	 * Set by disConnect() and cleared by connect(). Both worker loops stop once it is true.
	 */
	private boolean _discounnected = false;

	public TCPConnect(String host, int port, ITCPConnectCallback callback) {
		_host = host;
		_port = port;
		_callback = callback;
	}

	public void connect() {
		_discounnected = false;
		new Thread(connectRunnable).start();
	}

	/**
	 * onDisconnected sits in the finally block, so every call fires it, even when nothing was
	 * connected. The notify wakes a send thread blocked in wait(), so it can see the flag and
	 * leave its loop.
	 */
	public void disConnect() {
		_discounnected = true;
		synchronized (wlock) {
			wlock.notify();
		}
		try {
			if (mSocket != null) {
				if (!mSocket.isInputShutdown()) {
					mSocket.shutdownInput();
				}

				if (!mSocket.isOutputShutdown()) {
					mSocket.shutdownOutput();
				}
			}

			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}

			if (mSocket != null)
				if (!mSocket.isClosed()) {
					mSocket.close();
				}
		} catch (Exception e) {
			Log.i("TCP", "Disconnected error", e);
		} finally {
			if (_callback != null) {
				_callback.onDisconnected();
			}
			in = null;
			out = null;
			mSocket = null;
			Log.i("TCP", "TCP disconnected");
		}
	}

	public boolean isConnected() {
		return mSocket != null && !mSocket.isClosed() && mSocket.isConnected()
				&& !mSocket.isClosed();
	}

	public void send(byte[] data) {
		try {
			// The UTF-8 decode is only for the log. The array that is queued is the caller's own
			// array.
			Log.i("TCP", "new send data: " + new String(data, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		datasToSend.add(data);
		synchronized (wlock) {
			wlock.notify();
		}
	}

	public void setCallback(ITCPConnectCallback callBack) {
		_callback = callBack;
	}

	// --------------------------------------------------------------------------
	private boolean write(byte[] buffer) {
		boolean result = false;
		if (out != null) {
			try {
				out.write(buffer);
				out.flush();
				result = true;
			} catch (IOException e) {
				Log.e("TCP", "write data error", e);
			}
		}
		return result;
	}

	/**
	 * Blocks on the input stream and hands each chunk to onReceived as a fresh array sized to the
	 * bytes read. For example, a 10-byte read yields a 10-byte copy out of the 4096-byte buffer.
	 * It returns when read() reports end of stream (-1) or 0, and an IOException propagates to the
	 * receive thread.
	 */
	public void read() throws IOException {

		if (in == null || in == null) {
			return;
		}

		for (;;) {
			int len = in.read(buffer);
			if (len <= 0) {
				break;
			}
			byte[] tmpBuffer = new byte[len];
			System.arraycopy(buffer, 0, tmpBuffer, 0, len);
			Log.i("TCP", "receive data: " + new String(tmpBuffer, "UTF-8"));
			String result = new String(tmpBuffer, "UTF-8");
			if (_callback != null) {
				_callback.onReceived(tmpBuffer);
			}
		}
	}

	// ------------------------------------------------------------------------------
	// threads

	Runnable connectRunnable = new Runnable() {

		public void run() {

			try {
				mSocket = new Socket();
				SocketAddress address = new InetSocketAddress(_host, _port);
				// Blocks for up to timeOut (60000 ms). A refused or unreachable address lands in
				// the catch, which clears the fields and reports onConnectFailed.
				mSocket.connect(address, timeOut);
				// 得到 socket 读写流..
				if (isConnected()) {
					out = new DataOutputStream(mSocket.getOutputStream());
					in = new DataInputStream(mSocket.getInputStream());
				}
			} catch (Exception e) {
				Log.e("TCP", "TCP connect error", e);
				mSocket = null;
				out = null;
				in = null;
				if (_callback != null) {
					_callback.onConnectFailed();
				}
			}

			if (isConnected()) {
				if (_callback != null) {
					Log.i("TCP", "TCP connected, host:" + _host + " port:"
							+ Integer.toString(_port));
					_callback.onConnected();
				}

			}

			if (isConnected()) {
				// 开启 接收 和 发送数据 线程
				new Thread(receiveDataRunnable).start();
				new Thread(sendDataRunnable).start();
			}
		}
	};

	Runnable receiveDataRunnable = new Runnable() {

		public void run() {
			// When one read() pass ends, normally or by exception, the finally calls disConnect(),
			// which sets _discounnected. So this loop body runs once per connection.
			while (!_discounnected) {
				Log.i("TCP", "start receive data");
				try {
					read();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TCP", "read error", e);
				} finally {
					disConnect();
				}
			}
			Log.i("TCP", "stop receive data");

		}
	};

	Runnable sendDataRunnable = new Runnable() {

		public void run() {
			while (!_discounnected) {
				byte[] buffer;
				Log.i("TCP", "ready to send data");
				synchronized (wlock) {
					// Waits only when the queue is empty, so arrays queued during a write are sent
					// without a new notify. A wake-up caused by disConnect() leaves through the
					// break below.
					if (datasToSend.size() <= 0) {
						try {
							wlock.wait();
						} catch (InterruptedException e) {
							continue;
						}
					}
					Log.i("TCP", "send thread wakeup");
					if (_discounnected) {
						break;
					} else {
						if (datasToSend.size() > 0) {
							buffer = datasToSend.remove(0);
							// The write runs while wlock is held, so a send() or disConnect() call
							// blocks at its notify until the current write finishes.
							boolean result = write(buffer);
							if (_callback != null) {
								if (result)
									_callback.onSended(buffer);
								else {
									_callback.onSendFailded(buffer);
								}
							}
						}
					}

				}
			}
			Log.i("TCP", "stop send data");
		}
	};

}
