/*
 * Receives a view's new and old width and height, and supplies a Bundle on request.
 */
package com.mivalio.ui.common.widgets;

import android.os.Bundle;

public interface OnPublishListener {
    void onPublish(int w, int h, int oldW, int oldH);
    Bundle getOrderData();
}
