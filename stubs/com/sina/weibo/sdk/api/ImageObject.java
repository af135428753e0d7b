// Stand-in for the Weibo share SDK's com.sina.weibo.sdk.api.ImageObject (the vendor SDK is not served by any registry).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** An image; the bitmap is compressed to JPEG bytes at once, so it may be recycled afterwards. */
public class ImageObject extends BaseMediaObject {
    private static final int DATA_LENGTH_LIMIT = 2 * 1024 * 1024;

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    @Override
    public boolean checkArgs() {
        return imageData != null && imageData.length > 0 && imageData.length <= DATA_LENGTH_LIMIT;
    }
}
