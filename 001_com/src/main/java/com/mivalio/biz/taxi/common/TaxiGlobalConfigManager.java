package com.mivalio.biz.taxi.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.http.taxi.response.TaxiGlobalConfigResponse.TaxiGlobalConfig;
import com.mivalio.bridge.http.taxi.response.TaxiGlobalConfigResponse.TaxiGlobalConfigResult;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.Utils;

import java.io.File;

/**
 * 首页图标管理类: the car icons, driver photo and sounds that the server configures for a time
 * window. updateConfigs stores the list and downloads the files of every config whose window has
 * not ended, each config into a folder named by its cid. The getters answer from the config in
 * effect now (start inclusive, end exclusive), or null when there is none or its file is not on
 * disk yet.
 */
public class TaxiGlobalConfigManager {

    private static TaxiGlobalConfigManager instance;

    private TaxiGlobalConfig[] cachedConfigs;

    public static synchronized TaxiGlobalConfigManager getInstance() {
        if (instance == null) {
            instance = new TaxiGlobalConfigManager();
        }
        return instance;
    }

    /**
     * A null result keeps the stored list.
     */
    public void updateConfigs(TaxiGlobalConfigResult result) {
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        if (result != null) {
            preferenceManager.getKDPreferenceDefault().setTaxiGlobalConfigList(result.getConfigs());
        }
        cachedConfigs = preferenceManager.getKDPreferenceDefault().getTaxiGlobalConfigList();
        if (cachedConfigs != null) {
            long now = TimeUtils.getNowGmt8Millis();
            for (TaxiGlobalConfig config : cachedConfigs) {
                if (now <= config.getCendtime()) {
                    downloadConfigFiles(config);
                }
            }
        }
    }

    private void downloadConfigFiles(TaxiGlobalConfig config) {
        KDFileDownLoader downLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
        String[] urls = {config.getHomedicon(), config.getHomediconnotified(), config.getAcceptdicon(),
                config.getAcceptsound(), config.getDphoto(), config.getSchomedicon(), config.getSchomediconnotified(),
                config.getScacceptdicon(), config.getScacceptsound()};
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                downLoader.download(url, getConfigFilePath(config, url), null);
            }
        }
    }

    private String getConfigFilePath(TaxiGlobalConfig config, String url) {
        LocalStorageManager storageManager = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
        return storageManager.getImageRootPath() + storageManager.getFileSeparator() + config.getCid()
                + storageManager.getFileSeparator() + Utils.toFileName(url);
    }

    private TaxiGlobalConfig getCurrentEffectiveConfig() {
        if (cachedConfigs == null) {
            KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            cachedConfigs = preferenceManager.getKDPreferenceDefault().getTaxiGlobalConfigList();
        }
        if (cachedConfigs != null) {
            long now = TimeUtils.getNowGmt8Millis();
            for (TaxiGlobalConfig config : cachedConfigs) {
                if (now >= config.getCstarttime() && now < config.getCendtime()) {
                    return config;
                }
            }
        }
        return null;
    }

    private Bitmap loadBitmap(String url) {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        if (config != null && !TextUtils.isEmpty(url)) {
            String path = getConfigFilePath(config, url);
            if (new File(path).exists()) {
                return BitmapFactory.decodeFile(path);
            }
        }
        return null;
    }

    /** The file of a configured sound, or null when none is in effect or it is not on disk yet. */
    private String soundPath(String url) {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        if (config != null && !TextUtils.isEmpty(url)) {
            String path = getConfigFilePath(config, url);
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    public String getAcceptsound() {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        return config != null ? soundPath(config.getAcceptsound()) : null;
    }

    public String getScacceptsound() {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        return config != null ? soundPath(config.getScacceptsound()) : null;
    }

    public Bitmap getHomedicon() {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        return config != null ? loadBitmap(config.getHomedicon()) : null;
    }

    public Bitmap getHomediconnotified() {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        return config != null ? loadBitmap(config.getHomediconnotified()) : null;
    }

    public Bitmap getAcceptdicon() {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        return config != null ? loadBitmap(config.getAcceptdicon()) : null;
    }

    public Bitmap getDphoto() {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        return config != null ? loadBitmap(config.getDphoto()) : null;
    }

    public Bitmap getSchomedicon() {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        return config != null ? loadBitmap(config.getSchomedicon()) : null;
    }

    public Bitmap getScacceptdicon() {
        TaxiGlobalConfig config = getCurrentEffectiveConfig();
        return config != null ? loadBitmap(config.getScacceptdicon()) : null;
    }
}
