/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * The two callbacks LiteHttp.execute() posts to the main thread.
 */
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public interface HttpListener<T> {
	void onSuccess(T data, Response<T> response);

	void onFailure(HttpException e, Response<T> response);
}
