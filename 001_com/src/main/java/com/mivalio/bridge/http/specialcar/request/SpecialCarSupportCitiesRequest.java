/*
 * Has no fields, so the request carries no parameters; all it specifies comes from the class
 * annotation.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

@KDHttpAnnotation(transaction = KDHttpTransaction.SPECIAL_CAR,
        priority = 76801,
        cache = true
)
public class SpecialCarSupportCitiesRequest {


}
