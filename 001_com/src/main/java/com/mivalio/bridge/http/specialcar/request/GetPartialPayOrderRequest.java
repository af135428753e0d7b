package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * DOC
 */
@KDHttpAnnotation(urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.SPECIAL_CAR)
public class GetPartialPayOrderRequest {
}
