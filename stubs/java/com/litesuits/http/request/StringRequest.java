/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * A request whose reply body is handed to the listener as a String. The getters are for LiteHttp.
 */
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;

public class StringRequest {
	private final String url;
	private MultipartBody httpBody;
	private HttpMethods method;
	private HttpListener<String> httpListener;

	public StringRequest(String url) {
		this.url = url;
	}

	public StringRequest setHttpBody(MultipartBody httpBody) {
		this.httpBody = httpBody;
		return this;
	}

	public StringRequest setMethod(HttpMethods method) {
		this.method = method;
		return this;
	}

	public StringRequest setHttpListener(HttpListener<String> httpListener) {
		this.httpListener = httpListener;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public MultipartBody getHttpBody() {
		return httpBody;
	}

	public HttpMethods getMethod() {
		return method;
	}

	public HttpListener<String> getHttpListener() {
		return httpListener;
	}
}
