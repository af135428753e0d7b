/*
 * Downloads images through the bridge file downloader into the shared cache directory and
 * remembers url-to-path results in a concurrent map. downloadImage answers at once from the map if
 * the file still exists. Otherwise it derives a file name from the URL and a suffix from
 * getImageSuffix, starts the download, and reports the path or the failure to the listener. The
 * singleton and its map last for the whole process.
 */
package com.mivalio.biz.drive;

import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.Utils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 代驾下载图片管理类
 */
public class DriverDownloadImageManager {

    private static final String logTag = DriverDownloadImageManager.class.getSimpleName();

    private static DriverDownloadImageManager instance;
    /**
     * Filled only in onComplete. Entries are never removed, so a stale path is detected only by
     * the file-existence check.
     */
    private ConcurrentHashMap<String, String> urlPathCache = new ConcurrentHashMap<>();

    private DriverDownloadImageManager() {

    }

    public static DriverDownloadImageManager getInstance() {
        if (instance == null) {
            instance = new DriverDownloadImageManager();
        }
        return instance;
    }

    public void downloadImage(final String url, final ImageDownLoaderListener listener) {
        if (TextUtils.isEmpty(url) || listener == null) {
            PLog.logError(logTag, "downloadImage err imgUrl is null or listener is null !");
            return;
        }

        PLog.logDebug(logTag, "downloadImage url -> " + url);

        // A cached entry is used only while its file is still on disk. A deleted file falls
        // through to a fresh download.
        if (urlPathCache.containsKey(url)) {
            String path = urlPathCache.get(url);
            File f = new File(path);
            if (f.exists()) {
                PLog.logDebug(logTag, "getImagePath from map -> " + url);
                listener.onSuccess(path);
                return;
            }
        }

        String imgPathName = url.replaceAll("[^\\w]*", "");
        String endStr = getImageSuffix(url);
        if (endStr != null) {
            imgPathName += "." + endStr;
        }

        PLog.logDebug(logTag, "downloadImage imgPathName -> " + imgPathName + " ,endStr: " + endStr);

        KDFileDownLoader mFileDownloader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");

        if (mFileDownloader == null) {
            PLog.logDebug(logTag, "mFileDownloader is null!! exit!");
        }

        // The download runs asynchronously, and the listener is called from the downloader's
        // callback rather than from this method.
        mFileDownloader.download(url, Utils.cachePath + File.separator + imgPathName, new KDFileDownLoaderCallback() {
            @Override
            public void onProgress(long totalBytes, long downloadedBytes, int progress) {

            }

            @Override
            public void onComplete(String filePath) {
                if (urlPathCache != null) {
                    // The path reported by the downloader is cached, not the requested one, so
                    // later hits use the actual saved location.
                    urlPathCache.put(url, filePath);
                }
                if (listener != null) {
                    listener.onSuccess(filePath);
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * find() succeeds whenever the URL contains a '?' among non-whitespace characters, meaning it
     * has a query string.
     */
    static final Pattern urlSuffixPattern = Pattern.compile("\\S*[?]\\S*");

    /**
     * 获取图片的后缀
     *
     * @param url
     * @return
     */
    private static String getImageSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher mc = urlSuffixPattern.matcher(url);
        // Takes the segment after the last '/', drops anything from '?', and returns the text
        // after the first '.': "a/b.png?x=1" gives "png". A segment with no '.' gives null.
        String[] strArray = url.toString().split("/");
        String lastImageName = strArray[strArray.length - 1];
        String endStr;
        if (mc.find()) {
            lastImageName = lastImageName.split("\\?")[0];
            endStr = suffixAfterFirstDot(lastImageName);
        } else {
            endStr = suffixAfterFirstDot(lastImageName);
        }
        return endStr;
    }

    private static String suffixAfterFirstDot(String name) {
        String[] parts = name.split("\\.");
        // Only the part right after the first dot is returned, so "a.tar.gz" gives "tar".
        return parts.length > 1 ? parts[1] : null;
    }

    /**
     * Only one of the two methods is called per request.
     */
    public interface ImageDownLoaderListener {
        void onSuccess(String imgPath);

        void onFailure();
    }
}
