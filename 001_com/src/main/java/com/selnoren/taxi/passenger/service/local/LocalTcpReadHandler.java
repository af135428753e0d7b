/*
 * Turns the socket's byte stream into primitives for the channel. run reads up to 10240 bytes at a
 * time, splits them at newline bytes and passes each non-blank line through JsonUtil to the
 * callback. The pending buffer carries a partial line across reads, so a message split over two
 * reads is parsed once its newline arrives. End of stream or any exception stops the loop after a
 * single onConnectDismiss.
 */
package com.selnoren.taxi.passenger.service.local;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.domain.Primitive;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Daemon thread that reads the socket, parses each line as one JSON primitive, and passes it to
 * the callback.
 */
public class LocalTcpReadHandler extends Thread {

	private volatile boolean running;

	/**
	 * Holds the bytes of the current line that no newline has ended yet; it is reset after each
	 * complete line.
	 */
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	private BufferedInputStream input;

	private LocalTcpStateListener stateListener;

	private LocalTcpReadCallback callback;

	public LocalTcpReadHandler(BufferedInputStream input,
			LocalTcpStateListener stateListener, LocalTcpReadCallback callback) {
		this.input = input;
		this.stateListener = stateListener;
		this.callback = callback;
	}

	public void startReading() {
		PLog.debug("com_selnoren_taxi", "TcpReadHandler ->startup()");
		this.running = true;
		this.setDaemon(true);
		this.start();
	}

	public void stopReading() {
		PLog.debug("com_selnoren_taxi", "TcpReadHandler ->close()");
		// Only clears the flag; a read that is already blocked returns only when data arrives or
		// the socket fails.
		this.running = false;
	}

	@Override
	public void run() {
		while (running) {
			try {
				PLog.debug("com_selnoren_taxi", "TcpReadHandler -> 等待读取...");
				// Bytes are collected until a newline; each complete line is parsed as one primitive.
				byte[] buf = new byte[10240];
				int i = input.read(buf);
				if (i > 0) {
					for (int k = 0; k < i; k++) {
						if (buf[k] != '\n') {
							pending.write(buf[k]);
							continue;
						}
						// Decoded with the platform default charset; trim also drops a trailing
						// carriage return, so CRLF-terminated lines parse too.
						String line = new String(pending.toByteArray()).trim();
						pending.reset();
						if (line.length() == 0) {
							continue;
						}
						PLog.debug("com_selnoren_taxi", "TcpReadHandler -> line = "
								+ line);
						// The callback runs on this reader thread, so slow handling delays the
						// next read.
						callback.onPrimitiveRead(JsonUtil.fromJson(line,
								Primitive.class));
					}
				} else if (i < 0) {
					// end of stream: the peer closed the connection
					running = false;
					this.stateListener.onConnectDismiss();
					break;
				}
			} catch (Exception e) {
				PLog.debug("com_selnoren_taxi", "TcpReadHandler -> Exception "
						+ e.toString());
				e.printStackTrace();
				running = false;
				this.stateListener.onConnectDismiss();
				break;
			}
		}
	}
}
