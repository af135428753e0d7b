package unnamed;

import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;

public class GalStringResultTask implements Runnable {
    final GalHttpRequest request;

    public GalStringResultTask(GalHttpRequest galhttprequest) {
        request = galhttprequest;
    }

    @Override
    public void run() {
        // Nothing is delivered when the result is null or no string listener is set.
        String s = request.getStringResult();
        if (GalHttpRequest.getStringListener(request) == null || s == null) {
            return;
        }
        // With a callback handler, the listener runs on that handler's thread. Otherwise it runs
        // on this thread.
        if (GalHttpRequest.getCallbackHandler() != null) {
            GalHttpRequest.getCallbackHandler().post(new GalStringResultPoster(this, s));
            return;
        } else {
            GalHttpRequest.getStringListener(request).onStringLoaded(s);
            return;
        }
    }
}
