/*
 * Gets a request's bitmap result and passes it to the request's bitmap listener. It uses the
 * GalHttpRequest callback handler when one is set and otherwise calls the listener directly on the
 * current thread.
 */
package unnamed;

import android.graphics.Bitmap;

import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;

public class GalBitmapResultTask implements Runnable {
    final GalHttpRequest request;

    public GalBitmapResultTask(GalHttpRequest galhttprequest) {
        request = galhttprequest;
    }

    @Override
    public void run() {
        Bitmap bitmap = request.getBitmapResult();
        // Nothing is delivered when no listener is registered or the bitmap is null.
        if (GalHttpRequest.getBitmapListener(request) == null || bitmap == null) {
            return;
        }
        // The handler lookup takes no request, so the choice of thread does not depend on which
        // request this is.
        if (GalHttpRequest.getCallbackHandler() != null) {
            GalHttpRequest.getCallbackHandler().post(new GalBitmapResultPoster(this, bitmap));
            return;
        } else {
            GalHttpRequest.getBitmapListener(request).onBitmapLoaded(bitmap);
            return;
        }
    }
}
