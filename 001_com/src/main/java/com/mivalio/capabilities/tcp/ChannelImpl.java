/*
 * Implements Channel with a blocking TCP Socket. open connects and keeps the socket's input and
 * output streams. read and write pass straight through to those streams, and their IOExceptions
 * are rethrown as ChannelException. Before open succeeds, the socket is null, so close does
 * nothing and all three state queries return false.
 */
package com.mivalio.capabilities.tcp;

import com.mivalio.capabilities.log.ConsoleLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Channel implement
 */
public class ChannelImpl implements Channel{
	private static final String TAG = ChannelImpl.class.getName();
	
	private static final int TIME_OUT = 3 * 60 * 1000;
	private String mIp;
	private int mPort;
	private Socket mSocket;
	private InputStream mReader;
	private OutputStream mWriter;
	
	public ChannelImpl(String ip, int port) {
		this.mIp = ip;
		this.mPort = port;
	}

	@Override
	public void open() throws ChannelException{
		try {
			this.mSocket = new Socket(mIp, mPort);
			// A timeout of zero makes read block with no limit until data arrives, the stream ends
			// or the socket is closed.
			mSocket.setSoTimeout(0);
			mReader = mSocket.getInputStream();
			mWriter = mSocket.getOutputStream();
		} catch (Exception e) {
			throw new ChannelException("Can't create socket.", e);
		}
	}

	@Override
	public void close() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				ConsoleLog.d(TAG, e.getMessage());
			}
		}
	}

	@Override
	public int read(byte[] buffer) throws ChannelException {
		try {
			int length = mReader.read(buffer);
			// End of stream is turned into an exception, so a caller's read loop ends through its
			// error path instead of spinning on -1.
			if (length == -1) {
				throw new ChannelException("EOF. Can not read anymore.");
			}
			return length;
		} catch (IOException e) {
			e.printStackTrace();
			throw new ChannelException("Can't read.", e);
		}
	}

	@Override
	public void write(String request) throws ChannelException {
		try {
			// The request's UTF-8 bytes are written as given. No delimiter or length prefix is
			// added.
			mWriter.write(request.getBytes("UTF-8"));

		} catch (IOException e) {
			throw new ChannelException("Can't write.", e);
		}
	}
	
	@Override
	public boolean isClosed(){
		// isClosed is false both before open and while connected.
		return mSocket == null ? false : mSocket.isClosed();
	}
	
	@Override
	public boolean isWritable(){
		return mSocket == null ? false : !mSocket.isOutputShutdown();
	}
	
	@Override
	public boolean isReadable(){
		return mSocket == null ? false : !mSocket.isInputShutdown();
	}
}
