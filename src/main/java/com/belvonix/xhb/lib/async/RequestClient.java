/*
 * Sends a QryMethod over HttpURLConnection on a new thread and delivers the outcome on the main
 * thread. requst may show a progress dialog, then starts the thread. On that thread, send opens
 * the connection and writes a GET query, a JSON body or a multipart body, and read drains the
 * reply. A Runnable posted back to the main thread closes the dialog and picks the callback. On a
 * 2xx status it also stores the text in the static cache under getParamsUrl. Each call starts its
 * own thread; there is no queue.
 */
package com.belvonix.xhb.lib.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * HTTP 请求：在后台线程发送，回调在主线程。
 */
public class RequestClient {

	private static final String CHARSET = "UTF-8";

	/** 缓存的返回文本 */
	public static class CacheRsp {
		public String response;
	}

	/** 每个 getParamsUrl() 最近一次成功返回的文本 */
	private static final Map<String, CacheRsp> cache = new Hashtable<String, CacheRsp>();

	public static CacheRsp getResponseCache(String key) {
		// Null until a request with exactly this getParamsUrl key has succeeded once.
		return cache.get(key);
	}

	/**
	 * Sends the request off the main thread. complete gets a BaseRsp whose response is the body
	 * text; an I/O error gives onError; a non-2xx status gives onHttpCode and then onError. The
	 * progress dialog shows only when showDlg is set and act is non-null and not finishing.
	 */
	public static void requst(final QryMethod qryMethod, final Activity act, final OnProcessComplete<BaseRsp> callback) {
		// The last argument, false, makes the dialog non-cancelable, so it stays until the
		// response arrives.
		final ProgressDialog dlg = qryMethod.showDlg && act != null && !act.isFinishing()
				? ProgressDialog.show(act, null, "加载中...", true, false) : null;
		// Bound to the main looper, so every callback below runs on the UI thread, whichever
		// thread called requst.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// These stay 0 and null when send or read throws, and error then decides which
				// callback runs.
				int code = 0;
				String text = null;
				Exception error = null;
				try {
					HttpURLConnection conn = send(qryMethod);
					code = conn.getResponseCode();
					// From 400 up the body comes from the error stream, which can be null; the
					// text is then "".
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					text = in == null ? "" : read(in);
					conn.disconnect();
				} catch (Exception e) {
					error = e;
				}
				final int fCode = code;
				final String fText = text;
				final Exception fError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// dlg is non-null only when act was non-null, so act can be dereferenced
						// here. The dialog is left alone once the activity is finishing.
						if (dlg != null && dlg.isShowing() && !act.isFinishing()) dlg.dismiss();
						if (fError != null) {
							callback.onError(fError);
						} else if (fCode < 200 || fCode >= 300) {
							callback.onHttpCode(fCode, fText);
							callback.onError(new IOException("HTTP " + fCode));
						} else {
							CacheRsp cacheRsp = new CacheRsp();
							cacheRsp.response = fText;
							// Only successful replies are cached, and each one replaces the
							// earlier text for the same key.
							cache.put(qryMethod.getParamsUrl(), cacheRsp);
							BaseRsp rsp = new BaseRsp();
							rsp.qryMethod = qryMethod;
							rsp.response = fText;
							callback.complete(rsp);
						}
					}
				});
			}
		}.start();
	}

	private static HttpURLConnection send(QryMethod qryMethod) throws IOException {
		String url = qryMethod.getUrl();
		// Params go into the query string only for GET. For POST they are used only as multipart
		// text parts.
		if (qryMethod.httpMethod == 0 && qryMethod.params != null && !qryMethod.params.isEmpty()) {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> e : qryMethod.params.entrySet()) {
				if (query.length() > 0) query.append('&');
				// Keys and values are URL-encoded as UTF-8, for example "a b" becomes "a+b". The
				// order follows the Hashtable, not the order of insertion.
				query.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=').append(URLEncoder.encode(e.getValue(), CHARSET));
			}
			// Joins with "&" when the url already has a query, for example "x?v=1" plus "a=1"
			// gives "x?v=1&a=1".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 15 s to connect and 30 s for each read. A timeout throws, and the caller receives
		// it as onError.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (qryMethod.headers != null) {
			for (BasicHeader h : qryMethod.headers) {
				// Caller headers are set first, so the JSON or multipart Content-Type set below
				// replaces any Content-Type among them.
				conn.setRequestProperty(h.getName(), h.getValue());
			}
		}
		if (qryMethod.httpMethod == 0) {
			conn.setRequestMethod("GET");
			// Nothing has been sent yet; getResponseCode in requst makes the connection.
			return conn;
		}
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		if (qryMethod.multiPartResPath != null) {
			writeMultipart(conn, qryMethod);
		} else {
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null body is sent as an empty body.
			out.write((qryMethod.body == null ? "" : qryMethod.body).getBytes(CHARSET));
			out.close();
		}
		return conn;
	}

	/**
	 * Each params entry is a text part; each multiPartResPath entry is a file part named by its
	 * key. A blank or missing file path is left out (getQryMethodProfile may put "").
	 */
	private static void writeMultipart(HttpURLConnection conn, QryMethod qryMethod) throws IOException {
		// The boundary only has to differ from the part data; the current time gives a new one on
		// each call.
		String boundary = "----qlib" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (qryMethod.params != null) {
			for (Map.Entry<String, String> e : qryMethod.params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(CHARSET));
				out.write(e.getValue().getBytes(CHARSET));
				out.write("\r\n".getBytes(CHARSET));
			}
		}
		for (Map.Entry<String, String> e : qryMethod.multiPartResPath.entrySet()) {
			File file = new File(e.getValue());
			// Paths that are missing or are not regular files, including "", are skipped without
			// an error.
			if (!file.isFile()) continue;
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes(CHARSET));
		}
		// The closing boundary with its trailing "--" ends the body, even when every file part was
		// skipped.
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The bytes are decoded as UTF-8, whatever charset the server names.
		return out.toString(CHARSET);
	}
}
