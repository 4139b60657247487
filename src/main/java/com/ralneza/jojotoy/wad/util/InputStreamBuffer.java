package com.ralneza.jojotoy.wad.util;

import java.io.IOException;
import java.io.InputStream;

import primitive.collection.ByteList;

/**
 * Buffered reader of byte lines from a stream, for multipart bodies.
 */
public class InputStreamBuffer {

	private final byte[] buffer;
	private InputStream in;
	private int pos;
	private int len;

	public InputStreamBuffer(int size) {
		buffer = new byte[size];
	}

	public void bind(InputStream in) {
		this.in = in;
		// Resets the window so bytes left over from the previous stream are never returned.
		pos = 0;
		len = 0;
	}

	/**
	 * Appends the next line, with its line end, to line; returns its number of bytes, or -1 at the
	 * end of the stream.
	 */
	public int readLine(ByteList line) throws IOException {
		int count = 0;
		while (true) {
			if (pos >= len) {
				len = in.read(buffer);
				pos = 0;
				// A read of 0 or -1 is taken as the end. A last line without '\n' still returns
				// its count, and -1 comes only when nothing was read.
				if (len <= 0) {
					len = 0;
					return count > 0 ? count : -1;
				}
			}
			byte b = buffer[pos++];
			line.add(b);
			count++;
			if (b == '\n') {
				return count;
			}
		}
	}
}
