/*
 * Runtime, class-level annotation holding per-request options. Every member has a default, so a
 * bare use means TAXI transaction, USER URL type, priority 0 and every boolean flag false.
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
public @interface KDHttpAnnotation {
	public KDHttpTransaction transaction( ) default KDHttpTransaction.TAXI;
	public KDUrlType urlType( ) default KDUrlType.USER;
	public int priority( ) default 0;
	public boolean cache( ) default false;
    /**
     * This member omits public, but annotation members are implicitly public anyway.
     */
    boolean post( ) default  false;
	public boolean encrypt( ) default false;
	public boolean gzip( ) default false;
	public boolean async( ) default false;
	public boolean sign( ) default false;
	public boolean https( ) default false;
}
