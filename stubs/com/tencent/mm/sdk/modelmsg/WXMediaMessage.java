// Stand-in for the WeChat open SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (the vendor SDK is not served by any registry).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

/** The message shared to WeChat: title, description, a thumbnail and one media object. */
public class WXMediaMessage {
    /** WeChat refuses larger thumbnails. */
    public static final int THUMB_LENGTH_LIMIT = 32768;
    public static final int TITLE_LENGTH_LIMIT = 512;
    public static final int DESCRIPTION_LENGTH_LIMIT = 1024;

    /** The content of a message (an image, a web page ...). */
    public interface IMediaObject {
        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_URL = 5;

        void serialize(Bundle bundle);

        void unserialize(Bundle bundle);

        int type();

        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
        this(null);
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public final boolean checkArgs() {
        if (thumbData != null && thumbData.length > THUMB_LENGTH_LIMIT) {
            return false;
        }
        if (title != null && title.length() > TITLE_LENGTH_LIMIT) {
            return false;
        }
        if (description != null && description.length() > DESCRIPTION_LENGTH_LIMIT) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            bundle.putInt("_wxobject_type", mediaObject.type());
            mediaObject.serialize(bundle);
        }
    }
}
