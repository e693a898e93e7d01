/*
 * Stand-in for LiteHttp (com.litesuits.http), which no registry here serves.
 * One part of a multipart/form-data body: its headers, then its content.
 */
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Part {
	/** The header lines of this part, each ending in CRLF. */
	abstract String headers();

	abstract void writeContent(OutputStream out) throws IOException;
}
