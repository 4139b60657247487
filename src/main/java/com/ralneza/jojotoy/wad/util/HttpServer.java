package com.ralneza.jojotoy.wad.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.util.Log;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The phone's own HTTP server (httpcore): every request on any path goes to the listener, which
 * fills the response; each connection is served on its own thread.
 */
public class HttpServer {

	public interface WebServerListener {
		void onRequest(HttpRequest request, HttpResponse response);
	}

	private ServerSocket serverSocket;
	private volatile WebServerListener listener;
	private HttpService httpService;
	private int port;

	/** Listens on port (all addresses) until stopServer. */
	public void startServer(int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(port));
		this.port = port;
		UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
		mapper.register("*", new HttpRequestHandler() {
			@Override
			public void handle(HttpRequest request, HttpResponse response, HttpContext context)
					throws HttpException, IOException {
				WebServerListener l = listener;
				if (l != null) {
					l.onRequest(request, response);
				} else {
					response.setStatusCode(503);
				}
			}
		});
		httpService = new HttpService(new ImmutableHttpProcessor(new ResponseDate(), new ResponseContent(),
				new ResponseConnControl()), mapper);
		final ServerSocket socket = serverSocket;
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						serve(socket.accept());
					} catch (IOException e) {
						Log.d("HttpServer", "accept ended: " + e);
					}
				}
			}
		}, "HttpServer-" + port);
		accept.setDaemon(true);
		accept.start();
	}

	private void serve(final Socket socket) {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8192);
				try {
					conn.bind(socket);
					while (conn.isOpen()) {
						httpService.handleRequest(conn, new BasicHttpContext());
					}
				} catch (Exception e) {
					Log.d("HttpServer", "connection ended: " + e);
				} finally {
					try {
						conn.shutdown();
					} catch (IOException e) {
						// closing anyway
					}
				}
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	public void setRequestListener(WebServerListener listener) {
		this.listener = listener;
	}

	public void stopServer() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			serverSocket = null;
		}
	}

	/** http://<the phone's Wi-Fi IP>:<port>, the address the toy fetches from. */
	public String getServerUrl() {
		WifiManager wifi = (WifiManager) JojoApplication.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		return "http://" + (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "."
				+ (ip >> 24 & 0xff) + ":" + port;
	}
}
