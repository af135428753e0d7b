// Stand-in for the Agoo push SDK's com.taobao.agoo.ICallback (the vendor SDK is not served by any registry).
package com.taobao.agoo;

/** The outcome of a call to the push service. */
public interface ICallback {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
