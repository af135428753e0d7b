/*
 * Static number helpers: whole values print without a trailing ".0", and double addition,
 * subtraction and rounding go through BigDecimal decimal forms.
 */
package com.selnoren.taxi.passenger.utils.common;

import java.math.BigDecimal;

public class CommonFormater {
	
	/**
	 * 解决2.0 显示 2 问题
	 * @param value
	 */
	public static String formatDouble(double value){
		String text = String.valueOf(value);
		long whole = Double.valueOf(value).longValue();
		// The long is widened back for the comparison, so 2.0 gives "2" while 2.5, NaN and the
		// infinities keep String.valueOf's text.
		if(whole==value){
			text = String.valueOf(whole);
		}
		return text;
	}
	/**
	 * 解决2.0 显示 2 问题
	 * @param value
	 */
	public static String formatFloat(float value){
		String text = String.valueOf(value);
		long whole = Float.valueOf(value).longValue();
		if(whole==value){
			text = String.valueOf(whole);
		}
		return text;
	}
	
	/**
	 * 浮点型类型相减 double
	 * @param minuend
	 * @param subtrahend
	 */
	public static double subtract2(double minuend , double subtrahend){
		BigDecimal minuendDecimal = BigDecimal.valueOf(minuend);  
		BigDecimal subtrahendDecimal = BigDecimal.valueOf(subtrahend);
		// BigDecimal.valueOf uses each double's shortest decimal string, so 0.3 minus 0.1 gives
		// 0.2 rather than 0.19999999999999998.
		return  minuendDecimal.subtract(subtrahendDecimal).doubleValue();
	}
	
	/**
	 * 浮点型类型相加 double
	 * @param augend
	 * @param addend
	 */
	public static double add2(double augend , double addend){
		BigDecimal augendDecimal = BigDecimal.valueOf(augend);  
		BigDecimal addendDecimal = BigDecimal.valueOf(addend);
		return  augendDecimal.add(addendDecimal).doubleValue();
	}
	
	/**
	 * 四舍五入
	 * @param value
	 */
	public static double round(double value){
		BigDecimal decimal = BigDecimal.valueOf(value);  
		// Rounds half-up to two places, e.g. 2.345 becomes 2.35 and 2.344 becomes 2.34.
		return  decimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
}
