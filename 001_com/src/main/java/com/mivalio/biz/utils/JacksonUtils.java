/*
 * Converts between JSON text and objects with one shared ObjectMapper configured once in a static
 * block. Both directions return null for null input or on any exception, printing the stack trace
 * instead of throwing.
 */
package com.mivalio.biz.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 使用jackson的json的转换
 */
public final class JacksonUtils {
    private static final ObjectMapper mapper;

    static {
        // Unknown JSON properties are ignored on read, and null fields are left out on write, so a
        // field set to null produces no key at all.
        mapper = new ObjectMapper();

        // 忽略 json字符串中不识别的属性
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 转换成json字符串时，忽略空属性
        mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
    }

    private JacksonUtils() {
    }

    /**
     * 将json字符串转化成对象 如果发生异常忽略，返回null
     *
     * @param json 需要变换的字符串
     * @param cls  需要变换的类型
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T obj = null;

        if (json == null) {
            return obj;
        }

        try {
            // Any parse or mapping failure is caught here, so a caller cannot tell malformed JSON
            // apart from null input.
            obj = mapper.readValue(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * 将 对象转为字符串 如果发生异常忽略，返回null
     */
    public static String toJson(Object params) {
        String string = null;

        if (params == null) {
            return string;
        }

        try {
            // Serialization failures are swallowed the same way, returning null.
            string = mapper.writeValueAsString(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }
}
