/*
 * Converts Java objects to and from JSON with one shared Jackson ObjectMapper, ignoring unknown
 * JSON fields on read and leaving out null fields on write.
 */
package com.selnoren.taxi.passenger.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * JSON操作工具类
 */
public class JsonUtil {

        /**
         * Configured once in the static block before any use; after that a Jackson mapper can be
         * shared across threads.
         */
        private static final ObjectMapper MAPPER = new ObjectMapper();

        static {
                // 设置忽略JSON中存在但类实体不存在的字段
                MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // 设置不输出值为空的字段
                MAPPER.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        }

        /**
         * Java对象转JSON数据.
         */
        public static String toJson(Object object) {
                // Null input and a serialization failure both return null. The exception is only
                // printed, so callers cannot tell the two cases apart.
                if (object == null) {
                        return null;
                }

                String jsonString = null;
                try {
                        jsonString = MAPPER.writeValueAsString(object);
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return jsonString;
        }

        /**
         * JSON对象转Java格式的对象.
         */
        public static <T> T fromJson(String jsonString, Class<T> clazz) {
                // Reading works the same way: null input, malformed JSON, or JSON that cannot bind
                // to clazz all return null.
                if (jsonString == null) {
                        return null;
                }

                T object = null;
                try {
                        object = MAPPER.readValue(jsonString, clazz);
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return object;
        }
}
