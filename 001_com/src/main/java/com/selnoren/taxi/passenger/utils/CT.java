/*
 * Plain pair of strings, used as the items that CTManager.uploadTexts receives.
 */
package com.selnoren.taxi.passenger.utils;

public class CT {

	public String key;
	public String value;
	
}
