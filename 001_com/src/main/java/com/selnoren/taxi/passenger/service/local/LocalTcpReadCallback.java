/*
 * Receives each line the reader parses into a Primitive.
 */
package com.selnoren.taxi.passenger.service.local;

import com.selnoren.taxi.passenger.domain.Primitive;

public interface LocalTcpReadCallback {

	public void onPrimitiveRead(Primitive p);
}
