/*
 * Declares a one-method interface through which callers obtain a fragment name as a string.
 */
package com.mivalio.biz.drive.order.listener;

public interface GetTopFragmentNameListener {
    String getTopFragmentName();
}
