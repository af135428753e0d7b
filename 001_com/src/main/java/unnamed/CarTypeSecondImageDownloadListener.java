/*
 * Handles a finished download of a car type's smaller image. It moves the file to the configured
 * directory and name, records the resulting path on the shared CarTypeImages holder and then
 * notifies the manager's observers that are still alive. The manager, directory, file name and
 * holder are given at construction.
 */
package unnamed;

import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarTypeImagesManager;
import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;
import java.lang.ref.SoftReference;

public class CarTypeSecondImageDownloadListener implements ImageDownloader.OnImageDownloadListener {
    final SpecialCarTypeImagesManager manager;
    private final String imageDirectory;
    private final String fileName;
    private final SpecialCarTypeImagesManager.CarTypeImages images;

    public CarTypeSecondImageDownloadListener(SpecialCarTypeImagesManager manager, String imageDirectory, String fileName, SpecialCarTypeImagesManager.CarTypeImages images) {
        this.manager = manager;
        this.imageDirectory = imageDirectory;
        this.fileName = fileName;
        this.images = images;
    }

    @Override
    public void onImageDownloadOk(String url, File file) {

        // If the downloaded file is gone by the time of the callback, nothing is stored or
        // announced.
        if (file.exists()) {
            File target = new File(imageDirectory + File.separator + fileName);
            // When the rename fails, the downloaded file's own path is kept. For example,
            // directory /x and name b.png become /x/b.png on success.
            String smallImagePath = file.renameTo(target) ? target.getAbsolutePath() : file.getAbsolutePath();
            images.smallImage = smallImagePath;

            // Entries are fetched by position from the keyed observer collection. Null entries and
            // soft references already cleared are passed over.
            for (int i = 0; i < SpecialCarTypeImagesManager.getObservers(manager).size(); i++) {
                SoftReference<SpecialCarTypeImagesManager.OnSpecialCarTypeImageObserver> observer = SpecialCarTypeImagesManager.getObservers(manager).get(SpecialCarTypeImagesManager.getObservers(manager).keyAt(i));
                if (observer != null && observer.get() != null) {
                    observer.get().onSpecialCarTypeImageChanged();
                }
            }
        }
    }

    /**
     * On a download error the previous small image path stays as it was.
     */
    @Override
    public void onImageDownloadErr(String url) {
    }
}
