/*
 * Contract for turning an object into a string, in two variants.
 */
package com.normelor.platform.parser.itf;

public interface DeParser {

	public String deParse(Object target);
	
	public String deParseWithClassName(Object target);
}
