/*
 * Runtime-retained, class-level annotation that gives a request type a method string and a
 * version; its stream direction is DOWN_STREAM unless set otherwise.
 */
package com.mivalio.bridge.http.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DidiPassportHttpAnnotation {
    public static enum Stream {
        UP_STREAM, DOWN_STREAM
    }

    public String method( );

    public String version( );

    public Stream stream( ) default Stream.DOWN_STREAM;
}
