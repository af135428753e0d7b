/*
 * Declares an empty type carrying only its KDHttpAnnotation: priority 60055, USER url type and
 * TAXI transaction, with post left unset.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

@KDHttpAnnotation(urlType = KDUrlType.USER, priority = 60055, transaction = KDHttpTransaction.TAXI)
public class TaxiGlobalConfigRequest {
}
