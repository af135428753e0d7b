/*
 * Single-method callback that receives one Primitive value.
 */
package unnamed;

import com.selnoren.taxi.passenger.domain.Primitive;

public interface PrimitiveCallback {
    void accept(Primitive primitive);
}
