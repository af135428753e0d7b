// Stand-in for the older WeChat open SDK's com.tencent.mm.sdk.openapi.WXWebpageObject (the vendor SDK is not
// served by any registry); the same object as com.tencent.mm.sdk.modelmsg.WXWebpageObject.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject extends com.tencent.mm.sdk.modelmsg.WXWebpageObject {
}
