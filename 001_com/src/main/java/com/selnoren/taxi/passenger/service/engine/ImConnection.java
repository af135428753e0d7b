/*
 * Connection base exposing its session and account managers; connect does nothing by default.
 */
package com.selnoren.taxi.passenger.service.engine;

public abstract class ImConnection {

	public void connect() {
	}

    public abstract ChatSessionManager getChatSessionManager();
    public abstract AccountStatusManager getAccountStatusManager();
}
