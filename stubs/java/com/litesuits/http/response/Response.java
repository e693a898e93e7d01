/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * Only a parameter type of HttpListener; the app reads nothing from it, so the stand-in passes null.
 */
package com.litesuits.http.response;

public final class Response<T> {
	private Response() {
	}
}
