// Cloud stand-in (test side): the family push link. Gate on 127.0.0.1:9001 hands out the push server's host:port;
// the push server takes Login, keeplive, say and validateMessage (raw JSON objects over TCP, no framing) and
// pushes chat messages and family notices to the members online.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.CloudStandIn.GSON;
import static standin.CloudStandIn.obj;
import static standin.CloudStandIn.result;

class CloudPush {
	private final CloudStandIn cloud;
	private final Map<String, Conn> online = new ConcurrentHashMap<String, Conn>(); // user id -> push connection
	private int pushPort;

	private final class Conn {
		final Socket s;
		String userId, token;

		Conn(Socket s) {
			this.s = s;
		}

		synchronized void write(JsonElement o) {
			try {
				OutputStream out = s.getOutputStream();
				out.write(GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			try {
				s.close();
			} catch (Exception ignored) {
			}
		}
	}

	CloudPush(CloudStandIn cloud) {
		this.cloud = cloud;
	}

	void start() throws Exception {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		ServerSocket gate = new ServerSocket(9001, 50, lo);
		ServerSocket push = new ServerSocket(0, 50, lo);
		pushPort = push.getLocalPort();
		accept(gate, true);
		accept(push, false);
	}

	void reset() {
		for (Conn c : online.values()) {
			c.close();
		}
		online.clear();
	}

	boolean isOnline(String userId) {
		return online.containsKey(userId);
	}

	void deliver(String userId, JsonObject m) {
		Conn c = online.get(userId);
		if (c != null) {
			c.write(m);
		}
	}

	private void accept(final ServerSocket server, final boolean gate) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						s.setTcpNoDelay(true);
						Thread w = new Thread(new Runnable() {
							public void run() {
								serve(new Conn(s), gate);
							}
						}, "cloud-push-conn");
						w.setDaemon(true);
						w.start();
					} catch (Exception e) {
						return;
					}
				}
			}
		}, gate ? "cloud-push-gate" : "cloud-push-server");
		t.setDaemon(true);
		t.start();
	}

	/** Reads one JSON request after another (the app sends them pretty-printed and back to back). */
	private void serve(Conn c, boolean gate) {
		try {
			JsonReader in = new JsonReader(new InputStreamReader(c.s.getInputStream(), StandardCharsets.UTF_8));
			in.setLenient(true);
			while (true) {
				JsonObject req = JsonParser.parseReader(in).getAsJsonObject();
				synchronized (cloud) {
					if (gate) {
						c.write(gateRequest(req));
					} else {
						pushRequest(c, req);
					}
				}
			}
		} catch (Exception e) {
			// the peer closed the link or sent something that is not JSON
		} finally {
			if (c.userId != null) {
				online.remove(c.userId, c);
			}
			c.close();
		}
	}

	private JsonObject gateRequest(JsonObject req) {
		CloudAccounts.User u = cloud.accounts.byToken(str(req, "token"));
		if (!"GetMessageServerIP".equals(str(req, "action"))) {
			return result(491, null);
		}
		if (u == null) {
			return result(401, null);
		}
		return u.familyId == null ? result(414, null) : result(200, new com.google.gson.JsonPrimitive("127.0.0.1:" + pushPort));
	}

	private void pushRequest(Conn c, JsonObject req) {
		String action = str(req, "action"), ack = str(req, "ack");
		CloudAccounts.User u = cloud.accounts.byToken(str(req, "token"));
		if ("Login".equals(action)) {
			if (u == null) {
				c.write(result(401, null));
				return;
			}
			if (u.familyId == null) {
				c.write(result(414, null));
				return;
			}
			Conn old = online.put(u.id, c);
			if (old != null && old != c && !str(req, "token").equals(old.token)) {
				old.write(result(492, null)); // the account logged in elsewhere
				old.close();
			}
			c.userId = u.id;
			c.token = str(req, "token");
			c.write(result(200, null));
			for (JsonObject m : u.pending) { // kept messages not yet acknowledged
				c.write(m);
			}
		} else if ("keeplive".equals(action)) {
			c.write(obj("status", 200, "ack", ack));
		} else if ("say".equals(action)) {
			JsonObject d = null;
			for (Map.Entry<String, JsonElement> e : req.entrySet()) {
				if (e.getValue().isJsonObject()) {
					d = e.getValue().getAsJsonObject();
				}
			}
			boolean sent = u != null && u.id.equals(c.userId) && d != null
					&& cloud.accounts.say(u, str(d, "voice"), d.has("voice_len") ? d.get("voice_len").getAsInt() : 0);
			c.write(obj("status", sent ? 200 : u == null ? 401 : 414, "ack", ack));
		} else if ("validateMessage".equals(action) && c.userId != null) {
			cloud.accounts.acknowledge(c.userId, ack);
		}
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
