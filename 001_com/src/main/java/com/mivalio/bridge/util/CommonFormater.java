/*
 * Turns whole-valued numbers into text without the ".0" suffix. Adds, subtracts and rounds doubles
 * through BigDecimal.valueOf, which uses each double's shortest decimal string, so results follow
 * the decimal digits people expect.
 */
package com.mivalio.bridge.util;

import java.math.BigDecimal;

public class CommonFormater {

	public static String formatDouble(double d) {
		String str = String.valueOf(d);
		long longValue = Double.valueOf(d).longValue();
		// The value is whole only when its truncation to long equals it: 3.0 gives "3" and 3.5
		// stays "3.5". Values beyond the long range keep String.valueOf's form, for example
		// "1.0E20".
		if (longValue == d) {
			str = String.valueOf(longValue);
		}
		return str;
	}

	public static String formatFloat(float f) {
		String str = String.valueOf(f);
		long longValue = Float.valueOf(f).longValue();
		if (longValue == f) {
			str = String.valueOf(longValue);
		}
		return str;
	}

	public static double subtract2(double value1, double value2) {
		BigDecimal bigDecimal1 = BigDecimal.valueOf(value1);
		BigDecimal bigDecimal2 = BigDecimal.valueOf(value2);
		// Subtracting the decimal forms gives 0.3 - 0.1 = 0.2 exactly, where plain double
		// subtraction gives 0.19999999999999998.
		BigDecimal bigDecimal3 = bigDecimal1.subtract(bigDecimal2);
		return bigDecimal3.doubleValue();
	}

	public static double add2(double value1, double value2) {
		BigDecimal bigDecimal1 = BigDecimal.valueOf(value1);
		BigDecimal bigDecimal2 = BigDecimal.valueOf(value2);
		BigDecimal bigDecimal3 = bigDecimal1.add(bigDecimal2);
		return bigDecimal3.doubleValue();
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest string form, so 2.675 (stored just
	 * below) rounds to 2.68.
	 */
	public static double round2(double value) {
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
}
