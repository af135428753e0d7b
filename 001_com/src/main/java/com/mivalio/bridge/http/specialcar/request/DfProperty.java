/*
 * Marker annotation kept at runtime and allowed only on fields, so reflection can find the marked
 * fields; value defaults to an empty string.
 */
package com.mivalio.bridge.http.specialcar.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DfProperty {

    /** 字段在请求里的名字 (旧版的请求类写明) */
    String value() default "";
}
