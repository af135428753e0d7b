/*
 * Tags a request class, readable by reflection at runtime, with a required method and version
 * string. Transaction and URL type default to DRIVE, needAuth defaults to true and needSign to
 * false.
 */
package com.mivalio.bridge.http.annotations;

import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KDDriveHttpAnnotation {
    public String method( );
    public String version( );
    public KDHttpTransaction transaction( ) default KDHttpTransaction.DRIVE;
    public KDUrlType urlType( ) default KDUrlType.DRIVE;
    public boolean needAuth( ) default true;
    public boolean needSign( ) default false;
}
