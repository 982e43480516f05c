/*
 * Downloads the whole body at a URL into memory, reading 4096-byte chunks until the stream ends.
 * The call blocks while it reads.
 */
package com.garlavex.fragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageService {
	/** The bytes at the URL. */
	public static byte[] getImage(String path) throws Exception {
		InputStream inStream = new URL(path).openStream();
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			return outStream.toByteArray();
		} finally {
			// Runs even when a read fails, so the stream is always closed.
			inStream.close();
		}
	}
}
