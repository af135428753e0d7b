/*
 * Declares an empty service class with no fields or methods.
 */
package com.selnoren.taxi.passenger.manager.specialcar;

public class VoucheService {
}
