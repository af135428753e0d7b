/*
 * Chooses a storage root once in onInit and builds a fixed directory tree under it. If
 * Utils.isSDCardExist() is true the root is external storage, otherwise the app's internal files
 * directory. Every getter derives its path by appending segments to getKuaidiRootPath(), so all of
 * them depend on rootPath being set by onInit; before that, Java string concatenation makes them
 * start with "null". onInit then creates the directories through createStorageDirectories.
 */
package com.mivalio.bridge.cache.localstorage;

import android.content.Context;
import android.os.Environment;

import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.util.Utils;

import java.io.File;

public final class LocalStorageManager implements BridgeLifeCycleListener {
  /**
   * 存储设备中快的的根路径
   */
  private static final String ROOT_DIR_NAME = "kuaidi" + File.separator + ".nomedia";

  /**
   * 数据的存储路径
   */
  private String rootPath;

  @Override
  public void onInit(final Context appContext) {
    if (Utils.isSDCardExist()) {
      rootPath = Environment.getExternalStorageDirectory().getPath();
    } else {
      // Fallback when no SD card is reported: data then goes to the app-private files directory.
      rootPath = appContext.getFilesDir().getPath();
    }
    // Runs after rootPath is assigned because each getter used there builds its path from
    // rootPath.
    createStorageDirectories();
  }

  @Override
  public void onDestroy() {
    // do nothing
  }


  /**
   * mkdirs also creates missing parents, so creating image/splash would create image too; the
   * order of these blocks does not matter. The temp download directory from
   * getFileDownloadTempPath is not among those created here.
   */
  private void createStorageDirectories() {

    final File imageRoot = new File(getImageRootPath());
    if (!imageRoot.exists()) {
      imageRoot.mkdirs();
    }
    final File splash = new File(getSplashImageRootPath());
    if (!splash.exists()) {
      splash.mkdirs();
    }
    final File voice = new File(getVoiceRootPath());
    if (!voice.exists()) {
      voice.mkdirs();
    }

    final File sndtmp = new File(getSndTempRootPath());
    if (!sndtmp.exists()) {
      sndtmp.mkdirs();
    }

    final File config = new File(getConfigRootPath());
    if (!config.exists()) {
      config.mkdirs();
    }

    final File operation = new File(getOperationRootPath());
    if (!operation.exists()) {
      operation.mkdirs();
    }

    final File logRoot = new File(getLogRootPath());
    if (!logRoot.exists()) {
      logRoot.mkdirs();
    }
  }

  public final String getFileSeparator() {
    return File.separator;
  }

  /**
   * 获取快的数据在存储设备的基础路径
   */
  public final String getKuaidiRootPath() {
    // For a root R this yields R/kuaidi/.nomedia; the other getters append to it, e.g.
    // getSplashImageRootPath gives R/kuaidi/.nomedia/image/splash.
    return rootPath + getFileSeparator() + ROOT_DIR_NAME;
  }


  /**
   * 获取缓存的图片路径
   */
  public final String getImageRootPath() {
    return getKuaidiRootPath() + getFileSeparator() + "image";
  }

  /**
   * Splash图片
   */
  public final String getSplashImageRootPath() {
    return getImageRootPath() + getFileSeparator() + "splash";
  }

  /**
   * 运营图片
   */
  public final String getOperationRootPath() {
    return getImageRootPath() + getFileSeparator() + "operation";
  }

  /**
   * 获取语音存储路径
   */
  public final String getVoiceRootPath() {
    return getKuaidiRootPath() + getFileSeparator() + "voice";
  }

  /**
   * 获取tmp语音存储路径
   */
  public final String getSndTempRootPath() {
    // Nested inside the voice directory: R/kuaidi/.nomedia/voice/sndtmp.
    return getVoiceRootPath() + getFileSeparator() + "sndtmp";
  }

  /**
   * 获取配置文件路径
   */
  public final String getConfigRootPath() {
    return getKuaidiRootPath() + getFileSeparator() + "config";
  }

  /**
   * 获取临时下载的文件路径
   */
  public final String getFileDownloadTempPath() {
    return getKuaidiRootPath() + getFileSeparator() + "temp";
  }

  /**
   * 获取日志存储路径
   */
  public final String getLogRootPath() {
    return getKuaidiRootPath() + getFileSeparator() + "logs";
  }
}
