package com.mivalio.bridge.http.account.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * DOC
 */
@KDHttpAnnotation(priority = 20002, urlType = KDUrlType.USER, transaction = KDHttpTransaction.TAXI)
public class AccountSetProfileRequest {
}
