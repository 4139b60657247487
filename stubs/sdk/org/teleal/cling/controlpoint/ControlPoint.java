/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.controlpoint;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.model.message.header.EASYLINKHeader;
import org.teleal.cling.model.message.header.STAllHeader;
import org.teleal.cling.model.message.header.UpnpHeader;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.Registry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import android.content.Context;
import android.content.Intent;

/**
 * Searches the network (SSDP M-SEARCH to the targets of the system property "jojo.ssdp.targets", a
 * comma-separated host:port list, default 239.255.255.250:1900), fetches each answering device's
 * description into the registry, and runs action and subscription callbacks on worker threads.
 */
public class ControlPoint {
	public static final String SSDP_TARGETS_PROPERTY = "jojo.ssdp.targets";
	/** Broadcast for a toy that answered an EASYLINK search; string extras IP and UUID. */
	public static final String EASYLINK_ACTION = "easy link successful";

	private final Registry registry;
	private final Context context;
	private final int maxAgeSeconds;
	private final Set<UDN> pending = Collections.synchronizedSet(new HashSet<UDN>());
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cling-controlpoint");
			t.setDaemon(true);
			return t;
		}
	});

	/** maxAgeSeconds &gt; 0 overrides the max age that devices announce. */
	public ControlPoint(Registry registry, Context context, int maxAgeSeconds) {
		this.registry = registry;
		this.context = context;
		this.maxAgeSeconds = maxAgeSeconds;
	}

	public Registry getRegistry() {
		return registry;
	}

	public void search() {
		search(new STAllHeader(), 3);
	}

	/** The module maker's older search call: the same search for all devices. */
	public void searchOld() {
		search(new STAllHeader(), 3);
	}

	public void search(UpnpHeader searchType) {
		search(searchType, 3);
	}

	/** Sends one M-SEARCH per target and takes answers for mxSeconds + 1 seconds, on a worker thread. */
	public void search(final UpnpHeader searchType, final int mxSeconds) {
		executor.execute(new Runnable() {
			public void run() {
				doSearch(searchType, mxSeconds);
			}
		});
	}

	/**
	 * Returns nothing, unlike Cling's execute, which returns the Future of the submitted callback.
	 */
	public void execute(ActionCallback callback) {
		callback.setControlPoint(this);
		executor.execute(callback);
	}

	public void execute(SubscriptionCallback callback) {
		callback.setControlPoint(this);
		executor.execute(callback);
	}

	public void shutdown() {
		executor.shutdownNow();
	}

	static List<InetSocketAddress> targets() {
		List<InetSocketAddress> list = new ArrayList<InetSocketAddress>();
		for (String t : System.getProperty(SSDP_TARGETS_PROPERTY, "239.255.255.250:1900").split(",")) {
			t = t.trim();
			if (t.length() == 0) continue;
			int i = t.lastIndexOf(':');
			list.add(i < 0 ? new InetSocketAddress(t, 1900) : new InetSocketAddress(t.substring(0, i), Integer.parseInt(t.substring(i + 1))));
		}
		return list;
	}

	private void doSearch(UpnpHeader st, int mx) {
		String msg = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: " + mx + "\r\nST: "
				+ st.getString() + "\r\n\r\n";
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			byte[] out = msg.getBytes("UTF-8");
			for (InetSocketAddress target : targets()) {
				try {
					socket.send(new DatagramPacket(out, out.length, target));
				} catch (Exception e) {
					System.err.println("SSDP search to " + target + " failed: " + e);
				}
			}
			// Answers are taken only for mx + 1 seconds after each search, and NOTIFY
			// announcements are never heard. A device that appears later stays unknown until the
			// next search, while Cling keeps listening for both for as long as its service runs.
			long end = System.currentTimeMillis() + (mx + 1) * 1000L;
			byte[] buf = new byte[4096];
			while (System.currentTimeMillis() < end) {
				socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(p);
				} catch (SocketTimeoutException e) {
					break;
				}
				Http.Message m = Http.read(new java.io.ByteArrayInputStream(p.getData(), 0, p.getLength()));
				if (m.firstLine != null && m.firstLine.startsWith("HTTP/1.1 200")) received(st, m);
			}
		} catch (Exception e) {
			System.err.println("SSDP search failed: " + e);
		} finally {
			if (socket != null) socket.close();
		}
	}

	private void received(UpnpHeader st, Http.Message m) {
		String location = m.header("location"), usn = m.header("usn");
		if (location == null || usn == null || !usn.startsWith("uuid:")) return;
		final UDN udn = UDN.valueOf(usn.split("::")[0]);
		int maxAge = this.maxAgeSeconds;
		if (maxAge <= 0) {
			Matcher a = Pattern.compile("max-age\\s*=\\s*(\\d+)").matcher(String.valueOf(m.header("cache-control")));
			maxAge = a.find() ? Integer.parseInt(a.group(1)) : 1800;
		}
		final URL url;
		try {
			url = new URL(location);
		} catch (Exception e) {
			return;
		}
		if (st instanceof EASYLINKHeader && context != null) {
			Intent i = new Intent(EASYLINK_ACTION);
			i.setPackage(context.getPackageName());
			i.putExtra("IP", url.getHost());
			i.putExtra("UUID", udn.getIdentifierString());
			context.sendBroadcast(i);
		}
		if (registry.update(udn, maxAge) || !pending.add(udn)) return;
		final int age = maxAge;
		executor.execute(new Runnable() {
			public void run() {
				RemoteDevice bare = new RemoteDevice(new DeviceIdentity(udn, url, age), null, null, null);
				registry.notifyDiscoveryStarted(bare);
				try {
					registry.addDevice(describe(udn, url, age));
				} catch (Exception e) {
					registry.notifyDiscoveryFailure(bare, e);
				} finally {
					pending.remove(udn);
				}
			}
		});
	}

	/** Fetches and reads a device description (root device and its services). */
	static RemoteDevice describe(UDN udn, URL location, int maxAge) throws Exception {
		// Only the root device and its own service list are read. Embedded devices and the service
		// descriptions are not fetched, whereas Cling retrieves both before it adds a device.
		Http.Message m = Http.exchange("GET", location, null, null);
		if (m.status != 200) throw new Exception("Device description: HTTP " + m.status + " " + m.reason);
		Document doc = Http.parse(m.body);
		Element root = doc.getDocumentElement();
		String base = Http.text(root, "URLBase");
		URL baseUrl = base != null && base.length() > 0 ? new URL(base) : location;
		Element dev = Http.child(root, "device");
		if (dev == null) throw new Exception("Device description without <device>");
		String udnText = Http.text(dev, "UDN");
		if (udnText != null && udnText.length() > 0) udn = UDN.valueOf(udnText);
		String manufacturerUrl = Http.text(dev, "manufacturerURL");
		DeviceDetails details = new DeviceDetails(Http.text(dev, "friendlyName"), null, udn.getIdentifierString(),
				new ManufacturerDetails(Http.text(dev, "manufacturer"), manufacturerUrl == null ? null : URI.create(manufacturerUrl)),
				new ModelDetails(Http.text(dev, "modelName"), Http.text(dev, "modelDescription"), Http.text(dev, "modelNumber")));
		List<RemoteService> services = new ArrayList<RemoteService>();
		Element list = Http.child(dev, "serviceList");
		if (list != null) {
			for (Node n = list.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element) || !"service".equals(Http.local(n))) continue;
				String control = Http.text(n, "controlURL"), event = Http.text(n, "eventSubURL");
				services.add(new RemoteService(ServiceType.valueOf(Http.text(n, "serviceType")), ServiceId.valueOf(Http.text(n, "serviceId")),
						control == null ? null : new URL(baseUrl, control), event == null || event.length() == 0 ? null : new URL(baseUrl, event)));
			}
		}
		String type = Http.text(dev, "deviceType");
		return new RemoteDevice(new DeviceIdentity(udn, location, maxAge), type == null ? null : DeviceType.valueOf(type), details, services);
	}

}
