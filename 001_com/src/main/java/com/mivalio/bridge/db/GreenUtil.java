/*
 * Turns boxed numbers that may be null into primitives, giving zero for null instead of the
 * NullPointerException that auto-unboxing would throw.
 */
package com.mivalio.bridge.db;

public class GreenUtil {
    public static int unboxInt(Integer i) {
        return i == null ? 0 : i.intValue();
    }

    public static float unboxFloat(Float f) {
        return f == null ? 0.0F : f.floatValue();
    }

    public static long unboxLong(Long l) {
        return l == null ? 0L : l.longValue();
    }

    public static double unboxDouble(Double d) {
        return d == null ? 0.0D : d.doubleValue();
    }
}
