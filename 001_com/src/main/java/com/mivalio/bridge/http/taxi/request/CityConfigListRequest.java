/*
 * Declares an empty type whose only content is its KDHttpAnnotation: priority 10031, USER url
 * type, TAXI transaction and post set to true.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDHttpAnnotation(priority = 10031, urlType = KDUrlType.USER, transaction = KDHttpTransaction.TAXI, post = true)
public class CityConfigListRequest {
}
