/*
 * Runs a GalHttpRequest and hands the result to its response listener as an InputStream. A 200
 * hands over the response body with the second argument false. A 304 hands over the cached copy
 * with true, or requests again when no cached copy exists. Any other code reports a failure, and
 * the cached file is attached when caching is on. If no listener is set the method returns after
 * the request without reporting anything. A null response, or any exception, is reported through
 * onRequestFailed with no stream.
 */
package unnamed;

import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;
import com.selnoren.taxi.passenger.galhttprequest.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class GalResponseTask implements Runnable {
    final GalHttpRequest request;

    public GalResponseTask(GalHttpRequest galhttprequest) {
        request = galhttprequest;
    }

    @Override
    public void run() {
        // The request is made with both flags true. The 304 branch's second attempt passes false
        // for both.
        HttpResponse httpresponse = GalHttpRequest.getHttpResponse(request, true, true);
        // This check comes after the request, so the request is still made when nobody listens.
        if (GalHttpRequest.getResponseListener(request) == null) {
            return;
        }
        if (httpresponse == null) {
            // httpresponse is null at this point, so the listener receives null for both the
            // response and the stream.
            GalHttpRequest.getResponseListener(request).onRequestFailed(httpresponse, null);
            return;
        }
        try {
            switch (httpresponse.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK: {
                    // The second argument false marks a fresh body; the 304 branch passes true for
                    // a cached one.
                    InputStream inputstream = GalHttpRequest.getResponseStream(request, httpresponse);
                    GalHttpRequest.getResponseListener(request).onResponseStream(inputstream, false);
                    break;
                }
                case HttpStatus.SC_NOT_MODIFIED: {
                    // Not modified: use the cached copy, or request again when there is none
                    InputStream inputstream = GalHttpRequest.getCachedStream(request);
                    if (inputstream != null) {
                        GalHttpRequest.getResponseListener(request).onResponseStream(inputstream, true);
                        break;
                    }
                    // A second request, made with both flags false, once no cached stream is
                    // available.
                    HttpResponse freshResponse = GalHttpRequest.getHttpResponse(request, false, false);
                    // Covers a null reply as well as any non-200 code, for example a second 304.
                    // The listener gets that reply, which may be null, and no stream.
                    if (freshResponse == null || freshResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        GalHttpRequest.getResponseListener(request).onRequestFailed(freshResponse, null);
                        break;
                    }
                    // The stream is taken from the second reply, not from the first httpresponse.
                    InputStream freshStream = GalHttpRequest.getResponseStream(request, freshResponse);
                    GalHttpRequest.getResponseListener(request).onResponseStream(freshStream, false);
                    break;
                }
                // Codes other than 200 and 304 report the failure with a null stream when caching is off.
                default:
                    // On other status codes hand over the cached file, if caching is on
                    if (GalHttpRequest.isCacheEnabled(request)) {
                        try {
                            // Opens the file at the cache entry's path. Any exception here, such
                            // as FileNotFoundException for a missing file, is caught just below
                            // and the failure is reported without a stream.
                            InputStream inputstream = new BufferedInputStream(new FileInputStream(GalHttpRequest.getCacheEntry(request).getFilePath()));
                            // The listener gets both the failed response and the cached stream.
                            GalHttpRequest.getResponseListener(request).onRequestFailed(httpresponse, inputstream);
                        } catch (Exception exception) {
                            GalHttpRequest.getResponseListener(request).onRequestFailed(httpresponse, null);
                        }
                    } else {
                        GalHttpRequest.getResponseListener(request).onRequestFailed(httpresponse, null);
                    }
                    break;
            }
        } catch (Exception exception) {
            // Exceptions thrown by listener callbacks also end here; they are logged and reported
            // as a failure. The top frame of a new Throwable names this method.
            LogUtil.error(new Throwable().getStackTrace()[0].toString() + " Exception ", exception);
            // The first httpresponse is reported here even when the exception came during the 304
            // retry.
            GalHttpRequest.getResponseListener(request).onRequestFailed(httpresponse, null);
        }
    }
}
