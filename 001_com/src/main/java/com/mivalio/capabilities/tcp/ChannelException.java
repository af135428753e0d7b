/*
 * Wraps channel failures so callers catch one checked type. It can optionally carry the underlying
 * cause.
 */
package com.mivalio.capabilities.tcp;

/**
 * Channel exception
 */
public class ChannelException extends Exception{
	private static final long serialVersionUID = -6902589251538772896L;

	public ChannelException(String message){
		super(message);
	}
	
	public ChannelException(String message, Exception cause){
		super(message, cause);	
	}
}
