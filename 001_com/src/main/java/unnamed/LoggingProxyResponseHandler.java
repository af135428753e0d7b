/*
 * MtopProxyResponseHandler that only logs results at info level: the success content, or the error
 * code and description, each wrapped in brackets.
 */
package unnamed;

import android.util.Log;

import org.android.agoo.client.MtopProxyResponseHandler;

public class LoggingProxyResponseHandler implements MtopProxyResponseHandler {
    @Override
    public void onSuccess(String ret) {
        Log.i( "morning","onSuccess content ==>[" + ret + "]");
    }

    @Override
    public void onFailure(String errorCode, String errorDesc) {
        Log.i("morning","onFailure errCode ==>[" + errorCode + "] errDesc ==>[" + errorDesc + "] ");
    }
}
