/*
 * Carries a string result onto the callback handler's thread. GalStringResultTask posts it there,
 * and run passes the text to the request's string listener.
 */
package unnamed;

import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;

class GalStringResultPoster implements Runnable {
    final GalStringResultTask task;

    private final String result;

    GalStringResultPoster(GalStringResultTask resultTask, String result) {
        task = resultTask;
        this.result = result;
    }

    @Override
    public void run() {
        // The listener is looked up again here when the message runs.
        GalHttpRequest.getStringListener(task.request).onStringLoaded(result);
    }
}
