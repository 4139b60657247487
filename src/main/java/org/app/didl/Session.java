package org.app.didl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;

/**
 * One HTTP request to the media file server: its method, URI, headers and the connection's streams.
 */
public class Session {
	/**
	 * HttpServer closes this after sending the reply.
	 */
	public final Socket socket;
	public String method;
	public String uri;
	/**
	 * Keys are lowercased header names and values are trimmed, as HttpServer stores them.
	 */
	public final Properties header = new Properties();

	public Session(Socket socket) {
		this.socket = socket;
	}

	public InputStream getInputStream() throws java.io.IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws java.io.IOException {
		return socket.getOutputStream();
	}
}
