/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * The error handed to HttpListener.onFailure: an I/O error (as its cause) or a non-2xx status.
 */
package com.litesuits.http.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
