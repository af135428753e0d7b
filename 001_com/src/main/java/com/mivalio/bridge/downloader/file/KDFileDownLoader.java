/*
 * Downloads files over HTTP(S) to local paths and fans each download's progress, completion and
 * failure out to every callback waiting on that path. downloadFile validates input, joins an
 * in-flight download for the same local path, returns early if the file exists, and otherwise
 * queues a request whose id maps to a DownloadEntry. The manager reports back through the listener
 * methods, which find the entry by id and drop it on completion or failure. onInit must run before
 * any download.
 */
package com.mivalio.bridge.downloader.file;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.log.PLog;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class KDFileDownLoader implements BridgeLifeCycleListener, DownloadStatusListener {

  private DownloadManager downloadManager;
  /**
   * Maps ids returned by the manager to entries; Hashtable locks each call, while the listener
   * methods lack the synchronized modifier the download methods have.
   */
  private Hashtable<Integer, DownloadEntry> entries;

  @Override
  public void onInit(Context context) {
    // Creates both fields that download and onProgress use without null checks, so this must run
    // first.
    downloadManager = new ThinDownloadManager(3);
    entries = new Hashtable<>();
  }

  @Override
  public void onDestroy() {
    downloadManager.cancelAll();
    downloadManager.release();
    entries.clear();
  }

  /**
   * Uses isForceNetworkDownload false, so an existing file at localPath is reported complete
   * without a network request.
   */
  public synchronized void download(final String networkURL, final String localPath, final KDFileDownLoaderCallback callback) {
    downloadFile(networkURL, localPath, callback, false);
  }

  public synchronized void downloadFile(String networkURL, String localPath, final KDFileDownLoaderCallback callback, boolean isForceNetworkDownload) {
    //验证参数
    boolean isValid = isValidUrl(networkURL, localPath);
    if (!isValid) {
      if (callback != null) {
        callback.onFailed();
      }
      return;
    }
    //判断是否已经在队列中进行下载了
    DownloadEntry entry = findEntry(localPath);
    if (entry != null) {
      //已经在下载队列中 且对应的回调未添加 进行回调添加
      boolean hasCallback = entry.hasCallback(callback);
      if(!hasCallback){
        entry.addCallback(callback);
      }
      return;
    }
    //不需要重新网络判断并且文件已存在
    boolean isFileExists = !isForceNetworkDownload && new File(localPath).exists();
    if (isFileExists) {
      //直接返回下载路径
      if (callback != null) {
        callback.onComplete(localPath);
      }
      return;
    }
    //网络下载
    try {
      int endSegmentIndex = networkURL.lastIndexOf("/");
      String start = networkURL.substring(0, endSegmentIndex + 1);
      String end = networkURL.substring(endSegmentIndex + 1);
      end = Uri.encode(end, "?&=%#+;,:@$");
      networkURL = start + end;
      PLog.logDebug("KDFileDownLoader","networkURL-->"+networkURL);
    } catch (Exception e) {
      PLog.logDebug("url",e.getMessage());
    }
    Uri downloadURI = Uri.parse(networkURL);
    Uri destinationURI = Uri.parse(localPath);
    DownloadRequest downloadRequest = new DownloadRequest(downloadURI);
    downloadRequest.setDestinationURI(destinationURI);
    downloadRequest.setDownloadListener(this);
    try {
      int downloadId = downloadManager.add(downloadRequest);
      // The entry is stored only after add succeeds; if add throws, only this caller's callback
      // gets onFailed.
      DownloadEntry downloadEntry = DownloadEntry.create(localPath,callback);
      entries.put(downloadId, downloadEntry);
    } catch (Exception e) {
      PLog.logDebug("KDFileDownLoader", "add failed: " + e.getMessage());
      if (callback != null) {
        callback.onFailed();
      }
    }
  }


  private boolean isValidUrl(String download_url, String name) {
    if (TextUtils.isEmpty(download_url) || TextUtils.isEmpty(name) ||
        (!download_url.startsWith("http://") && !download_url.startsWith("https://"))) {
      return false;
    }
    return true;
  }

  private DownloadEntry findEntry(String localPath) {
    DownloadEntry result = null;
    Collection<DownloadEntry> values = entries.values();
    Iterator<DownloadEntry> iterator = values.iterator();
    while (iterator.hasNext()) {
      DownloadEntry currEntry = iterator.next();
      boolean matchesUrl = currEntry.matchesUrl(localPath);
      if(matchesUrl){
        result = currEntry;
        break;
      }
    }
    return result;
  }

  @Override
  public void onDownloadComplete(int id) {
    PLog.logInfo("com_selnoren_taxi_passenger","KDFileDownLoader -> onDownloadComplete");
    if (entries == null || entries.isEmpty()) {
      return;
    }
    DownloadEntry entry = entries.get(id);
    if (entry == null) {
      return;
    }
    List<KDFileDownLoaderCallback> callbacks = entry.callbacks;
    if (callbacks != null && !callbacks.isEmpty()) {
      for (KDFileDownLoaderCallback callback : callbacks) {
        // Callbacks receive the local path stored in the entry, not the network URL.
        callback.onComplete(entry.url);
      }
    }
    // Dropping the entry lets a later request for this path start a new download or take the
    // existing-file shortcut.
    entries.remove(id);
   }

  @Override
  public void onDownloadFailed(int id, int errorCode, String errorMessage) {
    PLog.logInfo("com_selnoren_taxi_passenger","KDFileDownLoader -> onDownloadFailed errorCode = " + errorCode);
    if (entries == null || entries.isEmpty()) {
      return;
    }
    DownloadEntry entry = entries.get(id);
    if (entry == null) {
      return;
    }
    List<KDFileDownLoaderCallback> callbacks = entry.callbacks;
    if (callbacks != null && !callbacks.isEmpty()) {
      for (KDFileDownLoaderCallback callback : callbacks) {
        callback.onFailed();
      }
    }
    // Failure also drops the entry, so the next request for this path queues a new download.
    entries.remove(id);
  }

  @Override
  public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
    DownloadEntry entry = entries.get(id);
    if (entry == null) {
      return;
    }
    List<KDFileDownLoaderCallback> callbacks = entry.callbacks;
    if (callbacks != null && !callbacks.isEmpty()) {
      for (KDFileDownLoaderCallback callback : callbacks) {
        callback.onProgress(totalBytes, downloadedBytes, progress);
      }
    }
  }


  /**
   * One in-flight download: url holds the local destination path, and callbacks holds every
   * non-null listener waiting on it.
   */
  private static class DownloadEntry{
    String url;
    List<KDFileDownLoaderCallback> callbacks = new ArrayList<>();

    static DownloadEntry create(String url,KDFileDownLoaderCallback callback){
      DownloadEntry entry = new DownloadEntry();
      entry.url = url;
      entry.addCallback(callback);
      return  entry;
    }

    boolean matchesUrl(String url){
     return this.url.equals(url);
    }

    boolean hasCallback(KDFileDownLoaderCallback callback){
      return callbacks.contains(callback);
    }

    void addCallback(KDFileDownLoaderCallback callback ){
      if(callback != null){
        callbacks.add(callback);
      }
    }
  }
}
