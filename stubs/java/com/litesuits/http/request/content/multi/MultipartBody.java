/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * A multipart/form-data body: the parts in the order added, between random boundaries.
 * getContentType() and writeTo() are for LiteHttp.
 */
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartBody {
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final List<Part> parts = new ArrayList<Part>();

	public MultipartBody addPart(Part part) {
		parts.add(part);
		return this;
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (Part part : parts) {
			out.write(("--" + boundary + "\r\n" + part.headers() + "\r\n").getBytes("UTF-8"));
			part.writeContent(out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
