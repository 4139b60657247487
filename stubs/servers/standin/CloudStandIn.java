// Cloud stand-in (test side): a small working replacement for the app's cloud servers, which can't be had.
// HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 (key stubs/servers/cloud.jks), push gate on 127.0.0.1:9001.
// Host names (*.example) reach it through stubs/hosts; requests are dispatched on their path.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudStandIn {
	public static final String FILES = "http://family-hub.example/files/";
	static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
	private static CloudStandIn instance;
	private final Object remote;

	final File dir;
	final JsonObject data;
	final CloudAccounts accounts = new CloudAccounts(this);
	final CloudCatalogue catalogue;
	final CloudPush push = new CloudPush(this);
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> customData = new HashMap<String, String>();
	String appVersion, appForced;

	/**
	 * Starts the servers once per JVM. Robolectric loads test classes once per sandbox: a copy in another class
	 * loader finds the running instance in the system properties and hands its calls on to it.
	 */
	public static CloudStandIn get() {
		synchronized (System.getProperties()) {
			if (instance == null) {
				Object running = System.getProperties().get("standin.cloud");
				try {
					instance = running != null ? new CloudStandIn(running) : new CloudStandIn();
					if (running == null) {
						instance.start();
						System.getProperties().put("standin.cloud", instance);
					}
				} catch (Exception e) {
					throw new IllegalStateException("cloud stand-in failed to start", e);
				}
			}
			return instance;
		}
	}

	private CloudStandIn(Object remote) {
		this.remote = remote;
		dir = null;
		data = null;
		catalogue = null;
	}

	private CloudStandIn() throws Exception {
		remote = null;
		String ts = System.getProperty("javax.net.ssl.trustStore");
		dir = ts != null ? new File(ts).getAbsoluteFile().getParentFile() : new File("stubs/servers");
		data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		catalogue = new CloudCatalogue(this);
		reset();
	}

	/** A call on the running instance of another class loader. */
	private Object remote(String name, Object... args) {
		try {
			for (java.lang.reflect.Method m : remote.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					return m.invoke(remote, args);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException(name);
	}

	private void start() throws Exception {
		HttpHandler h = new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		};
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", h);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "cloudstandin").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(new File(dir, "cloud.jks"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", h);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		push.start();
	}

	/** Clears every account, family, message, album, upload and setting back to the data file's state. */
	public synchronized void reset() {
		if (remote != null) { remote("reset"); return; }
		accounts.reset();
		catalogue.reset();
		push.reset();
		files.clear();
		customData.clear();
		JsonObject app = data.getAsJsonObject("app");
		appVersion = app.get("version").getAsString();
		appForced = app.get("forced_update").getAsString();
	}

	/** The last verification code "sent" to this phone (null when none). */
	public synchronized String code(String phone) {
		if (remote != null) { return (String) remote("code", phone); }
		return accounts.codes.get(phone);
	}

	/** The user id of a registered phone (null when not registered). */
	public synchronized String userId(String phone) {
		if (remote != null) { return (String) remote("userId", phone); }
		CloudAccounts.User u = accounts.users.get(phone);
		return u == null ? null : u.id;
	}

	/** The family id of a user or toy (by phone or toy uuid), null when it is in none. */
	public synchronized String familyId(String phoneOrToy) {
		if (remote != null) { return (String) remote("familyId", phoneOrToy); }
		CloudAccounts.Family f = accounts.familyOf(phoneOrToy);
		return f == null ? null : f.id;
	}

	/** Messages kept for a user (phone) that the user has not yet fetched or acknowledged. */
	public synchronized int pending(String phone) {
		if (remote != null) { return (Integer) remote("pending", phone); }
		CloudAccounts.User u = accounts.users.get(phone);
		return u == null ? 0 : u.pending.size();
	}

	/** Whether the user (phone) is logged in on the push server. */
	public boolean online(String phone) {
		if (remote != null) { return (Boolean) remote("online", phone); }
		String id = userId(phone);
		return id != null && push.isOnline(id);
	}

	/** A family member speaks: relays a voice message from this user as the push server does for "say". */
	public synchronized void say(String phone, String voiceUrl, int voiceLen) {
		if (remote != null) { remote("say", phone, voiceUrl, voiceLen); return; }
		accounts.say(accounts.users.get(phone), voiceUrl, voiceLen);
	}

	/** Publishes another app version (get_new_app); reset() restores the data file's. */
	public synchronized void setAppVersion(String version, boolean forced) {
		if (remote != null) { remote("setAppVersion", version, forced); return; }
		appVersion = version;
		appForced = forced ? "1" : "0";
	}

	/** The bytes stored under an upload URL (null when none). */
	public synchronized byte[] file(String url) {
		if (remote != null) { return (byte[]) remote("file", url); }
		return files.get(url.substring(url.lastIndexOf('/') + 1));
	}

	/** The data row saved by UserCustomData/save under this key. */
	public synchronized String customData(String key) {
		if (remote != null) { return (String) remote("customData", key); }
		return customData.get(key);
	}

	// ---------------------------------------------------------------- HTTP

	static final class Req {
		String method, host, path;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	static final class Raw {
		final byte[] body;
		final String type;

		Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			r.path = ex.getRequestURI().getRawPath();
			form(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = readAll(ex.getRequestBody());
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data")) {
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), r.p);
			}
			Object res;
			synchronized (this) {
				res = route(r);
			}
			if (res == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			Raw raw = res instanceof Raw ? (Raw) res
					: new Raw(GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			ex.getResponseHeaders().set("Content-Type", raw.type);
			ex.sendResponseHeaders(200, raw.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(raw.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private Object route(Req r) throws Exception {
		String p = r.path;
		if (p.startsWith("/auth/") || p.startsWith("/rest/auth/") || p.startsWith("/rest/v1/account/")
				|| p.startsWith("/rest/family/") || p.startsWith("/rest/user/") || p.startsWith("/rest/message/")) {
			return accounts.handle(r, p.substring(p.lastIndexOf('/') + 1));
		}
		if (p.startsWith("/JoJoToyApi/")) {
			return catalogue.handle(r, p.substring(p.lastIndexOf('/') + 1));
		}
		if (p.equals("/rest/upload/doUpload")) {
			if (accounts.byToken(r.get("authToken")) == null) {
				return result(401, null);
			}
			String url = store(r, "userFile", null);
			return url == null ? result(460, null) : ok(obj("url", url, "voice_len", r.get("voiceLength")));
		}
		if (p.equals("/rest/error/uploaderrorfile")) {
			return store(r, "errorfile", null) == null ? result(460, null) : ok(null);
		}
		if (p.equals("/rest/share/upload_voice")) {
			String url = store(r, "voice", r.get("key"));
			return url == null ? result(460, null) : ok(obj("url", url, "voice_len", ""));
		}
		if (p.equals("/rest/share/has_voice")) {
			return ok(new com.google.gson.JsonPrimitive(files.containsKey(r.get("key")) ? "1" : "0"));
		}
		if (p.equals("/rest/share/toy_voice")) {
			String key = r.get("key");
			if (!files.containsKey(key)) {
				return result(460, null);
			}
			return ok(obj("sharelink", "http://share.example/WebPage/ToyShare/record?data_key=" + key, "filelink", FILES + key));
		}
		if (p.equalsIgnoreCase("/Admin/ServiceV1/get_new_app")) {
			return ok(obj("version", appVersion, "forced_update", appForced,
					"link", "http://cloud.toyservice.example/download/" + data.getAsJsonObject("app").get("file").getAsString()));
		}
		if (p.equalsIgnoreCase("/admin/ServiceV1/get_new_rom")) {
			return rom(r.get("lastver"));
		}
		if (p.equals("/rest/v1/UserCustomData/save")) {
			JsonParser.parseString(r.get("data_row")).getAsJsonObject();
			String key = UUID.randomUUID().toString().replace("-", "");
			customData.put(key, r.get("data_row"));
			return ok(new com.google.gson.JsonPrimitive(key));
		}
		if (p.startsWith("/files/")) {
			byte[] b = files.get(p.substring(7));
			return b == null ? null : new Raw(b, mime(p));
		}
		if (p.startsWith("/download/")) {
			return new Raw(download(p.substring(10)), mime(p));
		}
		if (p.startsWith("/audio/")) {
			return new Raw(catalogue.play(p.substring(7).replace(".wav", "")), "audio/wav");
		}
		if (p.startsWith("/img/")) {
			return new Raw(png(p), "image/png");
		}
		return page(r);
	}

	/** Firmware: data = the latest ROM, lastrominfo = the toy's current one. */
	private JsonElement rom(String lastver) {
		JsonObject rom = data.getAsJsonObject("rom");
		String v = rom.get("version").getAsString();
		JsonObject d = obj("version", v, "majorversion", rom.get("majorversion").getAsString(),
				"rominfo", rom.get("rominfo").getAsString(), "posttime", rom.get("posttime").getAsString(),
				"verurl", "http://family-hub.example/download/" + rom.get("file").getAsString());
		d.add("lastrominfo", obj("version", lastver, "rominfo", "", "posttime", ""));
		return ok(d);
	}

	private String store(Req r, String field, String name) {
		byte[] b = r.files.get(field);
		if (b == null) {
			return null;
		}
		if (name == null) {
			String fn = String.valueOf(r.fileNames.get(field));
			name = UUID.randomUUID().toString().replace("-", "") + (fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : "");
		}
		files.put(name, b);
		return FILES + name;
	}

	/** Help, shop, about, video and share pages: plain HTML naming what they show; null (404) for any other path. */
	private Object page(Req r) {
		String p = r.path;
		if (p.endsWith("/story") || p.endsWith("/album") || p.endsWith("/omnibus")) {
			String id = r.get(p.substring(p.lastIndexOf('/') + 1) + "_id");
			String t = catalogue.title(p.substring(p.lastIndexOf('/') + 1), id);
			return t == null ? null : html(t, "Shared from the story app.");
		}
		if (p.endsWith("/record")) {
			String row = customData.get(r.get("data_key"));
			if (row == null) {
				return null;
			}
			JsonObject o = JsonParser.parseString(row).getAsJsonObject();
			return html(o.has("title") ? o.get("title").getAsString() : "Recording",
					"<audio controls src=\"" + (o.has("resource") ? o.get("resource").getAsString() : "") + "\"></audio>");
		}
		JsonElement t = data.getAsJsonObject("pages").get(p.equals("/") ? r.host : r.host + p);
		return t == null ? null : html(t.getAsString(), "Page " + r.host + p + " of the story app's web site.");
	}

	static Raw html(String title, String body) {
		return new Raw(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/** Downloads (the app package, the firmware): deterministic bytes of the size the data file gives. */
	private byte[] download(String name) {
		byte[] b = new byte[data.get("download_size").getAsInt()];
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			b[i] = n[i % n.length];
		}
		return b;
	}

	/** A small solid PNG whose colour follows its name. */
	private static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String mime(String p) {
		p = p.toLowerCase();
		return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".png") ? "image/png"
				: p.endsWith(".amr") ? "audio/amr" : p.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "application/octet-stream";
	}

	// ---------------------------------------------------------------- JSON and request helpers

	static JsonObject result(int status, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("info", status == 200 ? "ok" : "error " + status);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	static JsonObject ok(JsonElement data) {
		return result(200, data);
	}

	/** An object from key/value pairs (values through Gson). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	private static void form(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** multipart/form-data: text parts go to p, file parts to files (by field name). */
	private static void multipart(byte[] body, String boundary, Req r) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String content = part.substring(h + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				r.files.put(name.group(1), bytes);
				r.fileNames.put(name.group(1), file.group(1));
			} else {
				r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
