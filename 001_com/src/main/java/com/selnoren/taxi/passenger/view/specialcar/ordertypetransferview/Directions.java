/*
 * The two ends, left and right, that the dragged switch thumb can rest at.
 */
package com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview;

public enum Directions{
	LEFT,
	RIGHT
}
