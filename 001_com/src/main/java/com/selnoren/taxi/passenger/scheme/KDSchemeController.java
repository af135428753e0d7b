/*
 * Decides whether an Intent uses the kddcpublic scheme and builds a KDSchemeData from its data
 * string with the prefix removed. Both methods read the same stored Intent and do not depend on
 * each other.
 */
package com.selnoren.taxi.passenger.scheme;

import android.content.Intent;
import android.text.TextUtils;

/**
 * @desc: kddcpublic://scheme解析器
 */
public class KDSchemeController {

    private static final String SCHEME = "kddcpublic";

    private Intent intent;

    public KDSchemeController(Intent intent) {
        this.intent = intent;
    }

    /**
     * 是否是kd scheme
     */
    public boolean isKdScheme() {
        if (intent == null) return false;
        String scheme = intent.getScheme();
        return SCHEME.equals(scheme);
    }



    /**
     * 解析scheme数据
     */
    public KDSchemeData parseSchemeData() {
        KDSchemeData schemeData = null;
        if (intent != null) {
            String schemeStr = intent.getDataString();
            if (!TextUtils.isEmpty(schemeStr)) {
                schemeStr = schemeStr.replace("kddcpublic://", "");
                if (!TextUtils.isEmpty(schemeStr))
                    schemeData = new KDSchemeData(schemeStr);
            }
        }
        return schemeData;
    }
}
