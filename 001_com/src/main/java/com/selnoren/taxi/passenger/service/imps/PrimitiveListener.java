/*
 * Callback through which an implementer is handed a received Primitive.
 */
package com.selnoren.taxi.passenger.service.imps;

import com.selnoren.taxi.passenger.domain.Primitive;

interface PrimitiveListener {
    void onPrimitiveReceived(Primitive primitive);
}
