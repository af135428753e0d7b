/*
 * Converts objects to JSON and back with one static Jackson 1.x ObjectMapper. It is configured
 * once in the static block, before either method can run. Both methods return null for null input
 * or on any error, and log the error message.
 */
package com.mivalio.bridge.util;

import com.mivalio.bridge.log.PLog;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class JsonUtil {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        // JSON fields with no matching property in the target class are ignored instead of failing
        // the read.
        objectMapper.configure( DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false );
        // Null-valued properties are left out of the output rather than written as null.
        objectMapper.getSerializationConfig().setSerializationInclusion( JsonSerialize.Inclusion.NON_NULL );
    }

    public static String toJson( Object obj ) {
        String result = null;
        // A null object gives null, not the JSON literal "null".
        if (null != obj) {
            try {
                result = objectMapper.writeValueAsString( obj );
            } catch (Exception e) {
                PLog.logError( "JsonUtil", e.getMessage() );
            }
        }
        return result;
    }

    public static <T> T fromJson( String jsonString, Class<T> clazz ) {
        T result = null;
        // A null string gives null without calling Jackson. Malformed JSON also ends in null,
        // after it is logged.
        if (null != jsonString) {
            try {
                result = objectMapper.readValue( jsonString, clazz );
            } catch (Exception e) {
                PLog.logError( "JsonUtil", e.getMessage() );
            }
        }
        return result;
    }
}
