// Stand-in for the older WeChat open SDK's com.tencent.mm.sdk.openapi.SendMessageToWX (the vendor SDK is not
// served by any registry); the same request and answer as com.tencent.mm.sdk.modelmsg.SendMessageToWX.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {

    public static class Req extends com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req {
    }

    public static class Resp extends com.tencent.mm.sdk.modelmsg.SendMessageToWX.Resp {
        public Resp() {
        }

        public Resp(Bundle bundle) {
            super(bundle);
        }
    }
}
