/*
 * Lazily creates one shared factory whose constructor sets the static JSON serializer and parser
 * that the two getters return. getInstance is synchronized, so concurrent first calls create a
 * single instance.
 */
package com.normelor.platform.parser;

import com.normelor.platform.parser.itf.DeParser;
import com.normelor.platform.parser.itf.EnParser;

public class ParserFactory {

	public static ParserFactory instance;

	private static DeParser deParser;

	private static EnParser enParser;

	private static DeParser fallbackDeParser;

	private static EnParser fallbackEnParser;

	private ParserFactory() {
		deParser = new JacksonDeParserImpl();
		enParser = new JacksonEnParserImpl();
	}

	public synchronized static ParserFactory getInstance() {
		if (instance == null) {
			instance = new ParserFactory();
		}
		return instance;
	}

	public DeParser getDeParser() {

		return deParser;
	}

	public EnParser getEnParser() {
		return enParser;
	}

}
