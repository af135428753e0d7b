/*
 * Receives the outcome of an ad image download. On success it passes the downloaded file's
 * absolute path to the AdManager it was built with, using the static AdManager.setImagePath.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.AdManager;
import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;

public class AdImageDownloadListener implements ImageDownloader.OnImageDownloadListener {
    final AdManager manager;

    public AdImageDownloadListener(AdManager adManager) {
        manager = adManager;
    }

    @Override
    public void onImageDownloadOk(String imageUrl, File image) {
        AdManager.setImagePath(manager, image.getAbsolutePath());
    }

    @Override
    public void onImageDownloadErr(String imageUrl) {
    }
}
