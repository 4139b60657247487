/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.controlpoint;

import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** The local HTTP listener that receives GENA NOTIFY requests, one path per subscription. */
final class Gena {
	private static ServerSocket server;
	private static int next;
	private static final Map<String, SubscriptionCallback> callbacks = new HashMap<String, SubscriptionCallback>();

	static synchronized String register(SubscriptionCallback cb) throws Exception {
		if (server == null) {
			server = new ServerSocket(0);
			Thread t = new Thread("cling-gena") {
				public void run() {
					while (true) {
						try {
							final Socket s = server.accept();
							new Thread("cling-gena-notify") {
								public void run() {
									handle(s);
								}
							}.start();
						} catch (Exception e) {
							return;
						}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
		String path = "/gena/" + (++next);
		callbacks.put(path, cb);
		return path;
	}

	static synchronized void unregister(String path) {
		callbacks.remove(path);
	}

	static synchronized int port() {
		return server.getLocalPort();
	}

	/** The address of this machine that the device reaches it by. */
	static String localAddressTowards(URL url) throws Exception {
		DatagramSocket d = new DatagramSocket();
		try {
			d.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? 80 : url.getPort()));
			return d.getLocalAddress().getHostAddress();
		} finally {
			d.close();
		}
	}

	/** Answers at once (200, or 412 for an unknown path), then hands the event to its subscription. */
	private static void handle(Socket s) {
		try {
			s.setSoTimeout(Http.TIMEOUT);
			Http.Message m = Http.read(s.getInputStream());
			String[] p = m.firstLine.split(" ");
			SubscriptionCallback cb;
			synchronized (Gena.class) {
				// Found by path only; SID and SEQ are not checked, so missed or reordered events
				// go unnoticed, unlike Cling.
				cb = p.length > 1 && p[0].equals("NOTIFY") ? callbacks.get(p[1]) : null;
			}
			OutputStream out = s.getOutputStream();
			out.write(((cb != null ? "HTTP/1.1 200 OK" : "HTTP/1.1 412 Precondition Failed")
					+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.flush();
			s.close();
			if (cb != null) cb.notifyReceived(m);
		} catch (Exception e) {
			System.err.println("GENA notify failed: " + e);
		}
	}
}
