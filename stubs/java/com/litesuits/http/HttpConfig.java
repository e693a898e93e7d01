/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * Holds the settings CellCenterActivity chains onto it. LiteHttp uses the user agent and the two
 * timeouts; debug logging, network detection and statistics are accepted and ignored.
 */
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {
	String userAgent;
	int connectTimeout;
	int socketTimeout;

	public HttpConfig(Context context) {
	}

	public HttpConfig setDebugged(boolean debugged) {
		return this;
	}

	public HttpConfig setDetectNetwork(boolean detectNetwork) {
		return this;
	}

	public HttpConfig setDoStatistics(boolean doStatistics) {
		return this;
	}

	public HttpConfig setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	/** Both in milliseconds; 0 means no timeout, as for HttpURLConnection. */
	public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
		return this;
	}
}
