/*
 * Carries a bitmap onto the callback handler's thread. GalBitmapResultTask posts it there, and run
 * passes the bitmap to the request's bitmap listener.
 */
package unnamed;

import android.graphics.Bitmap;

import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;

class GalBitmapResultPoster implements Runnable {
    final GalBitmapResultTask task;

    private final Bitmap bitmap;

    GalBitmapResultPoster(GalBitmapResultTask resultTask, Bitmap bitmap) {
        task = resultTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The listener is looked up again here when the message runs.
        GalHttpRequest.getBitmapListener(task.request).onBitmapLoaded(bitmap);
    }
}
