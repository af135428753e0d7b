// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.modelmsg.WXImageObject (the vendor SDK is not served by any registry).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/** An image to share; a bitmap is compressed to JPEG bytes at once, so it may be recycled afterwards. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    /** WeChat takes images of up to 10 MB. */
    private static final int CONTENT_LENGTH_LIMIT = 10485760;

    public byte[] imageData;
    public String imagePath;

    public WXImageObject(Bitmap bitmap) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            imageData = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putByteArray("_wximageobject_imageData", imageData);
        bundle.putString("_wximageobject_imagePath", imagePath);
    }

    @Override
    public void unserialize(Bundle bundle) {
        imageData = bundle.getByteArray("_wximageobject_imageData");
        imagePath = bundle.getString("_wximageobject_imagePath");
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }

    @Override
    public boolean checkArgs() {
        if ((imageData == null || imageData.length == 0) && (imagePath == null || imagePath.length() == 0)) {
            return false;
        }
        return imageData == null || imageData.length <= CONTENT_LENGTH_LIMIT;
    }
}
