/*
 * Sends messages identified by a tag or as Android Message objects, either immediately or after a
 * delay.
 */
package com.mivalio.capabilities.tcp;

import android.os.Message;

public interface MessageSender {
    public void sendMessage(String tag);
    public void sendMessage(Message msg);
    public void sendMessageDelayed(String tag, long delay);
    public void sendMessageDelayed(Message msg, long delay);
}
