/*
 * Routes incoming primitives to the callback registered for their command number, acknowledging
 * each indexed primitive over the shared connection first. The callbacks map is the only shared
 * state, and every access to it is synchronized on the map.
 */
package com.selnoren.taxi.passenger.service.imps;

import com.selnoren.taxi.passenger.domain.Primitive;
import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.utils.Utils;

import java.util.HashMap;

import unnamed.PrimitiveCallback;

public class ImpsTransactionManager {

	private ImpsConnection connection;
	private HashMap<Integer, PrimitiveCallback> callbacks;

	ImpsTransactionManager(ImpsConnection connection) {
		this.connection = connection;
		callbacks = new HashMap<Integer, PrimitiveCallback>();
	}

	/**
	 * A null callback unregisters the command. A non-null one replaces any earlier registration,
	 * so each command keeps at most one callback.
	 */
	public void setCallback(int cmd, PrimitiveCallback callback) {
		synchronized (callbacks) {
			if (callback == null) {
				callbacks.remove(cmd);
			} else {
				if (callbacks.containsKey(cmd)) {
					callbacks.remove(cmd);
				}
				callbacks.put(cmd, callback);
			}
		}
	}

	public void dispatch(Primitive primitive) {
		PrimitiveCallback callback;
		synchronized (callbacks) {
			callback = callbacks.get(primitive.getCmd());
		}
		if (callback != null) {

			// The acknowledgement goes out before the callback runs, and only for primitives that
			// have a callback and a non-zero index.
			if ( primitive.getIdx() != 0 ) {
				// acknowledge the received primitive
				com.selnoren.taxi.passenger.http.TaxiParameters parameters = new TaxiParameters(10);
				parameters.setIdx(primitive.getIdx());
				final String json = Utils.toCmdIdxJson(parameters)
						+ Character.toString((char) 7);
				connection.send(json);
			}

			callback.accept(primitive);
		}
	}

}
