/*
 * Gets a request's string result and passes it to the request's string listener. It uses the
 * GalHttpRequest callback handler when one is set and otherwise calls the listener directly on the
 * current thread.
 */
package unnamed;

import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;

public class GalStringResultTask implements Runnable {
    final GalHttpRequest request;

    public GalStringResultTask(GalHttpRequest galhttprequest) {
        request = galhttprequest;
    }

    @Override
    public void run() {
        String result = request.getStringResult();
        // Nothing is delivered when no listener is registered or the result is null.
        if (GalHttpRequest.getStringListener(request) == null || result == null) {
            return;
        }
        // The handler lookup takes no request, so the choice of thread does not depend on which
        // request this is.
        if (GalHttpRequest.getCallbackHandler() != null) {
            GalHttpRequest.getCallbackHandler().post(new GalStringResultPoster(this, result));
            return;
        } else {
            GalHttpRequest.getStringListener(request).onStringLoaded(result);
            return;
        }
    }
}
