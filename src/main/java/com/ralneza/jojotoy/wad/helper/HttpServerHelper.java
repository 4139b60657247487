/*
 * Runs a small HTTP server on port 12345 that exchanges files with a client through one lazily
 * created shared instance. Some paths serve a fixed file from the app's external-storage folder.
 * Others make a fresh RequestParser save an uploaded "userFile" part into a per-path folder, then
 * report the saved path to the registered IWadServerCallback through MyHandler. startHttpServer
 * must succeed before the getUrl_ methods return anything but null. setWadServerCallBack must run
 * before uploads or progress produce callbacks. The mutable SET_ALARM_URL_3 is shared by
 * getUrl_setAlarm_3, getPath_setAlarm_3 and request matching.
 */
package com.ralneza.jojotoy.wad.helper;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.util.HttpServer;
import com.ralneza.jojotoy.wad.util.RequestParser;
import com.ralneza.jojotoy.wad.util.RequestParser.IRequestParseProgressListener;
import com.ralneza.jojotoy.wad.util.RequestParser.RequestParam;
import com.ralneza.jojotoy.wad.util.RequestParser.RequestParamType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;

public class HttpServerHelper {

	/**
	 * Message codes sent through MyHandler; each picks which IWadServerCallback method
	 * handleMessage calls.
	 */
	private static final int				MSG_GETPLAYLIST		= 1;
	private static final int				MSG_GETFAVORITE		= 2;
	private static final int				MSG_GETRECORDLIST	= 3;
	private static final int				MSG_GETRECORD		= 4;
	private static final int				MSG_PROGRESS		= 5;

	// http url
	private static final String				SET_PLAYLIST_URL	= "/setpl";
	/**
	 * Requests to these upload paths get a save folder named after the path in onParseHeader, and
	 * their saved file is reported to the callback.
	 */
	private static final String				GET_PLAYLIST_URL	= "/getpl";
	private static final String				GET_FAVORITES_URL	= "/getfv";
	private static final String				GET_ADDFAV_URL		= "/addfv";
	private static final String				GET_RECORDLIST_URL	= "/getrl";
	private static final String				GET_RECORD_URL		= "/getrc";

	/**
	 * These alarm paths are also the file names served for them, so "/alarm1.mp3" returns the file
	 * named alarm1.mp3 inside the jojotoy folder.
	 */
	private static final String				SET_ALARM_URL_1		= "/alarm1.mp3";
	private static final String				SET_ALARM_URL_2		= "/alarm2.mp3";
	/**
	 * Not final and has no leading slash: getPath_setAlarm_3 replaces it, and getUrl_setAlarm_3
	 * and the request matching add or allow the slash.
	 */
	private static String				SET_ALARM_URL_3		= "alarm3.amr";

	// filename
	private static final String				FileName_PLAYLIST	= "/playlist.json";
	private static final String				FileName_ADDFAV		= "/fav.json";
	private static final String				FileName_ALARM_1	= SET_ALARM_URL_1;
	private static final String				FileName_ALARM_2	= SET_ALARM_URL_2;

	/**
	 * Set on the first getInstance call and reused after that.
	 */
	private static HttpServerHelper			_instance			= null;

	private HttpServer						_httpServer			= null;
	private IWadServerCallback				_listener			= null;
	/**
	 * Stays null until setWadServerCallBack runs; the progress listener checks for that.
	 */
	private MyHandler							handler;

	/**
	 * Builds the instance on first use; later calls return the same object and server state.
	 */
	public static HttpServerHelper getInstance() {
		return _instance != null ? _instance : (_instance = new HttpServerHelper());
	}

	/**
	 * Returns true once the server is started on port 12345 and every request is routed to
	 * processRequest. On an exception it stops the server and clears the field, so the getUrl_
	 * methods return null again.
	 */
	public boolean startHttpServer() {
		try {
			_httpServer = new HttpServer();
			_httpServer.startServer(12345);
			_httpServer.setRequestListener(new HttpServer.WebServerListener() {
				@Override
				public void onRequest(HttpRequest request, HttpResponse response) {
					processRequest(request, response);
				}
			});
			return true;
		} catch (Exception e) {
			Log.e("HttpServer", "start server error" + e);
			try {
				_httpServer.stopServer();
			} finally {
				_httpServer = null;
			}
			return false;
		}
	}

	/**
	 * Does nothing if no server is running; clearing the field makes every getUrl_ method return
	 * null.
	 */
	public void stopHttpServer() {
		if (_httpServer != null) {
			_httpServer.stopServer();
			_httpServer = null;
		}
	}

	/**
	 * Joins the server's base URL with the path that onParseFinished answers with the alarm1 file;
	 * null while no server runs.
	 */
	public String getUrl_setAlarm_1() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ SET_ALARM_URL_1 : null;
	}

	public String getUrl_setAlarm_2() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ SET_ALARM_URL_2 : null;
	}

	/**
	 * Inserts a "/" because SET_ALARM_URL_3 has none. The result reflects whatever name
	 * getPath_setAlarm_3 last stored.
	 */
	public String getUrl_setAlarm_3() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ "/"+SET_ALARM_URL_3 : null;
	}

	/**
	 * Creates the ralneza and then the jojotoy folders one level at a time with mkdir, so the
	 * parent must be made first. Returns the file path without creating the file: for storage root
	 * R this is R/ralneza/jojotoy/alarm1.mp3.
	 */
	public String getPath_setAlarm_1() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/ralneza";
		File file = new File(path);
		// mkdir's result is ignored; if it fails, the later existence check in onParseFinished
		// answers 404.
		if (!file.exists()) {
			file.mkdir();
		}

		path += "/jojotoy";
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		String saveFileName = path + FileName_ALARM_1;

		return saveFileName;
	}

	public String getPath_setAlarm_2() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/ralneza";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		path += "/jojotoy";
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		String saveFileName = path + FileName_ALARM_2;

		return saveFileName;
	}
	/**
	 * Stores url as the new alarm3 name before building the path; for url "a.amr" and root R it
	 * returns R/ralneza/jojotoy/a.amr. Later requests containing "a.amr" are served from there.
	 */
	public String getPath_setAlarm_3(String url) {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/ralneza";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		path += "/jojotoy";
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		// Static assignment, so it also changes what getUrl_setAlarm_3 returns and what
		// onParseFinished matches.
		SET_ALARM_URL_3=url;
		String saveFileName = path + "/" + SET_ALARM_URL_3;

		return saveFileName;
	}

	public String getUrl_setPlayList() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ SET_PLAYLIST_URL : null;
	}

	public String getUrl_getPlayList() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ GET_PLAYLIST_URL : null;
	}

	/**
	 * Adds a third folder level, setpl, and returns R/ralneza/jojotoy/setpl/playlist.json, the
	 * file served for SET_PLAYLIST_URL.
	 */
	public String getPath_setPlayList() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/ralneza";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		path += "/jojotoy";
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		path += "/setpl";
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		String saveFileName = path + FileName_PLAYLIST;

		return saveFileName;
	}

	public String getUrl_getFavorates() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ GET_FAVORITES_URL : null;
	}

	public String getUrl_addFavorate() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ GET_ADDFAV_URL : null;
	}

	/**
	 * Same layout with an addfv folder; returns R/ralneza/jojotoy/addfv/fav.json, served for
	 * GET_ADDFAV_URL.
	 */
	public String getPath_addFavorate() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/ralneza";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		path += "/jojotoy";
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		path += "/addfv";
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		String saveFileName = path + FileName_ADDFAV;

		return saveFileName;
	}

	/**
	 * Returns the folder with a trailing slash (R/ralneza/jojotoy/getrc/), the same folder
	 * onParseHeader picks for GET_RECORD_URL uploads.
	 */
	public String getPath_record() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/ralneza";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		path += "/jojotoy";
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		path += GET_RECORD_URL;
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		return path + "/";
	}

	public String getUrl_getRecordList() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ GET_RECORDLIST_URL : null;
	}

	public String getUrl_getRecord() {
		return _httpServer != null ? _httpServer.getServerUrl()
				+ GET_RECORD_URL : null;
	}

	/**
	 * Replaces the handler every time. The new Handler binds to the Looper of the calling thread,
	 * so callbacks run on that thread.
	 */
	public void setWadServerCallBack(IWadServerCallback listener) {
		_listener = listener;
		handler=new MyHandler(_listener);
	}

	/**
	 * Receives full paths of uploaded files, plus the parser's progress values, on the handler's
	 * thread.
	 */
	public static interface IWadServerCallback {
		void onReceivePlayList(String filename);

		void onReceiveFavoriteList(String filename);

		void onReceiveRecordList(String filename);

		void onReceiveRecord(String filename);

		void onReceiveProgress(int percent);
	}

	/**
	 * Static nested class with only a weak reference to the listener, so it does not itself keep
	 * the listener alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<IWadServerCallback> _listener;

		MyHandler(IWadServerCallback listener) {
			_listener = new WeakReference<IWadServerCallback>(listener);
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops the message if the reference has been cleared.
			if (_listener.get() != null) {
				switch (msg.what) {
				case MSG_GETPLAYLIST:
					_listener.get().onReceivePlayList((String) msg.obj);
					break;

				case MSG_GETFAVORITE:
					_listener.get().onReceiveFavoriteList((String) msg.obj);
					break;

				case MSG_GETRECORDLIST:
					_listener.get().onReceiveRecordList((String) msg.obj);
					break;

				case MSG_GETRECORD:
					_listener.get().onReceiveRecord((String) msg.obj);
					break;

				case MSG_PROGRESS:
					// The progress listener boxes the int into msg.obj, and this cast unboxes it.
					_listener.get().onReceiveProgress((Integer) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Uses a new parser per request. The header callback chooses where uploads go, and the
	 * finished callback fills in the response and may post to the handler.
	 */
	private void processRequest(HttpRequest request, HttpResponse response) {
		RequestParser parser = new RequestParser();
		parser.setListener(new RequestParser.IRequestParseListener() {
			@Override
			public void onParseHeader(RequestParser.RequestData reqData, RequestParser parser) {
				// Only the four upload paths get a save folder; any other URL leaves the parser's
				// save path unset.
				if (reqData.url.equals(SET_PLAYLIST_URL)) {
					// nothing is uploaded here, no save path needed
				} else if (reqData.url.equals(GET_PLAYLIST_URL)) {
					String path = Environment.getExternalStorageDirectory()
							.getPath() + "/ralneza";
					File file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += "/jojotoy";
					file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += GET_PLAYLIST_URL;
					file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					// The trailing slash matters because onParseFinished joins fileSavePath and
					// fileName directly, giving for example R/ralneza/jojotoy/getpl/list.json.
					path += "/";
					parser.setFileSavePath(path);
				} else if (reqData.url.equals(GET_FAVORITES_URL)) {
					String path = Environment.getExternalStorageDirectory()
							.getPath() + "/ralneza";
					File file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += "/jojotoy";
					file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += GET_FAVORITES_URL;
					file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += "/";
					parser.setFileSavePath(path);
				} else if (reqData.url.equals(GET_RECORDLIST_URL)) {
					String path = Environment.getExternalStorageDirectory()
							.getPath() + "/ralneza";
					File file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += "/jojotoy";
					file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += GET_RECORDLIST_URL;
					file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += "/";
					parser.setFileSavePath(path);
				} else if (reqData.url.equals(GET_RECORD_URL)) {
					String path = Environment.getExternalStorageDirectory()
							.getPath() + "/ralneza";
					File file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += "/jojotoy";
					file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += GET_RECORD_URL;
					file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					path += "/";
					parser.setFileSavePath(path);
				}
			}

			@Override
			public void onParseFinished(RequestParser.RequestData reqData) {

				// Branches use exact equals in order; the alarm3 branch uses contains and comes
				// last, so exact paths win.
				if (reqData.url.equals(SET_PLAYLIST_URL)) {
					// send play list file
					String filePath = getPath_setPlayList();
					File file = new File(filePath);
					if (!file.exists()) {
						response.setStatusCode(404);
						HttpEntity entity;
						try {
							entity = new StringEntity("File Not Found!");
							response.setEntity(entity);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						FileEntity entity = new FileEntity(file,
								"text/html;charset=UTF-8");
						response.setStatusCode(HttpStatus.SC_OK);
						response.setEntity(entity);
					}
				} else if (reqData.url.equals(GET_PLAYLIST_URL)) {
					// Only a multipart part named "userFile" that the parser marked as a file
					// counts; a missing part or one of another type gets status 500 with no body.
					RequestParam param = reqData.params.get("userFile");
					if (param != null
							&& param.type == RequestParamType.File) {
						if (_listener != null) {
							Message msg = new Message();
							msg.what = MSG_GETPLAYLIST;
							// Full path of the saved file, which the callback receives as
							// filename.
							msg.obj = param.fileSavePath + param.fileName;
							handler.sendMessage(msg);
						}

						// The client gets "OK" whether or not a listener is registered. The
						// handler is non-null whenever _listener is, since both are set together.
						response.setStatusCode(HttpStatus.SC_OK);
						try {
							response.setEntity(new StringEntity("OK"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
					}
				} else if (reqData.url.equals(GET_FAVORITES_URL)) {
					RequestParam param = reqData.params.get("userFile");
					if (param != null
							&& param.type == RequestParamType.File) {
						if (_listener != null) {
							Message msg = new Message();
							msg.what = MSG_GETFAVORITE;
							msg.obj = param.fileSavePath + param.fileName;
							handler.sendMessage(msg);
						}

						response.setStatusCode(HttpStatus.SC_OK);
						try {
							response.setEntity(new StringEntity("OK"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
					}
				} else if (reqData.url.equals(GET_ADDFAV_URL)) {
					// send add favorates file
					String filePath = getPath_addFavorate();
					File file = new File(filePath);
					if (!file.exists()) {
						response.setStatusCode(404);
						HttpEntity entity;
						try {
							entity = new StringEntity("File Not Found!");
							response.setEntity(entity);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						FileEntity entity = new FileEntity(file,
								"text/html;charset=UTF-8");
						response.setStatusCode(HttpStatus.SC_OK);
						response.setEntity(entity);
					}
				} else if (reqData.url.equals(GET_RECORDLIST_URL)) {
					RequestParam param = reqData.params.get("userFile");
					if (param != null
							&& param.type == RequestParamType.File) {
						if (_listener != null) {
							Message msg = new Message();
							msg.what = MSG_GETRECORDLIST;
							msg.obj = param.fileSavePath + param.fileName;
							handler.sendMessage(msg);
						}

						response.setStatusCode(HttpStatus.SC_OK);
						try {
							response.setEntity(new StringEntity("OK"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
					}
				}

				else if (reqData.url.equals(GET_RECORD_URL)) {
					RequestParam param = reqData.params.get("userFile");
					if (param != null
							&& param.type == RequestParamType.File) {
						if (_listener != null) {
							Message msg = new Message();
							msg.what = MSG_GETRECORD;
							msg.obj = param.fileSavePath + param.fileName;
							handler.sendMessage(msg);
						}

						response.setStatusCode(HttpStatus.SC_OK);
						try {
							response.setEntity(new StringEntity("OK"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
					}
				} else if (reqData.url.equals(SET_ALARM_URL_1)) {
					// send alarm file
					String filePath = getPath_setAlarm_1();
					// Every served file, including mp3 and amr audio, is sent with content type
					// text/html;charset=UTF-8.
					File file = new File(filePath);
					if (!file.exists()) {
						// Missing file: status 404 with a plain text body. StringEntity declares
						// UnsupportedEncodingException, which is only printed.
						response.setStatusCode(404);
						HttpEntity entity;
						try {
							entity = new StringEntity("File Not Found!");
							response.setEntity(entity);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						FileEntity entity = new FileEntity(file,
								"text/html;charset=UTF-8");
						response.setStatusCode(HttpStatus.SC_OK);
						response.setEntity(entity);
					}
				} else if (reqData.url.equals(SET_ALARM_URL_2)) {
					// send alarm file
					String filePath = getPath_setAlarm_2();
					File file = new File(filePath);
					if (!file.exists()) {
						response.setStatusCode(404);
						HttpEntity entity;
						try {
							entity = new StringEntity("File Not Found!");
							response.setEntity(entity);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						FileEntity entity = new FileEntity(file,
								"text/html;charset=UTF-8");
						response.setStatusCode(HttpStatus.SC_OK);
						response.setEntity(entity);
					}
				} else if (reqData.url.contains(SET_ALARM_URL_3)) {
					// send alarm file
					String filePath = getPath_setAlarm_3(SET_ALARM_URL_3);
					// Reached for any URL containing the current alarm3 name, for example
					// "/x/alarm3.amr". Passing the same name back leaves it unchanged and only
					// rebuilds the path and folders.
					Log.i(filePath+"=========url=======fileName  ");
					File file = new File(filePath);
					if (!file.exists()) {
						response.setStatusCode(404);
						HttpEntity entity;
						try {
							entity = new StringEntity("File Not Found!");
							response.setEntity(entity);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						FileEntity entity = new FileEntity(file,
								"text/html;charset=UTF-8");
						response.setStatusCode(HttpStatus.SC_OK);
						response.setEntity(entity);
					}
				}
			}
		});
		parser.setProgressListener(new IRequestParseProgressListener() {
			@Override
			public void onRequestProgress(int percent) {
				// Progress may arrive before any callback is registered; without this check
				// sendMessage would throw a NullPointerException.
				if (handler == null) {
					return;
				}
				Message msg = new Message();
				msg.what = MSG_PROGRESS;
				msg.obj = percent;
				handler.sendMessage(msg);
			}
		});
		// The parser calls the header, finished and progress listeners set above while it parses.
		parser.parseRequest(request);
	}

}
