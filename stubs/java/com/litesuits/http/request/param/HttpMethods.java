/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * The request methods the app uses; LiteHttp sends the upper-cased name.
 */
package com.litesuits.http.request.param;

public enum HttpMethods {
	Post
}
