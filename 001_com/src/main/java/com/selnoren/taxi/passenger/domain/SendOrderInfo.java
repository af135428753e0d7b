/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.selnoren.taxi.passenger.domain;

public class SendOrderInfo {
}
