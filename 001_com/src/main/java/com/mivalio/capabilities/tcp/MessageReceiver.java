/*
 * Reads a message of type T from a channel, then dispatches the parsed message.
 */
package com.mivalio.capabilities.tcp;

public interface MessageReceiver<T> {
    public T read(Channel channel) throws ChannelException;
    public void dispatch(T message);
}
