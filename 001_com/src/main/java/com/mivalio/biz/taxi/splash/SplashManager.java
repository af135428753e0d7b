/*
 * Keeps the server's splash configuration in shared preferences, downloads the images it names,
 * and later picks the image to show at launch. saveSplashConfig stores the default image URL and
 * the timed splash array, then starts downloads. Lookups call getEffectiveSplashConfig to find the
 * entry whose time window contains the current time. They fall back to the default image when
 * there is no such entry or its file is missing. Every image is stored under the local splash
 * root, with a name built by Utils.toFileName from its URL, so the save and load paths always
 * agree. loadClippedSplashBitmap waits for the target view's layout before it decodes at that
 * size, and getSplashTime gives how long the splash stays up.
 */
package com.mivalio.biz.taxi.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.mivalio.biz.domain.SplashConfigSplasharray;
import com.mivalio.biz.drive.ImageUtils;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.http.taxi.response.SplashConfigResult;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;

import java.io.File;

public class SplashManager {


    private final int unset = -1;

    public SplashManager() {
    }

    /**
     * A null result is ignored, which leaves the preferences stored earlier unchanged.
     */
    public static void saveSplashConfig(SplashConfigResult result) {
        if (result != null) {
            KDPreferenceManager prefManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            prefManager.getKDPreferenceDefault().setSplashDefault(result.getDsplash());
            prefManager.getKDPreferenceDefault().setSplashConfigSplasharray(result.getSplasharray());
            downloadSplashImages(result);
        }
    }


    /**
     * 下载默认启动图片和有效的启动图片
     */
    private static void downloadSplashImages(SplashConfigResult result) {
        if (result != null) {
            //下载默认启动图
            if (!TextUtils.isEmpty(result.getDsplash())) {
                KDFileDownLoader downLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
                LocalStorageManager storageM = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
                // Same path scheme as getDsplashBitmap and getDefaultSplashBitmapPath, so the file
                // written here is the one they look for.
                String savePath = storageM.getSplashImageRootPath() + storageM.getFileSeparator() + Utils.toFileName(result.getDsplash());
                downLoader.download(result.getDsplash(), savePath, null);
            }

            //下载有效启动图
            if (result.getSplasharray() != null && result.getSplasharray().length > 0) {
                long now = System.currentTimeMillis();
                KDFileDownLoader downLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
                LocalStorageManager storageM = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
                for (SplashConfigSplasharray splash : result.getSplasharray()) {
                    // Bounds are inclusive. Only the first entry whose window covers now is
                    // downloaded because of the break, which matches the entry
                    // getEffectiveSplashConfig picks for the same stored array.
                    if (now >= splash.getStime() && now <= splash.getEtime()) {
                        String savePath = storageM.getSplashImageRootPath() + storageM.getFileSeparator() + Utils.toFileName(splash.getImgurl());
                        downLoader.download(splash.getImgurl(), savePath, null);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 返回有效的启动图
     */
    public Bitmap getSplashBitmap() {
        SplashConfigSplasharray splash = getEffectiveSplashConfig();
        if (splash != null) {
            LocalStorageManager storageM = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
            String path = storageM.getSplashImageRootPath() + storageM.getFileSeparator() + Utils.toFileName(splash.getImgurl());
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = null;
                try {
                    // A thrown exception falls back to the default image, but a null returned by
                    // decodeFile is passed back to the caller as is.
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (Exception e) {
                    //有的图片会出现exception而解析不了
                    return getDsplashBitmap();
                }
                return bitmap;
            } else {
                return getDsplashBitmap();
            }
        } else {
            return getDsplashBitmap();
        }
    }

    /**
     * Returns the first stored entry, in array order, with stime <= now <= etime, comparing
     * against System.currentTimeMillis(); e.g. stime 1000 and etime 2000 match at now = 2000.
     * Returns null when the array is null, empty or has no current window.
     */
    public static SplashConfigSplasharray getEffectiveSplashConfig() {
        KDPreferenceManager prefManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        SplashConfigSplasharray[] splashArray = prefManager.getKDPreferenceDefault().getSplashConfigSplasharray();
        if (splashArray != null && splashArray.length > 0) {
            long now = System.currentTimeMillis();
            for (SplashConfigSplasharray splash : splashArray) {
                if (now >= splash.getStime() && now <= splash.getEtime()) {
                    return splash;
                }
            }
        }
        return null;
    }


    /**
     * 返回默认启动图
     */
    private Bitmap getDsplashBitmap() {
        // Returns null when no default URL is stored or its image has not been downloaded yet.
        Bitmap bitmap = null;
        KDPreferenceManager prefManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        String localPath = prefManager.getKDPreferenceDefault().getSplashDefault();
        if (!TextUtils.isEmpty(localPath)) {
            LocalStorageManager storageM = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
            String path = storageM.getSplashImageRootPath() + storageM.getFileSeparator() + Utils.toFileName(localPath);
            File file = new File(path);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        return bitmap;
    }

    /**
     * Same priority as getSplashBitmap (current timed image, then default) but yields a path, or
     * null when neither file exists.
     */
    private String getValidSplashBitmapPath() {
        SplashConfigSplasharray splash = getEffectiveSplashConfig();
        if (splash != null) {
            LocalStorageManager storageM = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
            String path = storageM.getSplashImageRootPath() + storageM.getFileSeparator() + Utils.toFileName(splash.getImgurl());
            File file = new File(path);
            if (file.exists()) {
                return path;
            } else {
                return getDefaultSplashBitmapPath();
            }
        } else {
            return getDefaultSplashBitmapPath();
        }
    }

    private String getDefaultSplashBitmapPath() {
        KDPreferenceManager prefManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        String localPath = prefManager.getKDPreferenceDefault().getSplashDefault();
        if (!TextUtils.isEmpty(localPath)) {
            LocalStorageManager storageM = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
            String path = storageM.getSplashImageRootPath() + storageM.getFileSeparator() + Utils.toFileName(localPath);

            File file = new File(path);
            if (file.exists()) {
                return path;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Does nothing, with no callback, if view or listener is null. With no usable path the
     * listener gets null at once on the calling thread; otherwise it is called later from the
     * layout callback.
     */
    public void loadClippedSplashBitmap(final View view, final SplashBitmapClipListener listener) {
        if (view != null && listener != null) {
            final String path = getValidSplashBitmapPath();

            if (TextUtils.isEmpty(path)) {
                listener.onSplashBitmapClipped(null);
            } else {
                ViewTreeObserver observer = view.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed before any work so the decode runs once; the measured size is
                        // read only after layout, when it holds the real view dimensions.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int destH = view.getMeasuredHeight();
                        int destW = view.getMeasuredWidth();

                        // Decodes sampled to roughly the view's size, so a large splash file is
                        // not loaded at full resolution; a null decode is reported to the listener
                        // as null.
                        Bitmap result = ImageUtils.decodeSampledBitmap(path, destW, destH, Bitmap.Config.ARGB_8888);

                        if (result == null) {
                            listener.onSplashBitmapClipped(null);
                        } else {
                            SplashBitmap bitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, result);
                            listener.onSplashBitmapClipped(bitmap);
                        }
                    }
                });
            }
        }
    }

    /**
     * Scales width and height independently, so the aspect ratio is kept only if the targets keep
     * it; e.g. 1200x1600 to 1440x1920 gives scaleW = scaleH = 1.2. The final true turns on
     * bilinear filtering. Package-private for SplashLayoutListener.
     */
    final Bitmap scaleBitmap(Bitmap source, int targetWidth, int targetHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        Matrix mat = new Matrix();

        float scaleW = ((float) targetWidth) / width;
        float scaleH = ((float) targetHeight) / height;
        mat.postScale(scaleW, scaleH);

        return Bitmap.createBitmap(source, 0, 0, width, height, mat, true);
    }

    public boolean isSpecialChannel() {
        // True only when the channel read for the app equals -1.
        return Version.getChannel(App.getApp()) == -1;
    }

    /**
     * Converts the current entry's showtime from seconds to milliseconds, or uses 3000 ms when no
     * entry is current. Anything below 1000 is raised to it, e.g. showtime 0 gives 1000.
     */
    public long getSplashTime() {
        SplashConfigSplasharray splash = getEffectiveSplashConfig();
        long time;
        if (splash != null) {
            time = splash.getShowtime() * 1000L;
        } else {
            time = 3000;
        }
        // 至少显示一秒
        if (time < 1000) time = 1000;
        return time;
    }


    /**
     * Implementations must accept null, which signals that no splash image could be found or
     * decoded.
     */
    public interface SplashBitmapClipListener {


        public void onSplashBitmapClipped(SplashBitmap splashBitmap);
    }

}
