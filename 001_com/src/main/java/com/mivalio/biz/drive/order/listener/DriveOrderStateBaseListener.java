/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.mivalio.biz.drive.order.listener;

    public interface DriveOrderStateBaseListener{
    }
