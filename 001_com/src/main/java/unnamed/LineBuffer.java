/*
 * Growable byte buffer that LineReader uses for a line spanning more than one read. Its toString
 * decodes the bytes with the reader's charset and drops one trailing carriage return.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class LineBuffer extends ByteArrayOutputStream {
	final LineReader reader;

	LineBuffer(LineReader reader, int initialSize) {
		super(initialSize);
		this.reader = reader;
	}

	@Override
	public String toString() {
		int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
		try {
			return new String(buf, 0, length, reader.charset.name());
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e); 
		}
	}
}
