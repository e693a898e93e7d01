/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * A text form field, sent as UTF-8.
 */
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public class StringPart extends Part {
	private final String name;
	private final String value;

	public StringPart(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	String headers() {
		return "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n";
	}

	@Override
	void writeContent(OutputStream out) throws IOException {
		out.write(value.getBytes("UTF-8"));
	}
}
