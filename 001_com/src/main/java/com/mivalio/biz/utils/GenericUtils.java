/*
 * Non-instantiable class that declares no other members.
 */
package com.mivalio.biz.utils;

public final class GenericUtils {

    private GenericUtils() {
    }

}
