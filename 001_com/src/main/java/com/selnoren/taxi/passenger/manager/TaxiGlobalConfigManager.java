/*
 * Keeps a list of time-windowed taxi configs, each identified by a cid, with per-config icons,
 * sounds and a photo stored in a folder named after that cid. updateConfigs compares the saved
 * list with a new server result and removes folders of configs that disappeared. It then persists
 * the new list through KDPreferenceManager and walks it, fetching assets for configs not yet ended
 * and removing folders of ended ones. The asset getters pick the first config whose window holds
 * the current server time and read its files from disk, returning null when nothing matches;
 * splash images use a separate list with a default fallback.
 */
package com.selnoren.taxi.passenger.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.mivalio.biz.domain.SplashConfigSplasharray;
import com.mivalio.bridge.http.taxi.response.TaxiGlobalConfigResponse.TaxiGlobalConfig;
import com.mivalio.bridge.http.taxi.response.TaxiGlobalConfigResponse.TaxiGlobalConfigResult;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.io.File;

import unnamed.CidFolderDeleteRunnable;

/**
 * 首页图标管理类
 *
 */
public class TaxiGlobalConfigManager {

    /**
     * Type codes passed to ImageDownloader.downloadAndClip for each asset; TYPE_ACCEPT_SOUND (0)
     * is used for both sound files.
     */
    public static final int TYPE_HOME_ICON = 1;
    public static final int TYPE_ACCEPT_ICON = 2;
    public static final int TYPE_SC_HOME_ICON = 3;
    public static final int TYPE_SC_ACCEPT_ICON = 4;
    public static final int TYPE_DPHOTO = 5;
    public static final int TYPE_ACCEPT_SOUND = 0;

    /**
     * In-memory copy of the config list: set by refreshCachedConfigs only for a non-empty list,
     * reset by clearCachedConfigs, and reloaded lazily from preferences by
     * getCurrentEffectiveConfig when null.
     */
    private TaxiGlobalConfig[] cachedConfigs;

    public void updateConfigs(TaxiGlobalConfigResult result) {
        // The old list must be read before saving, because the comparison needs the configs that
        // are about to be replaced.
        TaxiGlobalConfig[] originalConfigs = KDPreferenceManager.getDefaultPreference().getTaxiGlobalConfigs();
        if(originalConfigs != null && originalConfigs.length > 0) {
            for (TaxiGlobalConfig originalConfig : originalConfigs) {
                if (isConfigMissing(originalConfig, result)) {
                    // Folder removal runs on a background thread, so it may still be in progress
                    // when this method returns.
                    deleteConfigDirectory(originalConfig.getCid());
                }
            }
        }
        // A null result leaves the saved list untouched, and the refresh below then replays
        // downloads and deletions for the old list.
        if(result != null)
        KDPreferenceManager.getDefaultPreference().saveTaxiGlobalConfigs(result.getConfigs());
        // Refreshes from the list read back from preferences rather than from result, so a null
        // result still refreshes the previously saved configs.
        refreshCachedConfigs(KDPreferenceManager.getDefaultPreference().getTaxiGlobalConfigs());
    }

    /**
     * True only when result is non-null and holds no config with the same cid; old cids {a, b}
     * against new {b, c} mark only a. A result with a null or empty list marks every old config
     * missing, while a null result marks none, so a null result deletes nothing.
     */
    private boolean isConfigMissing(TaxiGlobalConfig originalConfig, TaxiGlobalConfigResult result) {
        if(result != null) {
            TaxiGlobalConfig[] newConfigs = result.getConfigs();
            if (newConfigs != null && newConfigs.length > 0) {
                for (TaxiGlobalConfig newConfig : newConfigs) {
                    if (originalConfig.getCid().equals(newConfig.getCid())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void deleteConfigDirectory(final String cid) {
        // Hands this manager and the cid to CidFolderDeleteRunnable on a new thread, one thread
        // per call; the caller does not wait for it.
        new Thread(new CidFolderDeleteRunnable(this, cid)).start();

    }

    /**
     * The path is relative to the config root: Utils.configDir when external storage is mounted,
     * otherwise the app cache directory. Only plain files directly inside are deleted, then the
     * folder itself; returns false when the folder is absent, is not a directory, or could not be
     * removed, for example because it still holds a subdirectory.
     */
    public boolean deleteDirectory(String sPath) {
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            sPath = Utils.configDir + File.separator + sPath;
        } else {
            sPath = App.getInstance().getCacheDir().getAbsolutePath() + File.separator + sPath;
        }
        File dirFile = new File(sPath);
        PLog.debug("morning", "deleteDirectory path is ===" + dirFile.getAbsolutePath());
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            PLog.debug("morning", "!dirFile.exists() || !dirFile.isDirectory()");
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                File fileInfo = new File(files[i].getAbsolutePath());
                // Each file delete's return value is ignored; a file that stays behind makes the
                // folder delete below fail, and that is what the result reports.
                if(fileInfo.isFile() && fileInfo.exists()){
                    fileInfo.delete();
                }
            }
        }
        // 删除当前目录
        if (dirFile.delete()) {

        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * A null or empty list changes nothing and keeps the previous cache. Only the end time decides
     * the action, so a config that has not started yet is still downloaded.
     */
    private void refreshCachedConfigs(TaxiGlobalConfig[] configs) {
        if(configs != null && configs.length > 0) {
            cachedConfigs = configs;
            long timeNow = TimeUtils.currentServerTime();
            PLog.debug("morning", "taxi config current time is ==" + TimeUtils.formatServerTime(timeNow));
            for (TaxiGlobalConfig config : configs) {
                PLog.debug("morning", "taxi config start time is ==" + TimeUtils.formatServerTime(config.getCstarttime()));
                PLog.debug("morning", "taxi config end time is ==" + TimeUtils.formatServerTime(config.getCendtime()));
                // The end is inclusive here: with end 1000 and now 1000 the files are fetched,
                // while getCurrentEffectiveConfig already treats that instant as outside the
                // window because it needs now < end.
                if (timeNow <= config.getCendtime()) {
                    PLog.debug("morning", "配置的结束时间小于当前时间，需要下载");
                    downloadConfigFiles(config);
                } else {
                    PLog.debug("morning", "配置的结束时间大于当前时间，需要删除所有配置");
                    deleteConfigDirectory(config.getCid());
                }
            }
        }
    }

    private void downloadConfigFiles(TaxiGlobalConfig config) {
        // Same configDir/cid folder the getters read from; the existence check below only logs,
        // and the downloads run either way.
        String path = Utils.configDir + File.separator + config.getCid();
        File file = new File(path);
        PLog.debug("morning", "downloadFiles folder path is ==" + path);
        if(file.exists()) {
            PLog.debug("morning", "downloadFiles folder existed and path is ==" + file.getAbsolutePath());
        }
        ImageDownloader.downloadAndClip(config.getHomedicon(), path, null, TYPE_HOME_ICON);
        ImageDownloader.downloadAndClip(config.getAcceptdicon(), path, null, TYPE_ACCEPT_ICON);
        ImageDownloader.downloadAndClip(config.getAcceptsound(), path, null, TYPE_ACCEPT_SOUND);
        ImageDownloader.downloadAndClip(config.getDphoto(), path, null, TYPE_DPHOTO);
        ImageDownloader.downloadAndClip(config.getSchomedicon(), path, null, TYPE_SC_HOME_ICON);
        ImageDownloader.downloadAndClip(config.getScacceptdicon(), path, null, TYPE_SC_ACCEPT_ICON);
        ImageDownloader.downloadAndClip(config.getScacceptsound(), path, null, TYPE_ACCEPT_SOUND);
    }

    /**
     * Resolves configDir/cid/stripDirectory(homedicon URL) for the current effective config.
     * Returns null if no config is effective, the file is absent, or BitmapFactory cannot decode
     * it; the getters below follow the same pattern with their own URL field.
     */
    public Bitmap getHomeIcon() {
        TaxiGlobalConfig currentEffectiveConfig = getCurrentEffectiveConfig();
        if (null != currentEffectiveConfig) {
            String iconPath = Utils.configDir + File.separator
                    + currentEffectiveConfig.getCid() + File.separator + Utils.stripDirectory(currentEffectiveConfig.getHomedicon());
            if (new File(iconPath).exists()) {
                return BitmapFactory.decodeFile(iconPath);
            } else {
                PLog.debug("evening", "getHomedicon file not existed===" + iconPath);
            }
        } else {
            PLog.debug("evening", "currentEffectiveConfig is null");
        }
        return null;
    }

    public Bitmap getAcceptIcon() {
        TaxiGlobalConfig currentEffectiveConfig = getCurrentEffectiveConfig();
        if (null != currentEffectiveConfig) {
            String iconPath = Utils.configDir + File.separator
                    + currentEffectiveConfig.getCid() + File.separator + Utils.stripDirectory(currentEffectiveConfig.getAcceptdicon());
            if (new File(iconPath).exists()) {
                return BitmapFactory.decodeFile(iconPath);
            }
        }
        return null;
    }

    /**
     * Returns the file path instead of decoded data, or null when no config is effective or the
     * file is absent.
     */
    public String getAcceptSoundPath() {
        TaxiGlobalConfig currentEffectiveConfig = getCurrentEffectiveConfig();
        if (null != currentEffectiveConfig) {
            String soundPath = Utils.configDir + File.separator
                    + currentEffectiveConfig.getCid() + File.separator + Utils.stripDirectory(currentEffectiveConfig.getAcceptsound());
            if (new File(soundPath).exists()) {
                return soundPath;
            }
        }
        return null;
    }

    public Bitmap getDPhoto() {
        TaxiGlobalConfig currentEffectiveConfig = getCurrentEffectiveConfig();
        if (null != currentEffectiveConfig) {
            String iconPath = Utils.configDir + File.separator
                    + currentEffectiveConfig.getCid() + File.separator + Utils.stripDirectory(currentEffectiveConfig.getDphoto());
            if (new File(iconPath).exists()) {
                return BitmapFactory.decodeFile(iconPath);
            }
        }
        return null;
    }

    public Bitmap getScHomeIcon() {
        TaxiGlobalConfig currentEffectiveConfig = getCurrentEffectiveConfig();
        if (null != currentEffectiveConfig) {
            String iconPath = Utils.configDir + File.separator
                    + currentEffectiveConfig.getCid() + File.separator + Utils.stripDirectory(currentEffectiveConfig.getSchomedicon());
            if (new File(iconPath).exists()) {
                return BitmapFactory.decodeFile(iconPath);
            }
        }
        return null;
    }

    public Bitmap getScAcceptIcon() {
        TaxiGlobalConfig currentEffectiveConfig = getCurrentEffectiveConfig();
        if (null != currentEffectiveConfig) {
            String iconPath = Utils.configDir + File.separator
                    + currentEffectiveConfig.getCid() + File.separator + Utils.stripDirectory(currentEffectiveConfig.getScacceptdicon());
            if (new File(iconPath).exists()) {
                return BitmapFactory.decodeFile(iconPath);
            }
        }
        return null;
    }

    public String getScAcceptSoundPath() {
        TaxiGlobalConfig currentEffectiveConfig = getCurrentEffectiveConfig();
        if (null != currentEffectiveConfig) {
            String soundPath = Utils.configDir + File.separator
                    + currentEffectiveConfig.getCid() + File.separator + Utils.stripDirectory(currentEffectiveConfig.getScacceptsound());
            if (new File(soundPath).exists()) {
                return soundPath;
            }
        }
        return null;
    }

    /**
     * Splash files live directly in Utils.splashDir, not in per-cid folders. When no entry is
     * active or its file is missing, the default image is returned, and that may itself be null.
     */
    public Bitmap getSplashImage() {
        SplashConfigSplasharray currentConfig = getCurrentSplash();
        if(null != currentConfig) {
            String imagePath = Utils.splashDir + File.separator + Utils.stripDirectory(currentConfig.getImgurl());
            if (new File(imagePath).exists()) {
                return BitmapFactory.decodeFile(imagePath);
            }
        }
        return getDefaultSplashImage();
    }

    /**
     * Returns the first entry in stored order whose window contains the device clock, both ends
     * inclusive; stime 100 and etime 200 match at 100 and at 200. Unlike the taxi configs, this
     * uses System.currentTimeMillis rather than server time.
     */
    public static SplashConfigSplasharray getCurrentSplash() {
        SplashConfigSplasharray[] splashConfigs = KDPreferenceManager.getDefaultPreference().getSplashList();
        if(null != splashConfigs && splashConfigs.length > 0) {
            long currentTime = System.currentTimeMillis();
            for(SplashConfigSplasharray config : splashConfigs) {
                if(currentTime >= config.getStime() && currentTime <= config.getEtime()){
                    return config;
                }
            }
        }
        return null;
    }

    private Bitmap getDefaultSplashImage() {
        String url = KDPreferenceManager.getDefaultPreference().getSplashDefault();
        Bitmap bitmap = null;
        // An empty or null default URL yields null without touching the disk.
        if(!TextUtils.isEmpty(url)){
            String path = Utils.splashDir + File.separator + Utils.stripDirectory(url);
            if(new File(path).exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        return bitmap;
    }

    /**
     * Picks the first cached config in stored order whose window holds the current server time,
     * start inclusive and end exclusive, so overlapping windows resolve to the earlier entry.
     */
    private TaxiGlobalConfig getCurrentEffectiveConfig() {
        // A null cache, after clearCachedConfigs or before any update, is reloaded from
        // preferences; if preferences also return null, the reload repeats on every call.
        if (null == cachedConfigs) {
            PLog.debug("morning", "mCacheConfigs is null");
            cachedConfigs = KDPreferenceManager.getDefaultPreference().getTaxiGlobalConfigs();
        }
        if (null != cachedConfigs && cachedConfigs.length > 0) {
            long timeNow = TimeUtils.currentServerTime();
            PLog.debug("morning", "getCurrentEffectiveConfig taxi config current time is ==" + TimeUtils.formatServerTime(timeNow));
            for (TaxiGlobalConfig config : cachedConfigs) {
                PLog.debug("morning", "getCurrentEffectiveConfig taxi config start time is ==" + TimeUtils.formatServerTime(config.getCstarttime()));
                PLog.debug("morning", "getCurrentEffectiveConfig taxi config end time is ==" + TimeUtils.formatServerTime(config.getCendtime()));
                if (timeNow >= config.getCstarttime() && timeNow < config.getCendtime()) {
                    PLog.debug("morning", "getCurrentEffectiveConfig is ===" + config.getCid());
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Only the in-memory copy is dropped; the next getter reloads it from preferences without
     * triggering downloads.
     */
    public void clearCachedConfigs () {
        this.cachedConfigs = null;
    }

    public void setConfig(TaxiGlobalConfigResult result) {
        updateConfigs(result);
    }
}
