// Stand-in for the Agoo push SDK's org.android.agoo.client.MtopProxyResponseHandler (the vendor SDK is not served by any registry).
package org.android.agoo.client;

public interface MtopProxyResponseHandler {
    void onSuccess(String result);

    void onFailure(String errorCode, String errorDesc);
}
