/*
 * Keeps an in-memory list of download items loaded from DownloadDao and uses Downloader to start,
 * resume, stop and delete downloads. Before a download is shown or started, initDownloadItem
 * checks each item's stored state against the file on disk and against whether the game's package
 * is installed, and corrects the state. Each download gets an ItemCallback bound to its item. That
 * callback updates the item's state and sizes on start, progress, success, failure and cancel,
 * writes them to the store, and passes the event on to the item's listeners. The list and the
 * store are shared by every method here, and release clears the list and sets it to null, so
 * release must be the last call.
 */
package com.didi.sdk.game.download;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.gc.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppInstallUtils;
import unnamed.CacheDirs;
import unnamed.DidiLog;
import unnamed.DownloadDao;
import unnamed.DownloadError;
import unnamed.DownloadHandler;
import unnamed.DownloadStatus;
import unnamed.Downloader;
import unnamed.GameItem;
import unnamed.GameSdkManager;
import unnamed.ResUtil;

public class DownloadManager2 {

    /**
     * Raw list of DownloadItem; the constructor never leaves it null, and only release sets it to
     * null.
     */
    private List downloadItems;
    private Context context;
    private DownloadDao dataStore;
    private int maxRetryCount = 3;

    /**
     * If queryAll throws, only the message is logged; the manager then starts with an empty list
     * instead of failing.
     */
    public DownloadManager2(Context context) {
        this.context = context;
        this.dataStore = new DownloadDao(context);
        try {
            this.downloadItems = this.dataStore.queryAll();
        } catch (Exception ex) {
            DidiLog.error(ex.getMessage());
        }
        if (this.downloadItems == null) {
            this.downloadItems = new ArrayList();
        }
    }

    /**
     * Returns true only when the file exists and its length equals expectSize exactly. An existing
     * file of any other size is deleted as a side effect, while a missing file just gives false.
     * Example: expectSize 5000 with a 4800-byte file deletes the file and returns false.
     */
    private boolean isFileComplete(String path, long expectSize) {
        File appFile = new File(path);
        if (appFile.exists()) {
            long lengthOnLocal = appFile.length();
            if (lengthOnLocal == expectSize) {
                return true;
            }
            appFile.delete();
        }
        return false;
    }

    /**
     * Valid only when the game item is non-null and its id, name, URL and package name are all
     * non-empty.
     */
    private boolean isGameInfoValid(GameItem gameItem) {
        if (gameItem == null || TextUtils.isEmpty(gameItem.gameId)
                || TextUtils.isEmpty(gameItem.gameName)
                || TextUtils.isEmpty(gameItem.downOrPlayUrl)
                || TextUtils.isEmpty(gameItem.packageName)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for invalid game info. Otherwise it reuses the stored item whose appId equals
     * the game id, refreshing its title and URL, or builds a fresh BEFORE item that is not yet
     * added to the list or inserted into the store. It then runs three state corrections in order,
     * and each correction is persisted through updateItem.
     */
    public DownloadItem initDownloadItem(GameItem gameItem) {
        DownloadItem downloadItem = null;
        if(isGameInfoValid(gameItem)){
            if (downloadItems != null) {
                Iterator it = downloadItems.iterator();
                while (it.hasNext()) {
                    DownloadItem item = (DownloadItem)it.next();
                    if(gameItem.gameId.equals(item.appId)) {
                        downloadItem = item;
                        downloadItem.title = gameItem.gameName;
                        downloadItem.downloadUrl = gameItem.downOrPlayUrl;
                        DidiLog.debug("----->0000" + " initDownloadItem db equals:"+downloadItem + " gameInfo.id:"+gameItem.gameId+ " ");
                        break;
                    }
                }
            }
            DidiLog.debug("----->111" + " initDownloadItem downloadItem:"+downloadItem + " gameInfo.id:"+gameItem.gameId+ " ");

            if (downloadItem == null) {
                DidiLog.debug("----->222" + " initDownloadItem gameInfo.id:"+gameItem.gameId+ " ");

                downloadItem = new DownloadItem(); //new
                downloadItem.state = DownloadItem.DownloadState.BEFORE.getCode();
                downloadItem.appId = gameItem.gameId;
                downloadItem.fileSavePath = CacheDirs.getDownloadDir();
                downloadItem.autoRename = false;
                downloadItem.autoResume = true;
                // A timestamp suffix gives each new item its own file, even for the same game:
                // game id "42" at millis 1000 gives "42_1000.apk".
                downloadItem.fileName = gameItem.gameId+"_"+System.currentTimeMillis() + ".apk";
                downloadItem.title = gameItem.gameName;
                downloadItem.downloadUrl = gameItem.downOrPlayUrl;
            }
            // Because && short-circuits, the file check, and the delete inside it, runs only for
            // states other than BEFORE, PAUSE, INSTALLED and LOADING. If the file is missing or
            // its size differs from fileLength, the item goes back to BEFORE with both sizes
            // zeroed.
            if (downloadItem.state != DownloadItem.DownloadState.BEFORE.getCode()
                    && downloadItem.state != DownloadItem.DownloadState.PAUSE.getCode()
                    && downloadItem.state != DownloadItem.DownloadState.INSTALLED.getCode()
                    && downloadItem.state != DownloadItem.DownloadState.LOADING.getCode()
                    && !isFileComplete(downloadItem.getFilePath(),downloadItem.fileLength)) {
                //数据库中记录下载成功但是用户已删除安装包或者实际文件大小与正常文件大小不一致的情况
                DidiLog.debug("----->initDownloadItem 数据库中记录下载成功但是用户已删除安装包或者实际文件大小与正常文件大小不一致的情况  state:" + downloadItem.state
                        + " currSize:" + downloadItem.curSize
                        + " fileLength:" + downloadItem.fileLength);
                downloadItem.state = DownloadItem.DownloadState.BEFORE.getCode();
                downloadItem.curSize = 0;
                downloadItem.fileLength = 0;
                this.saveDownloadItem(downloadItem);
            }
            // A stored INSTALLED state whose package is no longer on the device is reset to
            // BEFORE, so the game can be downloaded again.
            if (downloadItem.state == DownloadItem.DownloadState.INSTALLED.getCode() && !AppInstallUtils.isInstalled(gameItem.packageName)) {
                //数据库中已有数据表明安装了，但是实际已卸载需要执行以下操作
                DidiLog.debug("----->initDownloadItem 数据库中已有数据表明安装了，但是实际已卸载需要执行以下操作");
                downloadItem.state = DownloadItem.DownloadState.BEFORE.getCode();
                downloadItem.curSize = 0;
                downloadItem.fileLength = 0;
                this.saveDownloadItem(downloadItem);
            }

            // This runs after the reset above, so an item just reset there is not marked installed
            // again. If the package is present, the item becomes INSTALLED whatever its recorded
            // state was, and its sizes are kept.
            if (downloadItem.state != DownloadItem.DownloadState.INSTALLED.getCode() && AppInstallUtils.isInstalled(gameItem.packageName)) {
                //数据库中显示未安装，但是实际已安装需要执行以下操作
                DidiLog.debug("----->initDownloadItem 数据库中显示未安装，但是实际已安装需要执行以下操作");
                downloadItem.state = DownloadItem.DownloadState.INSTALLED.getCode();
                this.saveDownloadItem(downloadItem);
            }

            DidiLog.debug("----->" + "initDownloadItem:state:" + downloadItem.state + " currSize:" + downloadItem.curSize + " fileLenght:" + downloadItem.fileLength+ " pkgName:"+ gameItem.packageName + " installed:" + AppInstallUtils.isInstalled(gameItem.packageName));
        }
        return downloadItem;
    }

    /**
     * 停止所有下载
     *
     */
    public void stopAllDownload() {
        // Every item in the list is passed to stopDownload, including finished ones, so each is
        // written to the store.
        DidiLog.debug("----->DownloadManager stopAllDownload");
        Iterator iterator = downloadItems.iterator();
        while (iterator.hasNext()) {
            DownloadItem item = (DownloadItem) iterator.next();
            stopDownload(item);
        }
    }

    /**
     * 停止下载
     *
     * @param downloadItem
     */
    public void stopDownload(DownloadItem downloadItem) {
        // SUCCESS and INSTALLED keep their state; any other state becomes PAUSE. The store is
        // updated even when the item has no handler.
        DownloadHandler handler = downloadItem.handler;
        if(downloadItem.state != DownloadItem.DownloadState.SUCCESS.getCode() && downloadItem.state != DownloadItem.DownloadState.INSTALLED.getCode()){
            downloadItem.state = DownloadItem.DownloadState.PAUSE.getCode();
        }
        if (handler != null) {
            DidiLog.debug("----->stopDownload:handler != null downloadInfo" + downloadItem);
            handler.stop();
        }
        this.dataStore.updateItem(downloadItem);
    }

    /**
     * 确定删除某个下载项
     */
    public void deleteDownloadItem(DownloadItem downloadItem,final OperationCallback callback){
        // If stopping or cancelling throws, a toast is shown and onError(1333) is called, but
        // execution still goes on to remove the file and the item. The callback can therefore
        // receive onError and then onSuccess for one call.
        DownloadHandler handler = downloadItem.handler;
        if(handler!=null&&!handler.isStopped()){
            try {
                handler.stop();
                handler.cancel(true);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, R.string.didi_gcsdk_esgame_del_download_file_fail, Toast.LENGTH_SHORT).show();
                DidiLog.error("取消下载失败,err="+e.getMessage());
                if(null!=callback) callback.onError(1333,"移除失败");
            }
        }

        // In each branch that completes, the item is marked CANCELLED and removed from both the
        // list and the store, even when the file could not be deleted. A false return from delete
        // counts as success if the file is gone anyway; if the file remains, a toast and
        // onError(0) follow. If delete throws, the exception is only logged, the item stays in the
        // list and the store, and the callback is not called.
        File appFile = new File(downloadItem.getFilePath());
        DidiLog.debug("删除下载项---appFile.exists():" + appFile.exists());
        if(appFile.exists()){
            try {
                boolean delFile = appFile.delete();
                if(delFile){
                    DidiLog.debug("删除下载项---成功移除下载项1");
                    downloadItem.state = DownloadItem.DownloadState.CANCELLED.getCode();
                    downloadItems.remove(downloadItem);
                    dataStore.deleteItem(downloadItem.itemId);
                    if(null!=callback) callback.onSuccess(ResUtil.getString(R.string.didi_gcsdk_esgame_del_download_file_success));
                }else{
                    if(!appFile.exists()){
                        DidiLog.debug("删除下载项---成功移除下载项");
                        downloadItem.state = DownloadItem.DownloadState.CANCELLED.getCode();
                        downloadItems.remove(downloadItem);
                        dataStore.deleteItem(downloadItem.itemId);
                        if(null!=callback) callback.onSuccess(ResUtil.getString(R.string.didi_gcsdk_esgame_del_download_file_success));
                    }else {
                        DidiLog.debug("删除下载项---移除下载项失败");
                        Toast.makeText(context, R.string.didi_gcsdk_esgame_del_download_file_fail, Toast.LENGTH_SHORT).show();
                        downloadItem.state = DownloadItem.DownloadState.CANCELLED.getCode();
                        downloadItems.remove(downloadItem);
                        dataStore.deleteItem(downloadItem.itemId);
                        if (null != callback)
                            callback.onError(0, ResUtil.getString(R.string.didi_gcsdk_esgame_del_download_file_fail));
                    }
                }
                DidiLog.debug("删除文件 file="+downloadItem.getFilePath()+",delFile="+delFile);
            }catch (Exception e){
                e.printStackTrace();
                DidiLog.error("删除文件 file="+downloadItem.getFilePath()+"失败,"+e.getMessage());
            }
        }else{
            // No file on disk, such as an item that never started, means only the records need
            // removing, so this path always reports success.
            downloadItem.state = DownloadItem.DownloadState.CANCELLED.getCode();
            downloadItems.remove(downloadItem);
            dataStore.deleteItem(downloadItem.itemId);
            if(null!=callback) callback.onSuccess(ResUtil.getString(R.string.didi_gcsdk_esgame_del_download_file_success));
        }
    }

    /**
     * 创建一个新的下载项并开始下载
     */
    public void startDownload(DownloadItem downloadItem, DownloadCallback callback) {

        // The caller's callback is added as a listener before the download begins. The item gets
        // its handler only after download() returns, and ItemCallback changes state only while
        // item.handler is set. The item is appended to the list and inserted into the store, so it
        // should be an item not already stored.
        Downloader downloader = new Downloader();
        DownloadHandler handler;

        downloadItem.addListener(callback);
        handler = downloader.download(downloadItem.downloadUrl, downloadItem.getFilePath(), downloadItem.autoResume, new ItemCallback(downloadItem));

        downloadItem.state = DownloadItem.DownloadState.STARTED.getCode();
        downloadItem.handler = handler;
        downloadItems.add(downloadItem);

        dataStore.insertItem(downloadItem);
    }

    /**
     * 备份所有下载项
     */
    public void backupDownloadInfoList() {
        // The outer while(true) runs exactly one pass because of the return after the inner loop.
        // Finished items are written unchanged, items with a handler are written as PAUSE, and
        // unfinished items without a handler are not written.
        DidiLog.debug("----->DownloadManager backupDownloadInfoList");
        Iterator iterator = downloadItems.iterator();
        while(true) {
            while(iterator.hasNext()) {
                DownloadItem item = (DownloadItem) iterator.next();
                if(item.state == DownloadItem.DownloadState.SUCCESS.getCode() || item.state == DownloadItem.DownloadState.INSTALLED.getCode()) {
                    this.dataStore.updateItem(item);
                } else if(item.handler != null) {
                    item.state = DownloadItem.DownloadState.PAUSE.getCode();
                    this.dataStore.updateItem(item);
                }
            }
            return;
        }
    }

    /**
     * 保存下载项到数据库
     */
    public void saveDownloadItem(DownloadItem downloadItem) {
        // A null item is ignored rather than passed to the store.
        if (downloadItem != null)
            this.dataStore.updateItem(downloadItem);
    }

    /**
     * 恢复下载
     *
     * @param downloadItem
     */
    public void resumeDownload(DownloadItem downloadItem, DownloadCallback callback) {

        // Unlike startDownload, this leaves the state as it is, does not add to the list, and
        // updates the existing row instead of inserting one. New state arrives through
        // ItemCallback events. autoResume, which initDownloadItem sets to true for new items, is
        // passed to Downloader.
        DownloadHandler handler;
        Downloader downloader = new Downloader();

        downloadItem.addListener(callback);
        handler = downloader.download(downloadItem.downloadUrl, downloadItem.getFilePath(),
                downloadItem.autoResume, new ItemCallback(downloadItem));
        downloadItem.handler = handler;

        this.dataStore.updateItem(downloadItem);
    }

    /**
     * After this, stopAllDownload, backupDownloadInfoList, startDownload and the list removals in
     * deleteDownloadItem throw NullPointerException.
     */
    public void release() {
        downloadItems.clear();
        downloadItems = null;
    }

    /**
     * Bound to one item, with the item's appId passed on as the game id. Each event sets a state
     * only while item.handler is set, persists the item while logging any store exception, and
     * then notifies the item's listeners.
     */
    public class ItemCallback extends DownloadCallback {

        private DownloadItem item;

        private ItemCallback(DownloadItem downloadItem) {
            super(downloadItem.appId);
            this.item = downloadItem;
        }

        @Override
        public void onStart() {
            if (item.handler != null) {
                item.state = DownloadItem.DownloadState.STARTED.getCode();
            }
            try {
                dataStore.updateItem(item);
            } catch (Exception ex) {
                DidiLog.error(ex.getMessage());
            }
            if (item != null) item.notifyStart();
        }

        @Override
        public void onLoading(long totalSize, long currSize, boolean isUploading) {
            if (item.handler != null) {
                item.state = DownloadItem.DownloadState.LOADING.getCode();
            }
            // Sizes are stored on every progress event, so a reloaded item keeps its progress; for
            // example totalSize 5000 and currSize 1200 are both written to the row.
            item.fileLength = totalSize;
            item.curSize = currSize;
            try {
                dataStore.updateItem(item);
                DidiLog.debug("update=====" + item);
            } catch (Exception ex) {
                DidiLog.error(ex.getMessage());
            }
            if (item != null) item.notifyProgress(totalSize, currSize, isUploading);
        }

        @Override
        public void onFailure(DownloadError error, String strMsg) {
            DidiLog.debug("----->onFailure error:" + (error != null ? error.getCode() : null) + " strMsg:" + strMsg);
            DownloadHandler handler = item.handler;
            // error is null when called from onSuccess with a missing or empty file
            int errorCode = error != null ? error.getCode() : 0;

            // A failure pauses the item, when it has a handler, and cancels that handler, before
            // any special handling of the error code.
            if (handler != null) {
                item.state = DownloadItem.DownloadState.PAUSE.getCode();
            }
            if (handler != null) handler.cancel(true);
            // HTTP 416 is treated as the file already being complete. A non-empty file marks the
            // item SUCCESS, whether or not it has a handler, and raises a smaller recorded
            // fileLength to the real size: fileLength 0 with an 8000-byte file sets fileLength and
            // curSize to 8000. A missing or empty file is deleted, the item goes back to BEFORE,
            // and the message asks the user to download again.
            if (errorCode == 416) {//已存在文件
                strMsg = GameSdkManager.getAppContext().getString(R.string.didi_gcsdk_esgame_download_already_exists);
                item.state = DownloadItem.DownloadState.SUCCESS.getCode();
                File file = new File(item.getFilePath());
                long size = file.length();
                if (file.exists() && size > 0L) {
                    if(item.fileLength<size) {
                        item.fileLength = size;
                        item.curSize = size;
                    }
                } else {
                    strMsg = GameSdkManager.getAppContext().getString(R.string.didi_gcsdk_esgame_download_err_please_reload);
                    file.delete();
                    item.state = DownloadItem.DownloadState.BEFORE.getCode();
                }
            }
            try {
                dataStore.updateItem(item);
            } catch (Exception ex) {
                DidiLog.error(ex.getMessage());
            }
            if (item != null){
                // The fixed "user stop download thread" text, also passed by onSuccess for a
                // missing or empty file, is replaced by the localized paused message. The error
                // passed to listeners may be null.
                if("user stop download thread".equals(strMsg)) strMsg = context.getString(R.string.didi_gcsdk_esgame_download_already_pause);
                item.notifyError(error, strMsg);
            }
        }

        @Override
        public void onSuccess(DownloadStatus status) {
            // A null, missing or zero-length file is sent to onFailure with a null error. The item
            // then ends as PAUSE (when it has a handler), and listeners get notifyError instead of
            // notifyStatus.
            File file = (File)status.data;
            if(file == null || !file.exists() || file.length() == 0L) {
                this.onFailure(null, "user stop download thread");
            } else {

                if(item.handler != null) {
                    item.state = DownloadItem.DownloadState.SUCCESS.getCode();
                }try {
                    dataStore.updateItem(item);
                } catch (Exception ex) {
                    DidiLog.error(ex.getMessage());
                }
                if(item != null) item.notifyStatus(status);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            DidiLog.debug("----->onCancelled...");
            // Returns early for SUCCESS and INSTALLED so that a finished download is not changed
            // to PAUSE by a late cancel. Other states are paused, cancelled, persisted and end
            // with notifyEnd.
            if(item.state == DownloadItem.DownloadState.SUCCESS.getCode() || item.state == DownloadItem.DownloadState.INSTALLED.getCode())
            {
                DidiLog.debug("----->onCancelled DownloadItem state:SUCCESS");
                return;
            }
            DownloadHandler handler = item.handler;
            if(handler != null)
            {
                item.state = DownloadItem.DownloadState.PAUSE.getCode();
            }
            if (handler != null) handler.cancel(true);
            try
            {
                dataStore.updateItem(item);
            }catch(Exception ex)
            {
                DidiLog.error(ex.getMessage());
            }
            if(item != null)
            {
                String strMsg = context.getString(R.string.didi_gcsdk_esgame_download_already_pause);
                item.notifyEnd();
            }
        }
    }

    /**
     * Reports the result of deleteDownloadItem: onError gets 1333 when stopping the handler failed
     * and 0 when the file is still on disk after deletion.
     */
    public interface OperationCallback {
        void onSuccess(String msg);

        void onError(int err, String msg);
    }
}
