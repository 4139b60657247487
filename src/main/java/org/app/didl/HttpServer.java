/*
 * Minimal file server for media items. A daemon thread accepts connections and starts one thread
 * per connection. Each thread parses the request line and headers into a Session and turns the
 * path into a ContentTree id. It then answers with an empty 404, or with a 200 carrying
 * Content-Length and the file's bytes, and closes the socket after a successful reply.
 */
package org.app.didl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The media server's file server: GET /&lt;object id&gt; sends the file of that ContentTree item.
 */
public class HttpServer {
	private final ServerSocket serverSocket;

	public HttpServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		Thread t = new Thread("didl-http") {
			public void run() {
				while (true) {
					try {
						final Socket s = serverSocket.accept();
						new Thread("didl-http-session") {
							public void run() {
								serve(new Session(s));
							}
						}.start();
					} catch (IOException e) {
						// accept throws once the server socket is closed or fails, which ends the
						// accept loop for good.
						return;
					}
				}
			}
		};
		// As a daemon thread, the accept loop does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	private void serve(Session session) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(session.getInputStream(), "UTF-8"));
			// String.valueOf turns a null first line (the client closed at once) into "null", so
			// split still gives a method and the uri falls back to "/".
			String[] line = String.valueOf(in.readLine()).split(" ");
			session.method = line[0];
			session.uri = line.length > 1 ? line[1] : "/";
			for (String h = in.readLine(); h != null && h.length() > 0; h = in.readLine()) {
				int i = h.indexOf(':');
				if (i > 0)
					session.header.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
			}
			// Example: the URI "/12?x=1" becomes the id "12": the leading slash goes, and then
			// everything from the first '?' or '#'.
			String id = session.uri.replaceFirst("^/", "").replaceFirst("[?#].*$", "");
			BrowseItem node = ContentTree.get(id);
			File f = node == null || node.getFullPath() == null ? null : new File(node.getFullPath());
			OutputStream out = session.getOutputStream();
			if (f == null || !f.isFile()) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
			} else {
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + f.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				// HEAD gets the same headers with no body; every other method, not only GET, gets
				// the file.
				if (!"HEAD".equals(session.method)) {
					InputStream data = new FileInputStream(f);
					byte[] buf = new byte[8192];
					for (int n; (n = data.read(buf)) > 0;)
						out.write(buf, 0, n);
					data.close();
				}
			}
			out.flush();
			session.socket.close();
		} catch (IOException e) {
			System.err.println("didl http: " + e);
		}
	}
}
