/*
 * Volley retry policy with a 30-second initial timeout, one retry and a backoff multiplier of 1.
 */
package com.mivalio.bridge.http.adapter;

import com.android.volley.DefaultRetryPolicy;

/**
 * Volley 重试策略
 */

public class KDDefaultRetryPolicy extends DefaultRetryPolicy {


    public KDDefaultRetryPolicy() {
        super(30 * 1000, 1, 1.0F);
    }

}
