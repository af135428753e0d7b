// Stand-in for the older Weibo SDK's com.weibo.sdk.android.WeiboAuthListener (the vendor SDK is not served by any registry).
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    /** values holds access_token, expires_in, uid ... */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(WeiboDialogError e);

    void onCancel();
}
