/*
 * Serializes an object to a JSON string by handing it to JsonUtil.toJson.
 */
package com.normelor.platform.parser;

import com.normelor.platform.parser.itf.DeParser;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class JacksonDeParserImpl implements DeParser {


	@Override
	public String deParse(Object object) {
		return JsonUtil.toJson(object);
	}


	@Override
	public String deParseWithClassName(Object object) {
		return null;
	}
}
