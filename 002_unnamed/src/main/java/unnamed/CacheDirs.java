/*
 * Gives the download cache folder under external storage; the storage root is read once, when the
 * class loads, and then reused.
 */
package unnamed;

import android.os.Environment;

public class CacheDirs {
    public static final String sdcardPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    public static String getDownloadDir() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(sdcardPath).append("/").append(".sampleCache/download/");
        return buffer.toString();
    }
}
