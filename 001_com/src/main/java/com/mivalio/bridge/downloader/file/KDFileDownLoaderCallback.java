package com.mivalio.bridge.downloader.file;

/**
 * onComplete receives the local path, not the URL.
 */
public interface KDFileDownLoaderCallback {
  /**
   * 下載成功回調
   * @param filePath
   */
  void onComplete(String filePath);


  /**
   * 下载失败时回调
   */
  void onFailed();

  /**
   * 进度回调
   * @param total
   * @param process
   * @param speed 下载进度
   */
  void onProgress(long total,long process, int speed);
}
