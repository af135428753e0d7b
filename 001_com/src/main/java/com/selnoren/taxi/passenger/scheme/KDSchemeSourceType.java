/*
 * Holds the fallback source value that KDSchemeData.getSource returns.
 */
package com.selnoren.taxi.passenger.scheme;

public class KDSchemeSourceType {
	
	/** 默认来源 */
	public static final int DEFAULT = 1;
	
}
