/*
 * Heartbeat timer contract: start it, set a fixed interval, or supply a callback that gives the
 * next delay.
 */
package com.selnoren.taxi.passenger.service.imps;

/***
 * 心跳时钟服务
 */
public interface HeartbeatService {

    public interface Callback {

        public long getNextDelay();

    }

    public abstract void start();

    public abstract void setInterval(long ms);

    public abstract void setCallback(Callback callback);
}
