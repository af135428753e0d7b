/*
 * Contract for turning a string back into an object, with or without a target class.
 */
package com.normelor.platform.parser.itf;

public interface EnParser {

	public Object enParse(String entity);
	
	public Object enParse(String entity, Class<?> clzss);
	
}
