/*
 * Frames are pulled with readMjpegFrame, which relies on mark and reset of the buffered stream: it
 * scans ahead for a marker, rewinds, then reads exact byte counts. The buffer is sized to
 * FRAME_MAX_LENGTH so a mark stays valid for the whole scan. Construction happens only through
 * read, which opens the HTTP connection with fixed timeouts.
 */
package com.caltazo.carbon.cctv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Reads a multipart MJPEG HTTP stream one JPEG frame at a time. Each part is found by its JPEG
 * start marker; its length comes from the part's Content-Length header, or else from the JPEG end
 * marker.
 */
public class CCTVMjpegInputStream extends DataInputStream {
	private static final byte[] SOI_MARKER = { (byte) 0xFF, (byte) 0xD8 };
	private static final byte[] EOI_MARKER = { (byte) 0xFF, (byte) 0xD9 };
	private static final String CONTENT_LENGTH = "Content-Length";
	/** Largest part header plus frame that can be searched and read back. */
	private static final int FRAME_MAX_LENGTH = 512 * 1024;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	public static CCTVMjpegInputStream read(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return new CCTVMjpegInputStream(conn.getInputStream());
	}

	private CCTVMjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in, FRAME_MAX_LENGTH));
	}

	/**
	 * Returns the position just after the first occurrence of the sequence.
	 */
	private int getEndOfSequence(byte[] sequence) throws IOException {
		// Partial-match counter; a mismatch restarts at 1 when the byte begins the sequence, so
		// 0xFF 0xFF 0xD8 still matches.
		int seqIndex = 0;
		for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
			// readUnsignedByte throws EOFException at the end of the stream, which propagates out
			// of readMjpegFrame.
			int c = readUnsignedByte();
			if ((byte) c == sequence[seqIndex]) {
				seqIndex++;
				if (seqIndex == sequence.length) {
					return i + 1;
				}
			} else {
				seqIndex = ((byte) c == sequence[0]) ? 1 : 0;
			}
		}
		throw new IOException("No JPEG marker within " + FRAME_MAX_LENGTH + " bytes");
	}

	/**
	 * Reads the Content-Length line of a part header; -1 when there is none.
	 */
	private int parseContentLength(byte[] headerBytes) {
		String[] lines = new String(headerBytes, Charset.forName("ISO-8859-1")).split("\r?\n");
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon > 0 && CONTENT_LENGTH.equalsIgnoreCase(line.substring(0, colon).trim())) {
				try {
					return Integer.parseInt(line.substring(colon + 1).trim());
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * Blocks until the next whole frame has arrived and decodes it; null when the frame is not a
	 * decodable image.
	 * @throws EOFException when the stream ends
	 */
	public Bitmap readMjpegFrame() throws IOException {
		mark(FRAME_MAX_LENGTH);
		// Header length is the bytes before the start marker, e.g. 120 when 0xFF 0xD8 ends at
		// position 122; reset then rereads them so the frame read begins at its marker.
		int headerLength = getEndOfSequence(SOI_MARKER) - SOI_MARKER.length;
		reset();
		byte[] header = new byte[headerLength];
		readFully(header);

		int contentLength = parseContentLength(header);
		if (contentLength < 0) {
			mark(FRAME_MAX_LENGTH);
			// Without a length the frame runs through the end marker, so the count includes 0xFF
			// 0xD9.
			contentLength = getEndOfSequence(EOI_MARKER);
			reset();
		}

		// With a Content-Length the bytes are read as given, without looking for the end marker;
		// any trailing boundary text falls into the next call's header.
		byte[] frameData = new byte[contentLength];
		readFully(frameData);
		return BitmapFactory.decodeByteArray(frameData, 0, contentLength);
	}
}
