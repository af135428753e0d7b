/*
 * Downloads an image from a URL into a cache directory on a background thread and reports the
 * result to an optional listener on the main thread. The file name is the last path segment of the
 * URL, with any query removed. The directory is the given one. If that is empty, it is
 * Utils.imageDir when external storage is mounted and the app's cache directory otherwise. The
 * body is streamed into a temp file beside the target and then renamed into place. A target file
 * that already exists is returned without downloading.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadTask extends AsyncTask<Void, Object, Object> {
    private final String url;
    private final String cacheDir;
    private final ImageDownloader.OnImageDownloadListener listener;

    public ImageDownloadTask(String url, String cacheDir, ImageDownloader.OnImageDownloadListener listener) {
        this.url = url;
        this.cacheDir = cacheDir;
        this.listener = listener;
    }

    /**
     * Returns the new file or the file already on disk. Returns null when the URL is empty, gives
     * no file name, or anything throws.
     */
    protected File downloadFile(Void... args) {
        File destFile = null;

        try {
            String fileName = null;
            int param_index = -1;
            int post_index = -1;
            int slash = -1;
            String bufUrl = this.url;
            if(!TextUtils.isEmpty(bufUrl)) {
                param_index = bufUrl.indexOf("?");

                // remove params
                int endIndex = -1 == param_index ? bufUrl.length() : param_index;
                bufUrl = bufUrl.substring(0, endIndex);

                // fetch file name from URL
                slash = bufUrl.lastIndexOf("/");
                if(-1 != slash) {
                    post_index = slash;
                }

                fileName = bufUrl.substring(post_index + 1);
                if(!TextUtils.isEmpty(fileName)) {
                    String dir = this.cacheDir;
                    String path = null;
                    // With an empty cacheDir, the directory depends on whether external storage is
                    // mounted at the moment of the call.
                    if(TextUtils.isEmpty(dir)) {
                        String state = Environment.getExternalStorageState();
                        if(Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
                            path = Utils.imageDir + File.separator + fileName;
                        } else {
                            String internalCacheDir = App.getInstance().getCacheDir().getAbsolutePath();
                            path = internalCacheDir + File.separator + fileName;
                        }
                    } else {
                        path = dir + File.separator + fileName;
                    }

                    destFile = new File(path);
                    if(!destFile.exists()) {
                        File parentDir = new File(destFile.getParent());
                        parentDir.mkdirs();

                        // Writing into a temp file in the same directory keeps a partial body from
                        // ever carrying the real file name.
                        File tempFile = File.createTempFile("image", ".kds", parentDir);
                        InputStream input = null;
                        FileOutputStream output = null;
                        try {
                            URL url = new URL(this.url);
                            URLConnection con = url.openConnection();
                            input = con.getInputStream();
                            output = new FileOutputStream(tempFile);
                            byte[] buf = new byte[10240];

                            int index = 0;
                            while(0 < (index = input.read(buf))) {
                                output.write(buf, 0, index);
                            }

                            input.close();
                            // Each stream is set to null once closed, so the finally block does
                            // not close it a second time.
                            input = null;
                            output.flush();
                            output.close();
                            output = null;

                            tempFile.renameTo(destFile);
                        } finally {
                            Utils.closeQuietly(input);
                            Utils.closeQuietly(output);
                            // After a successful rename, the temp file is gone. It remains only
                            // when the work stopped before the rename or the rename did not take,
                            // and it is then deleted.
                            if(tempFile.exists()) {
                                tempFile.delete();
                            }
                        }

                        return new File(destFile.getPath());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including those passing through the finally block, ends here and
            // gives null. notifyResult reports that as an error.
            e.printStackTrace();
            destFile = null;
        }

        return destFile;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        File file = (File) result;
        notifyResult(file);
    }

    /**
     * Runs on the main thread. With no listener the result is dropped. Otherwise null goes to
     * onImageDownloadErr and a file goes to onImageDownloadOk, both with the original URL
     * including its query.
     */
    protected void notifyResult(File file) {
        if(null != this.listener) {
            if(null == file) {
                listener.onImageDownloadErr(url);
            } else {
                listener.onImageDownloadOk(url, file);
            }
        }
    }
}
