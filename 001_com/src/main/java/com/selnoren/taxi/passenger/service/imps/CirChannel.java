/*
 * Base for a data channel bound to an ImpsConnection: subclasses send location, status and raw
 * strings, report connection state, and close or stop; reset does nothing by default.
 */
package com.selnoren.taxi.passenger.service.imps;

import java.io.IOException;

/**
 * 数据通道抽象
 */
public abstract class CirChannel {

    public ImpsConnection connection;

    public CirChannel(ImpsConnection connection) {
        this.connection = connection;
    }

    public abstract void sendLocation(double longitude, double latitude) ;

    public abstract void sendStatus(int status);

    public abstract void send(String tosend) throws IOException;

    public abstract boolean isConnected();

    public abstract void close();

    public abstract void stop();

    public void reset() {
    }
}
