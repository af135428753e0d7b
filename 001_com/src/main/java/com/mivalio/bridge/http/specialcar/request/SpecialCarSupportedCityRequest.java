package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 *
 * Summary:
 * <p>特惠专车支持城市请求
 */
@KDHttpAnnotation(transaction = KDHttpTransaction.SPECIAL_CAR,
        urlType = KDUrlType.USER,
        priority = 50333,
        cache = true
)
public class SpecialCarSupportedCityRequest {


}
