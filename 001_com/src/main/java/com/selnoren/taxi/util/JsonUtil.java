package com.selnoren.taxi.util;

/**
 * 旧版的 JSON 工具: toJson / fromJson 即 passenger.utils.JsonUtil 的同名方法.
 */
public class JsonUtil extends com.selnoren.taxi.passenger.utils.JsonUtil {

    public static <T> T parse(String jsonString, Class<T> clazz) {
        return fromJson(jsonString, clazz);
    }
}
