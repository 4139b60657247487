/* The toy stand-in (a device, not rebuilt): a plain stand-in for the Wi-Fi story toy that lets the app run
 * against it while keeping real state. HTTP /httpapi.asp?command=... on ip:80, UPnP (see ToyUpnp) on ip:1900/80. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The toy: {@code ToyStandIn.start(ip)} serves ip:80 (HTTP API, UPnP description, SOAP, GENA) and ip:1900 (SSDP).
 * Every field is state that tests may read or set; the player advances with the wall clock.
 */
public class ToyStandIn {
	/** HOTSPOT: own access point only; LINK: EasyLink mode (joins after delayMs); STATION: on the home network. */
	public enum Mode { HOTSPOT, LINK, STATION }

	public final String ip;
	public volatile String nickname, uuid, hardware = "JOJO-A11", firmware = "4.2.3205", battery = "80", mac;
	public volatile Mode mode = Mode.STATION;
	/** The home network the toy is on, and the networks it sees (ssid to password, "" when open). */
	public volatile String essid = "HomeWiFi";
	public final Map<String, String> networks = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	public volatile String hotspotName, hotspotPassword = "";
	public volatile int storageMB = 1024;
	/** Player: the list (StoryItem JSON objects), current index (0-based), status play/pause/stop/none. */
	public final List<JsonObject> playList = new CopyOnWriteArrayList<JsonObject>();
	public volatile int index, volume = 50, channel, loopMode;
	public volatile boolean mute;
	public volatile String status = "none";
	private long posMs, since;
	/** Favourites (StoryItem JSON, FileSize in bytes) and recordings ({savename, index, time}; bytes in files by file name). */
	public final List<JsonObject> favourites = new CopyOnWriteArrayList<JsonObject>();
	public final List<JsonObject> records = new CopyOnWriteArrayList<JsonObject>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final Map<String, String> customInfo = new ConcurrentHashMap<String, String>();
	/** Alarm slots 0-2 as "ctrl:HHMMSS:ddddddd:5[:ringtone]", null when empty. */
	public final String[] alarms = new String[3];
	public volatile String alarmDownload = "NONE", workTime = "000000", powerClock = "000000";
	private long workSetAt;
	public volatile boolean powerClockOn, wifiDown, poweredOff;
	public volatile int checkTime, powerManage, familyChecks;
	/** Firmware update: status code and progress as the app reads them; newFirmware is what it installs (null: next build). */
	public volatile int updateStatus, updateProgress;
	public volatile String newFirmware;
	private long updateAt = -1;
	/** wlanConnect1Ap result: the ssid asked for, whether the password matched, when. */
	public volatile String connectSsid;
	public volatile boolean connectOk;
	private long connectAt = -1, linkAt;
	/** Milliseconds a network join, an EasyLink join and each update phase take. */
	public volatile long delayMs = 2000;
	/** Every command received, in order. */
	public final List<String> commands = new CopyOnWriteArrayList<String>();

	final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "toy-standin"); t.setDaemon(true); return t; });
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "toy-tick"); t.setDaemon(true); return t; });
	private ServerSocket server;
	final ToyUpnp upnp;

	private ToyStandIn(String ip) {
		this.ip = ip;
		long n = 0;
		for (byte b : ip.getBytes()) n = n * 31 + b;
		uuid = String.format("4A4F4A4F-0000-1000-8000-%012X", n & 0xFFFFFFFFFFFFL);
		mac = String.format("00:22:6C:%02X:%02X:%02X", (n >> 16) & 255, (n >> 8) & 255, n & 255);
		hotspotName = "JOJO_" + uuid.substring(uuid.length() - 4);
		networks.put("HomeWiFi", "12345678");
		networks.put("Cafe Open", "");
		upnp = new ToyUpnp(this);
	}

	public static ToyStandIn start(String ip) throws IOException {
		ToyStandIn t = new ToyStandIn(ip);
		t.server = new ServerSocket();
		t.server.setReuseAddress(true);
		t.server.bind(new InetSocketAddress(InetAddress.getByName(ip), 80));
		t.upnp.start();
		t.pool.execute(() -> {
			while (!t.server.isClosed()) {
				try {
					Socket s = t.server.accept();
					t.pool.execute(() -> t.serve(s));
				} catch (IOException e) {
					return;
				}
			}
		});
		t.timer.scheduleAtFixedRate(() -> { t.tick(); t.upnp.pump(); }, 500, 500, TimeUnit.MILLISECONDS);
		return t;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
		upnp.stop();
		timer.shutdownNow();
		pool.shutdownNow();
		try {
			// the port is free only once the accepting thread has left accept()
			pool.awaitTermination(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// stopping anyway
		}
	}

	/** The user holds the toy's button: EasyLink mode; it joins essid after delayMs. */
	public synchronized void enterLinkMode() {
		mode = Mode.LINK;
		linkAt = now();
	}

	public boolean linkJoined() {
		return mode == Mode.LINK && now() - linkAt >= delayMs;
	}

	/** Whether the toy answers at all (off, Wi-Fi shut, or still linking: no). */
	public boolean reachable() {
		return !poweredOff && !wifiDown && (mode != Mode.LINK || linkJoined());
	}

	/** Puts a recording on the toy, made at a UTC time "yyyyMMddHHmmss", seconds long. */
	public void addRecord(String utc, int seconds, byte[] amr) {
		JsonObject r = new JsonObject();
		r.addProperty("savename", "/mnt/sdcard/record/rec" + utc + ".amr");
		r.addProperty("index", String.valueOf(records.size()));
		r.addProperty("time", String.valueOf(seconds));
		records.add(r);
		files.put(fileName(r.get("savename").getAsString()), amr);
	}

	public int fwVersion() {
		String[] p = firmware.split("\\.");
		return Integer.parseInt(p[p.length - 1].trim());
	}

	static long now() {
		return System.currentTimeMillis();
	}

	// ---------------------------------------------------------------- HTTP
	private void serve(Socket s) {
		try {
			s.setSoTimeout(15000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = line(in);
			if (line == null || line.indexOf(' ') < 0) return;
			Map<String, String> h = new LinkedHashMap<String, String>();
			for (String l = line(in); l != null && l.length() > 0; l = line(in)) {
				int i = l.indexOf(':');
				if (i > 0) h.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
			}
			byte[] body = new byte[h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0];
			for (int off = 0, r; off < body.length && (r = in.read(body, off, body.length - off)) > 0;) off += r;
			if (!reachable()) return;
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			String method = line.substring(0, a), target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
			byte[] out = route(method, target, h, new String(body, "UTF-8"));
			OutputStream o = s.getOutputStream();
			o.write(out);
			o.flush();
		} catch (Exception e) {
			System.err.println("toy " + ip + ": " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// gone
			}
		}
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
		return c < 0 && b.size() == 0 ? null : b.toString("UTF-8");
	}

	static byte[] reply(int code, String type, String body, String... headers) throws IOException {
		byte[] b = body.getBytes("UTF-8");
		StringBuilder sb = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : code == 412 ? " Precondition Failed" : " Error"));
		sb.append("\r\nContent-Type: ").append(type).append("\r\nContent-Length: ").append(b.length).append("\r\nConnection: close\r\n");
		for (String x : headers) sb.append(x).append("\r\n");
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(sb.append("\r\n").toString().getBytes("UTF-8"));
		o.write(b);
		return o.toByteArray();
	}

	private byte[] route(String method, String target, Map<String, String> h, String body) throws Exception {
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		if (path.equals("/httpapi.asp")) {
			Map<String, String> form = new LinkedHashMap<String, String>();
			if (method.equals("POST")) {
				for (String kv : body.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) form.put(kv.substring(0, i), java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			} else {
				int i = target.indexOf("command=");
				if (i >= 0) form.put("command", target.substring(i + "command=".length()));
			}
			String cmd = form.get("command");
			return reply(200, "text/plain; charset=utf-8", cmd == null ? "unknown command" : command(cmd, form));
		}
		return upnp.http(method, path, h, body);
	}

	// ---------------------------------------------------------------- commands
	synchronized String command(String c, Map<String, String> form) throws Exception {
		commands.add(c);
		tick();
		int k = c.indexOf(':');
		String name = k < 0 ? c : c.substring(0, k), arg = k < 0 ? "" : c.substring(k + 1);
		String[] p = arg.split(":");
		switch (name) {
		case "getStatus": return statusJson();
		case "getPlayerStatus": return playerStatus().toString();
		case "setPlayerCmd": return player(arg);
		case "getCustomInfo": {
			String v = arg.equals("NickName") ? nickname : customInfo.get(arg);
			return v == null || v.isEmpty() ? "NULL" : v;
		}
		case "setCustomInfo": {
			int i = arg.indexOf(':');
			String v = pct(arg.substring(i + 1).replaceAll("^\"|\"$", ""));
			if (arg.startsWith("NickName:")) nickname = v;
			else customInfo.put(arg.substring(0, i), v);
			return "OK";
		}
		case "getPlayJsonList": return upload(arg, "playlist.json", envelope(playList));
		case "getFavList": return upload(arg, "favlist.json", wrap("totalToFav", "list", favourites));
		case "getRecordList": return upload(arg, "recordlist.json", wrap("totalRecord", "RecordList", records));
		case "putRecord": {
			JsonObject r = record(p[0]);
			if (r == null) return "Failed";
			String f = fileName(r.get("savename").getAsString());
			return upload(arg.substring(arg.indexOf(':') + 1), f, files.containsKey(f) ? files.get(f) : new byte[0]);
		}
		case "delRecord": {
			JsonObject r = record(p[0]);
			if (r == null) return "Failed";
			records.remove(r);
			files.remove(fileName(r.get("savename").getAsString()));
			for (int i = 0; i < records.size(); i++) records.get(i).addProperty("index", String.valueOf(i));
			return "OK";
		}
		case "playRecordList": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject r : records) {
				JsonObject s = new JsonObject();
				s.addProperty("StoryID", "rec" + r.get("index").getAsString());
				s.addProperty("StoryName", fileName(r.get("savename").getAsString()));
				s.addProperty("StorySecond", r.get("time").getAsString());
				s.addProperty("StoryUrl", r.get("savename").getAsString());
				s.addProperty("savename", r.get("savename").getAsString());
				l.add(s);
			}
			return play(l, Integer.parseInt(p[0]));
		}
		case "setNewFavUri":
		case "setNewFavPost": {
			JsonObject s = JsonParser.parseString(name.equals("setNewFavUri") ? arg : form.get("json")).getAsJsonObject();
			String id = str(s, "StoryID");
			for (JsonObject f : favourites) if (str(f, "StoryID").equals(id)) return "OK";
			s.addProperty("Alreadydown", "1");
			if (!s.has("FileSize")) s.addProperty("FileSize", String.valueOf(16000L * Long.parseLong(str(s, "StorySecond").isEmpty() ? "0" : str(s, "StorySecond")))); // stored as 128 kbit/s MP3
			favourites.add(s);
			return "OK";
		}
		case "playFavList": return play(new ArrayList<JsonObject>(favourites), Integer.parseInt(p[0]));
		case "delFavList": {
			String x = arg.substring(arg.indexOf(':') + 1);
			for (JsonObject f : favourites)
				if (str(f, "StoryUrl").equals(x) || ("Fav" + str(f, "StoryID") + ".mp3").equals(x)) favourites.remove(f);
			return "OK";
		}
		case "getAlarmClock": {
			String a = alarms[Integer.parseInt(p[0])];
			return a == null ? "NULL" : a;
		}
		case "setAlarmClock": {
			int n = Integer.parseInt(p[0]);
			String[] old = alarms[n] == null ? new String[0] : alarms[n].split(":");
			alarms[n] = arg.substring(arg.indexOf(':') + 1) + (old.length > 4 ? ":" + old[4] : "");
			return "OK";
		}
		case "setAlarmMusic": {
			final int n = Integer.parseInt(p[0]);
			final String url = arg.substring(arg.indexOf(':') + 1);
			alarmDownload = "DOWNLOADING";
			pool.execute(() -> {
				try {
					String f = url.substring(url.lastIndexOf('/') + 1);
					files.put(f, fetch(url));
					synchronized (this) {
						if (alarms[n] != null) alarms[n] = String.join(":", java.util.Arrays.copyOf(alarms[n].split(":"), 4)) + ":" + f;
						alarmDownload = "SUCCESS";
					}
				} catch (Exception e) {
					alarmDownload = "FAILED";
				}
			});
			return "OK";
		}
		case "getAlarmDownloadStatus": return alarmDownload;
		case "setAlarmMusicDefault": {
			int n = Integer.parseInt(p[0]);
			if (alarms[n] != null) alarms[n] = String.join(":", java.util.Arrays.copyOf(alarms[n].split(":"), 4));
			return "OK";
		}
		case "setWorkTime": workTime = arg; workSetAt = now(); return "OK";
		case "getWorkTime": return workTime;
		case "getWorkLeftTime": return String.valueOf(workLeft());
		case "setPowerClock": powerClock = p[0]; return "OK";
		case "getPowerClock": return powerClock + ":" + (powerClockOn ? "1" : "0");
		case "enPowerClock": powerClockOn = p[0].equals("1"); return "OK";
		case "setCheckTime": checkTime = Integer.parseInt(p[0]); return "OK";
		case "getCheckTime": return String.valueOf(checkTime);
		case "setPowerManage": powerManage = Integer.parseInt(p[0]); return "OK";
		case "getPowerManage": return String.valueOf(powerManage);
		case "setPowerWifiDown": wifiDown = true; return "OK";
		case "setSSID": hotspotName = pct(arg); return "OK";
		case "setSSIDNetwork": {
			String[] q = arg.split(":", 3);
			hotspotName = pct(q[0]);
			hotspotPassword = q.length > 2 ? pct(q[2]) : "";
			return "OK";
		}
		case "setNetwork": hotspotPassword = arg.startsWith("0") ? "" : pct(arg.substring(arg.indexOf(':') + 1)); return "OK";
		case "PowerOff": if (status.equals("play")) status = "pause"; poweredOff = true; return "OK";
		case "familyFastCheck": familyChecks++; return "OK";
		case "wlanGetApList":
		case "ExwlanGetApList": return apList();
		case "wlanConnect1Ap": {
			String ssid = form.get("ssid"), pwd = form.get("pwd");
			if (ssid != null && !networks.containsKey(ssid) && fwVersion() >= 3203) ssid = unhex(ssid);
			String want = ssid == null ? null : networks.get(ssid);
			connectSsid = ssid;
			connectOk = want != null && (want.isEmpty() ? "NONE".equals(pwd) || "".equals(pwd) : want.equals(pwd));
			connectAt = now();
			return "OK";
		}
		case "wlanGetConnectState":
			if (connectAt < 0) return "FAIL";
			if (now() - connectAt < delayMs) return "PROCESS";
			if (!connectOk) return "PAIRFAIL";
			essid = connectSsid;
			mode = Mode.STATION;
			return "OK";
		case "EasyLinkResponseStop": mode = Mode.STATION; return "OK";
		case "getMvRemoteUpdateStart":
			updateAt = now();
			updateStatus = 25;
			updateProgress = 0;
			return "OK";
		case "getMvRemoteUpdateBurnStatus":
		case "getMvRomBurnPrecent": return "{\"status\":\"" + updateStatus + "\",\"progress\":\"" + updateProgress + "\"}";
		case "getMvRemoteUpdateWriteImage":
			if (updateStatus == 30) {
				updateStatus = 50;
				updateProgress = 0;
				updateAt = now();
			}
			return updateStatus == 50 ? "Burning" : "Failed";
		default:
			return "unknown command";
		}
	}

	String player(String arg) throws Exception {
		String[] p = arg.split(":");
		int n = p.length > 1 && p[1].matches("-?\\d+") ? Integer.parseInt(p[1]) : 0;
		switch (p[0]) {
		case "pause": if (status.equals("play")) setStatus("pause"); else if (!playList.isEmpty()) setStatus("play"); return "OK";
		case "resume": if (!playList.isEmpty()) setStatus("play"); return "OK";
		case "stop": setStatus("stop"); posMs = 0; return "OK";
		case "prev":
		case "next": return playList.isEmpty() ? "Failed" : play(null, Math.floorMod(index + (p[0].equals("next") ? 1 : -1), playList.size()));
		case "rjump": return play(null, index + n);
		case "seek": posMs = Math.max(0, Math.min(n * 1000L, duration(current()))); return "OK";
		case "vol": volume = Math.max(0, Math.min(100, n)); return "OK";
		case "vol-":
		case "vol^": volume = Math.max(0, Math.min(100, volume + (p[0].equals("vol^") ? n : -n))); return "OK";
		case "playjsonlist": {
			final int start = n;
			final String url = arg.substring(arg.indexOf(':', "playjsonlist:".length()) + 1);
			pool.execute(() -> {
				try {
					JsonElement root = JsonParser.parseString(new String(fetch(url), "UTF-8"));
					JsonObject o = root.getAsJsonObject();
					if (o.has("data") && o.get("data").isJsonObject()) o = o.getAsJsonObject("data");
					List<JsonObject> l = new ArrayList<JsonObject>();
					for (JsonElement e : o.getAsJsonArray("list")) l.add(e.getAsJsonObject());
					synchronized (this) {
						play(l, start);
					}
				} catch (Exception e) {
					System.err.println("toy " + ip + ": playjsonlist " + url + ": " + e);
				}
			});
			return "OK";
		}
		default:
			return "unknown command";
		}
	}

	/** Plays list (null: the current one) from index i. */
	synchronized String play(List<JsonObject> list, int i) {
		if (list != null) {
			playList.clear();
			playList.addAll(list);
		}
		if (i < 0 || i >= playList.size()) return "Failed";
		index = i;
		posMs = 0;
		since = now();
		status = "play";
		fetchCurrent();
		return "OK";
	}

	/** Starts on the current story as a player does: fetches its audio (a recording is a file on the toy). */
	void fetchCurrent() {
		final String url = str(current(), "StoryUrl");
		if (url.startsWith("http")) pool.execute(() -> {
			try {
				fetch(url);
			} catch (Exception e) {
				System.err.println("toy " + ip + ": play " + url + ": " + e);
			}
		});
	}

	synchronized void setStatus(String s) {
		tick();
		since = now();
		status = s;
	}

	/** Advances the player, the sleep timer, the update and the EasyLink join with the clock. */
	synchronized void tick() {
		long t = now();
		if (status.equals("play")) {
			posMs += t - since;
			while (!playList.isEmpty() && posMs >= duration(current())) {
				posMs -= duration(current());
				if (index + 1 < playList.size()) {
					index++;
					fetchCurrent();
				} else {
					status = "stop";
					posMs = 0;
				}
			}
		}
		since = t;
		if (!workTime.equals("000000") && workLeft() == 0) {
			workTime = "000000";
			if (status.equals("play")) status = "pause";
		}
		if (updateAt >= 0) {
			long e = t - updateAt;
			if (updateStatus == 25 && e >= 300) updateStatus = 10;
			if (updateStatus == 10) updateProgress = (int) Math.min(99, e * 100 / delayMs);
			if (updateStatus == 10 && e >= delayMs) {
				updateStatus = 30;
				updateProgress = 0;
			}
			if (updateStatus == 50) updateProgress = (int) Math.min(100, e * 100 / delayMs);
			if (updateStatus == 50 && updateProgress == 100) {
				String[] v = firmware.split("\\.");
				v[v.length - 1] = String.valueOf(fwVersion() + 1);
				firmware = newFirmware != null ? newFirmware : String.join(".", v);
				updateAt = -1;
			}
		}
	}

	int workLeft() {
		int min = workTime.length() >= 4 ? Integer.parseInt(workTime.substring(2, 4)) : 0;
		return (int) Math.max(0, (min * 60000L - (now() - workSetAt) + 999) / 1000);
	}

	JsonObject current() {
		return index < playList.size() ? playList.get(index) : new JsonObject();
	}

	synchronized long position() {
		tick();
		return posMs;
	}

	/** A story's length: StorySecond, else StoryTime "[h:]mm:ss", else 3 minutes. */
	static long duration(JsonObject s) {
		try {
			if (!str(s, "StorySecond").isEmpty()) return Math.max(1000, (long) (Double.parseDouble(str(s, "StorySecond")) * 1000));
			long sec = 0;
			for (String x : str(s, "StoryTime").split(":")) sec = sec * 60 + Integer.parseInt(x.trim());
			if (sec > 0) return sec * 1000;
		} catch (Exception e) {
			// no usable length
		}
		return 180000;
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private String statusJson() {
		boolean st = mode == Mode.STATION || linkJoined();
		long used = 0; // bytes: the stories' FileSize and the files (recordings, alarm music)
		for (JsonObject f : favourites) used += Long.parseLong(str(f, "FileSize"));
		for (byte[] f : files.values()) used += f.length;
		JsonObject o = new JsonObject();
		String[][] kv = { { "language", "zh_cn" }, { "ssid", hotspotName }, { "hardware", hardware }, { "firmware", firmware },
				{ "builddate", "release" }, { "Release", "20160301" }, { "expired", "0" }, { "group", "0" }, { "uuid", uuid },
				{ "MAC", mac }, { "netstat", st ? "2" : "0" }, { "essid", st ? essid : "" }, { "apcli0", st ? ip : "" },
				{ "eth2", "10.10.10.254" }, { "internet", st ? "1" : "0" }, { "jojoserver", st ? "1" : "0" }, { "battery", battery },
				{ "storagesize", String.valueOf(storageMB) }, { "freesize", String.valueOf(Math.max(0, (storageMB * 1048576L - used) / 1048576)) } };
		for (String[] x : kv) o.addProperty(x[0], x[1]);
		return o.toString();
	}

	synchronized JsonObject playerStatus() {
		tick();
		JsonObject s = current(), o = new JsonObject();
		boolean any = !playList.isEmpty();
		String[][] kv = { { "type", "0" }, { "mainmode", "0" }, { "nodetype", "0" }, { "mode", "10" }, { "sw", "0" },
				{ "status", any ? status : "none" }, { "curpos", String.valueOf(any ? posMs : 0) },
				{ "totlen", String.valueOf(any ? duration(s) : 0) }, { "Title", str(s, "StoryName") }, { "Artist", "" }, { "Album", "" },
				{ "Year", "" }, { "Track", "" }, { "Genre", "" }, { "locallistflag", "0" }, { "locallistfile", "" },
				{ "plicount", String.valueOf(playList.size()) }, { "plicurr", String.valueOf(index) }, { "vol", String.valueOf(volume) },
				{ "mute", mute ? "1" : "0" }, { "uri", str(s, "StoryUrl") }, { "iuri", str(s, s.has("savename") ? "savename" : "IconUrl") }, { "post_date", "" } };
		for (String[] x : kv) o.addProperty(x[0], x[1]);
		for (String k : new String[] { "StoryID", "StoryName", "StoryTime", "StoryUrl", "SmallIconUrl", "IconUrl", "icon", "SmallIcon" })
			o.addProperty(k, str(s, k));
		boolean fav = false;
		for (JsonObject f : favourites) fav |= any && str(f, "StoryID").equals(str(s, "StoryID"));
		o.addProperty("Favorated", fav ? "1" : "0");
		return o;
	}

	private String apList() throws Exception {
		JsonArray a = new JsonArray();
		int i = 0;
		synchronized (networks) {
			for (Map.Entry<String, String> e : networks.entrySet()) {
				JsonObject o = new JsonObject();
				boolean open = e.getValue().isEmpty();
				o.addProperty("ssid", fwVersion() >= 3203 ? hex(e.getKey()) : e.getKey());
				o.addProperty("bssid", String.format("00:11:22:33:44:%02x", i));
				o.addProperty("rssi", String.valueOf(95 - 20 * (i % 4)));
				o.addProperty("channel", String.valueOf(1 + 5 * (i++ % 3)));
				o.addProperty("auth", open ? "OPEN" : "WPA2PSK");
				o.addProperty("encry", open ? "NONE" : "AES");
				o.addProperty("extch", "0");
				a.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("res", String.valueOf(a.size()));
		r.add("aplist", a);
		return r.toString();
	}

	private JsonObject record(String idx) {
		for (JsonObject r : records) if (str(r, "index").equals(idx)) return r;
		return null;
	}

	static String fileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	static String envelope(List<JsonObject> list) {
		JsonObject d = new JsonObject(), o = new JsonObject();
		d.addProperty("countAll", list.size());
		d.add("list", array(list));
		o.addProperty("status", 200);
		o.addProperty("info", "");
		o.add("data", d);
		return o.toString();
	}

	static String wrap(String count, String key, List<JsonObject> l) {
		JsonObject o = new JsonObject();
		o.addProperty(count, String.valueOf(l.size()));
		o.add(key, array(l));
		return o.toString();
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) a.add(o);
		return a;
	}

	static String hex(String s) throws IOException {
		StringBuilder b = new StringBuilder();
		for (byte x : s.getBytes("UTF-8")) b.append(String.format("%02X", x));
		return b.toString();
	}

	static String unhex(String s) throws IOException {
		if (!s.matches("([0-9A-Fa-f]{2})+")) return s;
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return new String(b, "UTF-8");
	}

	/** Decodes form encoding: %XX escapes, '+' a space. */
	static String pct(String s) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else b.write(String.valueOf(c == '+' ? ' ' : c).getBytes("UTF-8"));
		}
		return b.toString("UTF-8");
	}

	// ---------------------------------------------------------------- the phone's HTTP server
	static byte[] fetch(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " from " + url);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	private String upload(String url, String file, String text) throws IOException {
		return upload(url, file, text.getBytes("UTF-8"));
	}

	/** Answers at once, then POSTs the file to the phone as multipart field userFile (as the toy does). */
	private String upload(final String url, final String file, final byte[] data) {
		pool.execute(() -> {
			try {
				Thread.sleep(100);
				String bd = "----jojotoy" + Long.toHexString(now());
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				b.write(("--" + bd + "\r\nContent-Disposition: form-data; name=\"userFile\"; filename=\"" + file
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				b.write(data);
				b.write(("\r\n--" + bd + "--\r\n").getBytes("UTF-8"));
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(10000);
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setFixedLengthStreamingMode(b.size());
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + bd);
				OutputStream o = c.getOutputStream();
				b.writeTo(o);
				o.close();
				c.getResponseCode();
				c.disconnect();
			} catch (Exception e) {
				System.err.println("toy " + ip + ": upload to " + url + ": " + e);
			}
		});
		return "OK";
	}
}
