/*
 * Declares an empty helper class in the view helper package.
 */
package com.selnoren.taxi.passenger.view.helper;

public class ShareHelper {

}
