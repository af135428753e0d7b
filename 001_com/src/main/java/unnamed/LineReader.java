/*
 * Reads newline-terminated lines from an InputStream through a fixed byte buffer, dropping a
 * carriage return that comes just before the newline. A line found inside the buffer is decoded in
 * place; a line that crosses a refill is gathered in a LineBuffer. readLine and close both lock on
 * the stream, and after close readLine throws IOException. At end of stream fillBuf throws
 * EOFException, so bytes after the last newline are never returned.
 */
package unnamed;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
		final Charset charset;

		private final InputStream in;

		private byte[] buf;

		private int pos;

		private int end;

		public LineReader(InputStream in, Charset charset) {
			this(in, 8192, charset);
		}

		public LineReader(InputStream in, int capacity, Charset charset) {
			if (in == null || charset == null) {
				throw new NullPointerException();
			}
			if (capacity < 0) {
				throw new IllegalArgumentException("capacity <= 0");
			}

			// Only a charset equal to IoUtils.CHARSET is accepted; any other charset throws here.
			if (!charset.equals(IoUtils.CHARSET)) {
				throw new IllegalArgumentException("Unsupported encoding");
			}

			this.in = in;
			this.charset = charset;
			buf = new byte[capacity];
		}

		@Override
		public void close() throws IOException {
			synchronized (in) {
				if (buf != null) {
					buf = null;
					in.close();
				}
			}
		}


		public String readLine() throws IOException {
			synchronized (in) {
				if (buf == null) {
					throw new IOException("LineReader is closed");
				}

				if (pos >= end) {
					fillBuf();
				}
				for (int i = pos; i != end; ++i) {
					if (buf[i] == '\n') {
						// For "ab\r\n" starting at pos 0, the newline is at 3, so lineEnd becomes
						// 2, "ab" is returned and pos moves to 4.
						int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
						String res = new String(buf, pos, lineEnd - pos, charset.name());
						pos = i + 1;
						return res;
					}
				}

				// No newline is left in the buffer, so the remaining bytes are copied out, with 80
				// bytes of extra room, and refills continue until a newline appears.
				LineBuffer out = new LineBuffer(this,end - pos + 80);
				for (;;) {
					out.write(buf, pos, end - pos);
					end = -1;
					fillBuf();
					for (int i = pos; i != end; ++i) {
						if (buf[i] == '\n') {
							if (i != pos) {
								out.write(buf, pos, i - pos);
							}
							pos = i + 1;
							return out.toString();
						}
					}
				}

			}
		}

		private void fillBuf() throws IOException {
			int result = in.read(buf, 0, buf.length);
			if (result == -1) {
				throw new EOFException();
			}
			pos = 0;
			end = result;
		}

}
