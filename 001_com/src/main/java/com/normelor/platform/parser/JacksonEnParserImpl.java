/*
 * Parses a JSON string into an object of the given class by handing both to JsonUtil.fromJson.
 */
package com.normelor.platform.parser;

import com.normelor.platform.parser.itf.EnParser;
import com.selnoren.taxi.passenger.utils.JsonUtil;

import org.codehaus.jackson.map.ObjectMapper;

public class JacksonEnParserImpl implements EnParser {

	private static final ObjectMapper mapper = new ObjectMapper();
	
	@Override
	public Object enParse(String entity) {
		return null;
	}

	@Override
	public Object enParse(String entity, Class<?> clzss) {
		return JsonUtil.fromJson(entity,clzss);
	}
}
