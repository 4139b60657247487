/* The toy stand-in (a device, not rebuilt), UPnP side: SSDP answers on ip:1900, the device description, SOAP control
 * of AVTransport, RenderingControl and PlayQueue, and GENA LastChange events, all from the toy's own player state. */
package standin;

import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ToyUpnp {
	static final String[][] SERVICES = {
			{ "AVTransport", "urn:schemas-upnp-org:service:AVTransport:1", "urn:upnp-org:serviceId:AVTransport" },
			{ "RenderingControl", "urn:schemas-upnp-org:service:RenderingControl:1", "urn:upnp-org:serviceId:RenderingControl" },
			{ "PlayQueue", "urn:schemas-wiimu-com:service:PlayQueue:1", "urn:wiimu-com:serviceId:PlayQueue" } };
	static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1", MODEL = "Smart JOJO-1";

	private final ToyStandIn t;
	private DatagramSocket ssdp;
	/** Play queues by name: tracks as StoryItem JSON with URL and Metadata; the one playing. */
	final Map<String, List<JsonObject>> queues = new ConcurrentHashMap<String, List<JsonObject>>();
	volatile String currentQueue = "", keyMapping = "";
	/** GENA subscribers by SID: {service, callback URL, next SEQ}. */
	final Map<String, Object[]> subs = new ConcurrentHashMap<String, Object[]>();
	private final Map<String, String> lastSent = new ConcurrentHashMap<String, String>();

	ToyUpnp(ToyStandIn t) {
		this.t = t;
	}

	void start() throws IOException {
		ssdp = new DatagramSocket(null);
		ssdp.setReuseAddress(true);
		ssdp.bind(new InetSocketAddress(InetAddress.getByName(t.ip), 1900));
		t.pool.execute(() -> {
			byte[] buf = new byte[2048];
			while (!ssdp.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					ssdp.receive(p);
					search(new String(p.getData(), 0, p.getLength(), "UTF-8"), p);
				} catch (IOException e) {
					if (ssdp.isClosed()) return;
				}
			}
		});
	}

	void stop() {
		ssdp.close();
	}

	String location() {
		return "http://" + t.ip + ":80/upnp/description.xml";
	}

	/** Answers an M-SEARCH by unicast; the EASYLINK target only once the toy has joined in link mode. */
	private void search(String msg, DatagramPacket from) throws IOException {
		if (!msg.startsWith("M-SEARCH")) return;
		Matcher m = Pattern.compile("(?im)^ST:\\s*(.*?)\\s*$").matcher(msg);
		String st = m.find() ? m.group(1) : "";
		boolean easy = st.equals("EASYLINK");
		if (easy ? !t.linkJoined() : !t.reachable()) return;
		String udn = "uuid:" + t.uuid;
		boolean ours = easy || st.equals(udn) || st.equals(DEVICE_TYPE);
		for (String[] s : SERVICES) ours |= st.equals(s[1]);
		if (st.equals("ssdp:all")) st = "upnp:rootdevice";
		if (!ours && !st.equals("upnp:rootdevice")) return;
		String r = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
				+ "\r\nSERVER: Linux/2.6 UPnP/1.0 JOJO/1.0\r\nST: " + st + "\r\nUSN: " + (st.equals(udn) ? udn : udn + "::" + st) + "\r\n\r\n";
		byte[] b = r.getBytes("UTF-8");
		ssdp.send(new DatagramPacket(b, b.length, from.getSocketAddress()));
	}

	// ---------------------------------------------------------------- HTTP side
	byte[] http(String method, String path, Map<String, String> h, String body) throws Exception {
		if (path.equals("/upnp/description.xml")) return ToyStandIn.reply(200, "text/xml; charset=\"utf-8\"", description());
		for (String[] s : SERVICES) {
			if (path.equals("/upnp/" + s[0] + ".xml"))
				return ToyStandIn.reply(200, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
						+ "<specVersion><major>1</major><minor>0</minor></specVersion></scpd>");
			if (path.equals("/upnp/control/" + s[0]) && method.equals("POST")) return soap(s, body);
			if (path.equals("/upnp/event/" + s[0])) return gena(s, method, h);
		}
		return ToyStandIn.reply(404, "text/plain", "Not Found");
	}

	private String description() {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device><deviceType>" + DEVICE_TYPE + "</deviceType><friendlyName>"
				+ esc(t.nickname != null ? t.nickname : t.hotspotName) + "</friendlyName><manufacturer>JOJO</manufacturer>"
				+ "<manufacturerURL>http://www.device-vendor.example</manufacturerURL><modelDescription>JOJO story toy</modelDescription>"
				+ "<modelName>" + MODEL + "</modelName><modelNumber>" + esc(t.firmware) + "</modelNumber><UDN>uuid:" + t.uuid + "</UDN><serviceList>");
		for (String[] s : SERVICES)
			b.append("<service><serviceType>").append(s[1]).append("</serviceType><serviceId>").append(s[2]).append("</serviceId><SCPDURL>/upnp/")
					.append(s[0]).append(".xml</SCPDURL><controlURL>/upnp/control/").append(s[0]).append("</controlURL><eventSubURL>/upnp/event/")
					.append(s[0]).append("</eventSubURL></service>");
		return b.append("</serviceList></device></root>").toString();
	}

	private byte[] soap(String[] svc, String body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes("UTF-8"))).getDocumentElement();
		Element action = null;
		for (Node n = first(env); n != null && action == null; n = n.getNextSibling())
			if (n instanceof Element && n.getLocalName().equals("Body")) action = first(n);
		Map<String, String> in = new LinkedHashMap<String, String>();
		for (Node n = action == null ? null : action.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) in.put(n.getLocalName(), n.getTextContent());
		String name = action == null ? "" : action.getLocalName();
		Map<String, String> out = new LinkedHashMap<String, String>();
		int err;
		try {
			synchronized (t) {
				err = svc[0].equals("AVTransport") ? avt(name, in, out) : svc[0].equals("RenderingControl") ? rcs(name, in, out) : queue(name, in, out);
			}
		} catch (RuntimeException e) {
			err = 402;
		}
		pump();
		String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>";
		if (err != 0)
			return ToyStandIn.reply(500, "text/xml; charset=\"utf-8\"", head + "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
					+ "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + err + "</errorCode><errorDescription>"
					+ (err == 401 ? "Invalid Action" : "Invalid Args") + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
		StringBuilder b = new StringBuilder(head + "<u:" + name + "Response xmlns:u=\"" + svc[1] + "\">");
		for (Map.Entry<String, String> e : out.entrySet()) b.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
		return ToyStandIn.reply(200, "text/xml; charset=\"utf-8\"", b.append("</u:").append(name).append("Response></s:Body></s:Envelope>").toString());
	}

	private static Element first(Node n) {
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) return (Element) c;
		return null;
	}

	/** The value an action sets: its Desired* input, else its last input. */
	private static String desired(Map<String, String> in) {
		String v = "", d = null;
		for (Map.Entry<String, String> e : in.entrySet())
			if (e.getKey().startsWith("Desired")) d = e.getValue();
			else if (!e.getKey().equals("InstanceID")) v = e.getValue();
		return (d != null ? d : v).trim();
	}

	private int avt(String a, Map<String, String> in, Map<String, String> out) throws Exception {
		JsonObject s = t.current();
		switch (a) {
		case "Play": t.player("resume"); return 0;
		case "Pause": if (t.status.equals("play")) t.player("pause"); return 0;
		case "Stop": t.player("stop"); return 0;
		case "Next": return t.player("next").equals("OK") ? 0 : 711;
		case "Previous": return t.player("prev").equals("OK") ? 0 : 711;
		case "Seek": {
			String target = in.get("Target");
			if ("TRACK_NR".equals(in.get("Unit"))) return t.play(null, Integer.parseInt(target.trim()) - 1).equals("OK") ? 0 : 711;
			long sec = 0;
			for (String x : target.split("\\.")[0].split(":")) sec = sec * 60 + Integer.parseInt(x.trim());
			t.player("seek:" + sec);
			return 0;
		}
		case "SetAVTransportURI": {
			String meta = in.containsKey("CurrentURIMetaData") ? in.get("CurrentURIMetaData") : "";
			List<JsonObject> l = new ArrayList<JsonObject>();
			l.add(track(in.get("CurrentURI"), meta));
			t.play(l, 0);
			t.status = "stop";
			return 0;
		}
		case "GetInfoEx":
		case "GetTransportInfo":
			out.put("CurrentTransportState", state()); out.put("CurrentTransportStatus", "OK");
			out.put("CurrentSpeed", "1");
			if (a.equals("GetTransportInfo")) return 0;
			// fall through: GetInfoEx also gives position, media and volume
		case "GetPositionInfo":
			out.put("Track", String.valueOf(t.playList.isEmpty() ? 0 : t.index + 1)); out.put("TrackDuration", hms(t.playList.isEmpty() ? 0 : ToyStandIn.duration(s)));
			out.put("TrackMetaData", meta(s));
			out.put("TrackURI", ToyStandIn.str(s, "StoryUrl")); out.put("RelTime", hms(t.position()));
			out.put("AbsTime", hms(t.position()));
			out.put("RelCount", "2147483647"); out.put("AbsCount", "2147483647");
			if (a.equals("GetPositionInfo")) return 0;
			out.put("LoopMode", String.valueOf(t.loopMode)); out.put("CurrentVolume", String.valueOf(t.volume));
			out.put("CurrentMute", t.mute ? "1" : "0");
			out.put("CurrentChannel", String.valueOf(t.channel));
			// fall through
		case "GetMediaInfo":
			long total = 0;
			for (JsonObject x : t.playList) total += ToyStandIn.duration(x);
			out.put("NrTracks", String.valueOf(t.playList.size())); out.put("MediaDuration", hms(total));
			out.put("CurrentURI", ToyStandIn.str(s, "StoryUrl"));
			out.put("CurrentURIMetaData", meta(s)); out.put("NextURI", "");
			out.put("NextURIMetaData", "");
			out.put("PlayMedium", "NETWORK"); out.put("RecordMedium", "NOT_IMPLEMENTED");
			out.put("WriteStatus", "NOT_IMPLEMENTED");
			return 0;
		case "GetTransportSettings": out.put("PlayMode", t.loopMode == 0 ? "REPEAT_ALL" : "NORMAL"); out.put("RecQualityMode", "NOT_IMPLEMENTED"); return 0;
		default:
			return 401;
		}
	}

	private int rcs(String a, Map<String, String> in, Map<String, String> out) throws Exception {
		String v = desired(in);
		switch (a) {
		case "GetVolume": out.put("CurrentVolume", String.valueOf(t.volume)); return 0;
		case "SetVolume": t.player("vol:" + Integer.parseInt(v)); return 0;
		case "GetMute": out.put("CurrentMute", t.mute ? "1" : "0"); return 0;
		case "SetMute": t.mute = v.equals("1") || v.equalsIgnoreCase("true"); return 0;
		case "GetChannel": out.put("CurrentChannel", String.valueOf(t.channel)); return 0;
		case "SetChannel": t.channel = Integer.parseInt(v); return 0;
		case "GetControlDeviceInfo":
			out.put("MultiType", "0"); out.put("CurrentVolume", String.valueOf(t.volume));
			out.put("CurrentMute", t.mute ? "1" : "0");
			out.put("CurrentChannel", String.valueOf(t.channel));
			return 0;
		default:
			return 401;
		}
	}

	private int queue(String a, Map<String, String> in, Map<String, String> out) {
		String name = in.containsKey("QueueName") ? in.get("QueueName") : "";
		String ctx = in.containsKey("QueueContext") ? in.get("QueueContext") : "";
		switch (a) {
		case "CreateQueue":
		case "ReplaceQueue":
		case "BackUpQueue":
		case "AppendTracksInQueue": {
			String list = tag(ctx, "ListName");
			List<JsonObject> tracks = a.equals("AppendTracksInQueue") && queues.containsKey(list) ? queues.get(list) : new ArrayList<JsonObject>();
			Matcher m = Pattern.compile("(?s)<Track(\\d+)>(.*?)</Track\\1>").matcher(ctx);
			while (m.find()) tracks.add(track(tag(m.group(2), "URL"), raw(m.group(2), "Metadata")));
			queues.put(list, tracks);
			return 0;
		}
		case "DeleteQueue": queues.remove(name); return 0;
		case "BrowseQueue":
		case "GetQueueOnline":
		case "SearchQueueOnline": {
			List<JsonObject> q = queues.containsKey(name) ? queues.get(name) : new ArrayList<JsonObject>();
			StringBuilder b = new StringBuilder("<?xml version=\"1.0\" ?><PlayList><ListName>" + esc(name) + "</ListName><ListInfo><SourceName>"
					+ MODEL + "</SourceName><TrackNumber>" + q.size() + "</TrackNumber><SearchUrl></SearchUrl></ListInfo><Tracks>");
			for (int i = 0; i < q.size(); i++)
				b.append("<Track").append(i + 1).append("><URL>").append(esc(ToyStandIn.str(q.get(i), "StoryUrl"))).append("</URL><Metadata>")
						.append(ToyStandIn.str(q.get(i), "Metadata")).append("</Metadata></Track").append(i + 1).append('>');
			out.put("QueueContext", b.append("</Tracks></PlayList>").toString());
			return 0;
		}
		case "PlayQueueWithIndex": {
			if (!queues.containsKey(name)) return 402;
			currentQueue = name;
			return t.play(new ArrayList<JsonObject>(queues.get(name)), Math.max(0, Integer.parseInt(in.get("Index").trim()) - 1)).equals("OK") ? 0 : 402;
		}
		case "GetQueueIndex": out.put("CurrentIndex", String.valueOf(t.index + 1)); out.put("CurrentQueue", currentQueue); return 0;
		case "GetQueueLoopMode": out.put("LoopMode", String.valueOf(t.loopMode)); return 0;
		case "SetQueueLoopMode": t.loopMode = Integer.parseInt(in.get("LoopMode").trim()); return 0;
		case "GetKeyMapping": out.put("QueueContext", keyMapping); return 0;
		case "SetKeyMapping": keyMapping = ctx; return 0;
		case "SetQueueRecord":
		case "SetSongsRecord":
		case "UserRegister": return 0;
		default:
			return 401;
		}
	}

	/** A StoryItem-shaped track from a URL and its DIDL metadata. */
	private static JsonObject track(String url, String meta) {
		JsonObject o = new JsonObject();
		String m = unesc(meta == null ? "" : meta);
		Matcher d = Pattern.compile("duration=\"([0-9:.]+)\"").matcher(m);
		o.addProperty("StoryID", tag(m, "song:id"));
		o.addProperty("StoryName", tag(m, "dc:title"));
		o.addProperty("StoryUrl", url == null ? "" : url.trim());
		// res@duration: H:MM:SS, or milliseconds as the module's library writes it (XmlAlbumInfo)
		String dur = d.find() ? d.group(1).split("\\.")[0] : "";
		o.addProperty("StoryTime", dur.isEmpty() || dur.contains(":") ? dur : hms(Long.parseLong(dur)));
		o.addProperty("Metadata", meta == null ? "" : meta);
		return o;
	}

	/** An element's text, entities and CDATA undone; "" when absent. */
	private static String tag(String xml, String name) {
		return unesc(raw(xml, name)).replaceAll("(?s)^\\s*<!\\[CDATA\\[(.*)]]>\\s*$", "$1").trim();
	}

	private static String raw(String xml, String name) {
		Matcher m = Pattern.compile("(?s)<" + Pattern.quote(name) + "(?:\\s[^>]*)?>(.*?)</" + Pattern.quote(name) + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	private String meta(JsonObject s) {
		if (!ToyStandIn.str(s, "Metadata").isEmpty()) return ToyStandIn.str(s, "Metadata");
		if (t.playList.isEmpty()) return "";
		return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
				+ "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"" + esc(ToyStandIn.str(s, "StoryID")) + "\"><dc:title>"
				+ esc(ToyStandIn.str(s, "StoryName")) + "</dc:title><upnp:class>object.item.audioItem.musicTrack</upnp:class><res duration=\""
				+ hms(ToyStandIn.duration(s)) + "\">" + esc(ToyStandIn.str(s, "StoryUrl")) + "</res></item></DIDL-Lite>";
	}

	private String state() {
		if (t.playList.isEmpty()) return "NO_MEDIA_PRESENT";
		return t.status.equals("play") ? "PLAYING" : t.status.equals("pause") ? "PAUSED_PLAYBACK" : "STOPPED";
	}

	static String hms(long ms) {
		long s = ms / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String unesc(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	// ---------------------------------------------------------------- GENA
	private byte[] gena(String[] svc, String method, Map<String, String> h) throws Exception {
		String sid = h.get("sid");
		if (method.equals("UNSUBSCRIBE")) return ToyStandIn.reply(subs.remove(sid) != null ? 200 : 412, "text/plain", "");
		if (!method.equals("SUBSCRIBE")) return ToyStandIn.reply(405, "text/plain", "");
		if (sid != null) return ToyStandIn.reply(subs.containsKey(sid) ? 200 : 412, "text/plain", "", "SID: " + sid, "TIMEOUT: Second-1800");
		Matcher m = Pattern.compile("<([^>]+)>").matcher(String.valueOf(h.get("callback")));
		if (!m.find()) return ToyStandIn.reply(412, "text/plain", "");
		final String id = "uuid:" + UUID.randomUUID();
		// A subscription stays in subs until an UNSUBSCRIBE removes it, even though the replies
		// announce TIMEOUT: Second-1800; under UPnP eventing a subscription lapses once its
		// timeout passes without renewal, and renewals here do not extend or check any expiry.
		subs.put(id, new Object[] { svc[0], new URL(m.group(1)), new long[] { 0 } });
		t.pool.execute(() -> {
			try {
				Thread.sleep(200);
				send(id, lastChange(svc[0]));
			} catch (Exception e) {
				// subscriber gone
			}
		});
		return ToyStandIn.reply(200, "text/plain", "", "SID: " + id, "TIMEOUT: Second-1800", "SERVER: Linux/2.6 UPnP/1.0 JOJO/1.0");
	}

	/** Sends a LastChange NOTIFY to each subscriber of a service whose state changed. */
	synchronized void pump() {
		for (String[] s : SERVICES) {
			String now = lastChange(s[0]);
			if (now.equals(lastSent.put(s[0], now))) continue;
			for (Map.Entry<String, Object[]> e : subs.entrySet()) {
				if (!e.getValue()[0].equals(s[0])) continue;
				send(e.getKey(), now); // in order: a subscriber gets the changes as they happened
			}
		}
	}

	private String lastChange(String svc) {
		StringBuilder b = new StringBuilder();
		synchronized (t) {
			JsonObject s = t.current();
			if (svc.equals("AVTransport"))
				b.append("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\"><TransportState val=\"").append(state())
						.append("\"/><CurrentTrack val=\"").append(t.playList.isEmpty() ? 0 : t.index + 1).append("\"/><NumberOfTracks val=\"")
						.append(t.playList.size()).append("\"/><CurrentTrackURI val=\"").append(esc(ToyStandIn.str(s, "StoryUrl")))
						.append("\"/><CurrentTrackDuration val=\"").append(hms(t.playList.isEmpty() ? 0 : ToyStandIn.duration(s)))
						.append("\"/><CurrentTrackMetaData val=\"").append(esc(meta(s))).append("\"/></InstanceID></Event>");
			else if (svc.equals("RenderingControl"))
				b.append("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\"><InstanceID val=\"0\"><Volume channel=\"Master\" val=\"").append(t.volume)
						.append("\"/><Mute channel=\"Master\" val=\"").append(t.mute ? 1 : 0).append("\"/><Channel val=\"").append(t.channel)
						.append("\"/></InstanceID></Event>");
			else
				b.append("<Event xmlns=\"urn:schemas-wiimu-com:metadata-1-0/PlayQueue/\"><QueueID val=\"0\"><CurrentQueue val=\"").append(esc(currentQueue))
						.append("\"/><CurrentIndex val=\"").append(t.index + 1).append("\"/><LoopMode val=\"").append(t.loopMode)
						.append("\"/><QueueNumber val=\"").append(queues.size()).append("\"/></QueueID></Event>");
		}
		return b.toString();
	}

	private void send(String sid, String lastChange) {
		Object[] sub = subs.get(sid);
		if (sub == null) return;
		synchronized (sub) { // one NOTIFY at a time per subscriber, in SEQ order
			try {
				URL u = (URL) sub[1];
				long seq = ((long[]) sub[2])[0]++;
				byte[] body = ("<?xml version=\"1.0\"?><e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><LastChange>" + esc(lastChange)
						+ "</LastChange></e:property></e:propertyset>").getBytes("UTF-8");
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort()), 5000);
					s.setSoTimeout(5000);
					OutputStream o = s.getOutputStream();
					o.write(("NOTIFY " + (u.getFile().isEmpty() ? "/" : u.getFile()) + " HTTP/1.1\r\nHOST: " + u.getHost() + ":" + u.getPort()
							+ "\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nNT: upnp:event\r\nNTS: upnp:propchange\r\nSID: " + sid + "\r\nSEQ: " + seq
							+ "\r\nCONTENT-LENGTH: " + body.length + "\r\nCONNECTION: close\r\n\r\n").getBytes("UTF-8"));
					o.write(body);
					o.flush();
					ToyStandIn.line(s.getInputStream());
				} finally {
					s.close();
				}
			} catch (Exception e) {
				System.err.println("toy " + t.ip + ": NOTIFY " + sid + ": " + e);
			}
		}
	}
}
