/*
 * Downloads one file from a URL into a fixed directory on a background thread, then logs on the
 * main thread whether it worked. downloadConfig takes the file name from the URL path and skips
 * the network when that file already exists. Otherwise it streams the body into a temp file beside
 * the target, renames it into place, and can pass the path to ImageDownloader.clip. Any failure
 * gives a null result, which logResult reports as a failure.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ConfigDownloadTask extends AsyncTask<Void, Object, Object> {
    private final String url;
    private final String saveDir;
    private final int mode;

    public ConfigDownloadTask(String url, String saveDir, int mode) {
        this.url = url;
        this.saveDir = saveDir;
        this.mode = mode;
    }

    /**
     * Returns the downloaded file or the file already on disk. Returns null when the URL is empty,
     * gives no file name, or any step throws.
     */
    protected File downloadConfig(Void... args) {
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
                    String path = this.saveDir + File.separator + fileName;
                    destFile = new File(path);
                    if(!destFile.exists()) {
                        File parentDir = new File(destFile.getParent());
                        parentDir.mkdirs();

                        // The body is written to a temp file in the same directory. destFile gets
                        // its real name only after the whole stream has been written.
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
                            output.flush();
                            output.close();
                        } catch (Exception e) {
                            // On any error, both streams are closed, the partial temp file is
                            // deleted and the exception is rethrown. The outer catch turns it into
                            // a null result.
                            Utils.closeQuietly(input);
                            Utils.closeQuietly(output);
                            tempFile.delete();
                            throw e;
                        }

                        tempFile.renameTo(destFile);
                        // A mode of 0 keeps the file as downloaded. Any other value is passed with
                        // the path to ImageDownloader.clip.
                        if (this.mode != 0) {
                            ImageDownloader.clip(path, mode);
                        }

                        return new File(destFile.getPath());
                    } else {
                        // An existing file is neither fetched again nor clipped. destFile is still
                        // returned, so logResult reports success.
                        PLog.debug("morning", "下载taxiconfig的时候文件存在 不需要下载" + destFile.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            destFile = null;
        }

        return destFile;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return downloadConfig(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        File file = (File) result;
        logResult(file);
    }

    /**
     * Runs on the main thread with the background result. It only logs, and the URL appears in
     * both messages.
     */
    protected void logResult(File file) {
        if(null == file) {
            PLog.debug("morning", "download taxiconfig failure url is ==" + url);
        } else {
            PLog.debug("morning", "download taxiconfig suucess url is ==" + url);
        }
    }
}
