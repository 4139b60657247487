/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.controlpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Small HTTP and XML helpers of the UPnP stand-in. */
final class Http {
	static final int TIMEOUT = 10000;

	/** An HTTP message: status (or request line), headers with lower-case names, body. */
	static final class Message {
		String firstLine;
		int status;
		String reason = "";
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] body = new byte[0];

		String header(String name) {
			return headers.get(name.toLowerCase(java.util.Locale.ROOT));
		}

		String text() {
			try {
				return new String(body, "UTF-8");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** GET or POST through HttpURLConnection; an error status is returned, not thrown. */
	static Message exchange(String method, URL url, Map<String, String> headers, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT);
		c.setRequestMethod(method);
		if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		Message m = new Message();
		m.status = c.getResponseCode();
		m.reason = c.getResponseMessage() == null ? "" : c.getResponseMessage();
		InputStream in = m.status >= 400 ? c.getErrorStream() : c.getInputStream();
		m.body = in == null ? new byte[0] : readAll(in);
		c.disconnect();
		return m;
	}

	/** A request with a method HttpURLConnection refuses (SUBSCRIBE, UNSUBSCRIBE), over a plain socket. */
	static Message raw(String method, URL url, Map<String, String> headers) throws IOException {
		Socket s = new Socket();
		try {
			int port = url.getPort() < 0 ? 80 : url.getPort();
			s.connect(new InetSocketAddress(url.getHost(), port), TIMEOUT);
			s.setSoTimeout(TIMEOUT);
			StringBuilder sb = new StringBuilder();
			String path = url.getFile().length() == 0 ? "/" : url.getFile();
			sb.append(method).append(' ').append(path).append(" HTTP/1.1\r\nHOST: ").append(url.getHost()).append(':').append(port)
					.append("\r\nCONTENT-LENGTH: 0\r\nCONNECTION: close\r\n");
			for (Map.Entry<String, String> h : headers.entrySet()) sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
			sb.append("\r\n");
			s.getOutputStream().write(sb.toString().getBytes("UTF-8"));
			s.getOutputStream().flush();
			Message m = read(s.getInputStream());
			String[] p = m.firstLine.split(" ", 3);
			m.status = Integer.parseInt(p[1]);
			m.reason = p.length > 2 ? p[2] : "";
			return m;
		} finally {
			s.close();
		}
	}

	/** Reads a message head and a body of Content-Length bytes (none when absent). */
	static Message read(InputStream in) throws IOException {
		Message m = new Message();
		m.firstLine = line(in);
		for (String l = line(in); l != null && l.length() > 0; l = line(in)) {
			int i = l.indexOf(':');
			if (i > 0) m.headers.put(l.substring(0, i).trim().toLowerCase(java.util.Locale.ROOT), l.substring(i + 1).trim());
		}
		if (m.firstLine == null) throw new IOException("Empty HTTP message");
		// Only Content-Length bodies are read; a chunked body is left empty, while the HTTP
		// servers Cling runs decode chunked messages.
		String len = m.header("content-length");
		if (len != null) {
			int n = Integer.parseInt(len.trim());
			byte[] b = new byte[n];
			int off = 0;
			while (off < n) {
				int r = in.read(b, off, n - off);
				if (r < 0) break;
				off += r;
			}
			m.body = b;
		}
		return m;
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
		if (c < 0 && b.size() == 0) return null;
		return b.toString("UTF-8");
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** First child element of that local name, or null. */
	static Element child(Node parent, String localName) {
		if (parent == null) return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && localName.equals(local(n))) return (Element) n;
		return null;
	}

	static String text(Node parent, String localName) {
		Element e = child(parent, localName);
		return e == null ? null : e.getTextContent().trim();
	}

	static String local(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceAll("^.*:", "");
	}

	/** First element anywhere below, of that local name. */
	static Element find(Node parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			if (localName.equals(local(n))) return (Element) n;
			Element e = find(n, localName);
			if (e != null) return e;
		}
		return null;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
