/*
 * Defines the byte-level transport a Connection opens, reads from, writes strings to and closes.
 */
package com.mivalio.capabilities.tcp;

/**
 * Communication channel
 */
public interface Channel{
	public void open() throws ChannelException;
	public void close();
	public int read(byte[] buffer) throws ChannelException;
	public void write(String request) throws ChannelException;
	public boolean isClosed();
	public boolean isWritable();
	public boolean isReadable();
}
