/*
 * Holds only an empty nested class named TaxiOrderPayment.
 */
package com.mivalio.biz.utils;

/**
 * 出租车相关的常量
 */
public final class TaxiConst {
    public static final class TaxiOrderPayment {
    }
}
