// Stand-in for the older WeChat open SDK's com.tencent.mm.sdk.openapi.WXMediaMessage (the vendor SDK is not
// served by any registry); the same message as com.tencent.mm.sdk.modelmsg.WXMediaMessage.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage extends com.tencent.mm.sdk.modelmsg.WXMediaMessage {

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        super(mediaObject);
    }
}
