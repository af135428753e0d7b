/*
 * Writes each message as one line and flushes at once. PrintWriter swallows IO errors, so
 * checkError after the flush is what detects a failed write; that, or any exception, reports
 * onConnectDismiss.
 */
package com.selnoren.taxi.passenger.service.local;

import com.normelor.platform.PLog;

import java.io.PrintWriter;

public class LocalTcpSendHandler {

	private PrintWriter writer;

	private LocalTcpStateListener stateListener;

	public LocalTcpSendHandler(PrintWriter writer,
			LocalTcpStateListener stateListener) {
		this.writer = writer;
		this.stateListener = stateListener;
	}

	public void sendData(String sendData) {
		try {
			PLog.debug("com_selnoren_taxi", "TcpSendHandler sendData ->"
					+ sendData);
			this.writer.println(sendData);
			this.writer.flush();
			if (this.writer.checkError()) {
				this.stateListener.onConnectDismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.stateListener.onConnectDismiss();
		}
	}
}
