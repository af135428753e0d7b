// Stand-in for the older WeChat open SDK's com.tencent.mm.sdk.openapi.WXImageObject (the vendor SDK is not
// served by any registry); the same object as com.tencent.mm.sdk.modelmsg.WXImageObject.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject extends com.tencent.mm.sdk.modelmsg.WXImageObject {

    public WXImageObject(Bitmap bitmap) {
        super(bitmap);
    }
}
