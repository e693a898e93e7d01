/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * A file form field: the file's bytes, with its name as the filename and the given content type.
 */
package com.litesuits.http.request.content.multi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends Part {
	private final String name;
	private final File file;
	private final String mimeType;

	public FilePart(String name, File file, String mimeType) {
		this.name = name;
		this.file = file;
		this.mimeType = mimeType;
	}

	@Override
	String headers() {
		return "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
				+ "Content-Type: " + mimeType + "\r\n";
	}

	@Override
	void writeContent(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) != -1) out.write(b, 0, n);
		} finally {
			in.close();
		}
	}
}
