/*
 * Passes successful image downloads on to a delegate listener given at construction. The delegate
 * may be null, and then a success has nowhere to go.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.AdManager;
import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;

public class ForwardingImageDownloadListener implements ImageDownloader.OnImageDownloadListener {
    final AdManager manager;

    public ForwardingImageDownloadListener(AdManager adManager, ImageDownloader.OnImageDownloadListener listener) {
        manager = adManager;
        mDelegate = listener;
    }

    @Override
    public void onImageDownloadOk(String url, File image) {
        // A null delegate is allowed; in that case the successful URL and file are simply not
        // passed on.
        if (mDelegate != null) {
            mDelegate.onImageDownloadOk(url, image);
        }
    }

    @Override
    public void onImageDownloadErr(String url) {
    }

    private final ImageDownloader.OnImageDownloadListener mDelegate;
}
