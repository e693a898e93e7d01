/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * execute() sends the request over HttpURLConnection on the calling thread (the caller runs it on
 * a worker thread); HTTPS uses the default SSL socket factory, so the JVM trust store settings
 * apply. The reply body (read as UTF-8) goes to the listener's onSuccess on a 2xx status; any
 * other status or an I/O error goes to onFailure. Both callbacks are posted to the main thread.
 * The Response argument is always null: the app never reads it.
 */
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.multi.MultipartBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class LiteHttp {
	private final HttpConfig config;

	private LiteHttp(HttpConfig config) {
		this.config = config;
	}

	/** The name is kept from the callers; the stand-in always uses HttpURLConnection. */
	public static LiteHttp newApacheHttpClient(HttpConfig config) {
		return new LiteHttp(config);
	}

	public HttpConfig getConfig() {
		return config;
	}

	public void execute(StringRequest request) {
		String body = null;
		HttpException error = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			conn.setConnectTimeout(config.connectTimeout);
			conn.setReadTimeout(config.socketTimeout);
			conn.setRequestMethod(request.getMethod().name().toUpperCase(Locale.US));
			if (config.userAgent != null) conn.setRequestProperty("User-Agent", config.userAgent);

			MultipartBody httpBody = request.getHttpBody();
			if (httpBody != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", httpBody.getContentType());
				OutputStream out = conn.getOutputStream();
				httpBody.writeTo(out);
				out.close();
			}

			int status = conn.getResponseCode();
			if (status >= 200 && status < 300) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) != -1) buf.write(b, 0, n);
				in.close();
				body = new String(buf.toByteArray(), "UTF-8");
			} else {
				error = new HttpException("HTTP status " + status, null);
			}
		} catch (IOException e) {
			error = new HttpException(e.toString(), e);
		} finally {
			if (conn != null) conn.disconnect();
		}

		final HttpListener<String> listener = request.getHttpListener();
		final String data = body;
		final HttpException e = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (e == null) listener.onSuccess(data, null);
				else listener.onFailure(e, null);
			}
		});
	}
}
