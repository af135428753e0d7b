package com.kuaidadi.android.commander.client;

/**
 * What the host app tells the command receiver about itself.
 */
public abstract class Client {

    /** The host app's channel, sent along with each command. */
    public abstract String getChannel();
}
