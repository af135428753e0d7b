/*
 * Declares five boolean status queries; implementations supply all the behavior.
 */
package com.mivalio.biz.common;

public interface OrderProcessLaunchCompat {
    boolean isLaunchReady();

    boolean isLaunchBlocked();

    boolean isRouteReady();

    boolean isCompatDevice();

    boolean needsFallback();
}
