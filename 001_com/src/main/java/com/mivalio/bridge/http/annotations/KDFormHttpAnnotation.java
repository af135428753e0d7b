/*
 * Class-level runtime annotation that carries one form type, which stays FILE unless a request
 * class sets it to TEXT.
 */
package com.mivalio.bridge.http.annotations;

import com.mivalio.bridge.http.config.KDHttpFormType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KDFormHttpAnnotation {
		public KDHttpFormType formType( ) default KDHttpFormType.FILE;
}
