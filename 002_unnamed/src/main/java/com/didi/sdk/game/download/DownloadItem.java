/*
 * Mutable record of one download. It holds the download's identity, descriptive text, source URL
 * and target file, progress sizes, times, flags and an integer state. It also keeps a map of
 * DownloadCallback listeners keyed by game id. Each notify method walks that map and passes one
 * event to every registered callback. Equality and hashing use only itemId, so two instances with
 * the same id are treated as the same download in hash-based collections. getFilePath creates the
 * save directory when it is missing.
 */
package com.didi.sdk.game.download;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.LogUtil;
import unnamed.DownloadError;
import unnamed.DownloadHandler;
import unnamed.DownloadStatus;

public class DownloadItem {

    /**
     * The only field used by equals and hashCode.
     */
    public long itemId;
    public String appId;

    public String title;
    public String content;
    public String iconUrl;

    public DownloadHandler handler;

	public String downloadUrl;
	public String fileName;
	public String fileSavePath;
	public long fileLength;


    //是否自动Resume
    public boolean autoResume;

    //是否自动重命名
    public boolean autoRename;


	public long curSize;
    public String beginTime;
    public String endTime;


    /**
     * Raw map from each callback's gameId to that callback. Because of the key, there is at most
     * one listener per game id.
     */
    public HashMap listenerMap = new HashMap();
    
    /**
     * Holds a DownloadState code; read it through getState rather than comparing raw numbers.
     */
    public int state;

	public DownloadState getState() {
			return DownloadState.fromCode(state);	
	}

	public void notifyProgress(long totalSize, long curSize, boolean isUploading) {
		// Callbacks are visited in HashMap order, so listeners get each event in no defined order.
		Iterator iter = listenerMap.entrySet().iterator();
	    while (iter.hasNext()) {
	        Map.Entry entry = (Map.Entry) iter.next();
	        DownloadCallback callback = (DownloadCallback)entry.getValue();
	        callback.onProgress(totalSize, curSize, isUploading);
	    }
	}

	public void addListener(DownloadCallback callback){
		// Adding a second callback with the same gameId replaces the first one instead of adding
		// another.
		listenerMap.put(callback.gameId, callback);
	}
	 
	public void notifyError(DownloadError errorCode, String errorMessage) {
		Iterator iter = listenerMap.entrySet().iterator();
	    while (iter.hasNext()) {
	        Map.Entry entry = (Map.Entry) iter.next();
	        DownloadCallback callback = (DownloadCallback)entry.getValue();
	        callback.onError(errorCode, errorMessage);
	    }
		
	}

	public void notifyStatus(DownloadStatus downloading) {
		Iterator iter = listenerMap.entrySet().iterator();
	    while (iter.hasNext()) {
	        Map.Entry entry = (Map.Entry) iter.next();
	        DownloadCallback callback = (DownloadCallback)entry.getValue();   
	        callback.onStatusChanged(downloading);
	    }
	}

	/**
	 * True only if a non-null callback is stored under gameId.
	 */
	public boolean hasListener(String gameId) {
		return listenerMap.get(gameId) != null;
	}

	/**
	 * The result is plain concatenation, so fileSavePath needs a trailing separator. "/sdcard/g/"
	 * plus "a.apk" gives "/sdcard/g/a.apk", but "/sdcard/g" would give "/sdcard/ga.apk".
	 */
	public String getFilePath() {
		final String pathname = this.fileSavePath;
		File file = new File(pathname);
		if (!file.exists()) {
			// A failed mkdirs is only logged, and the path is still returned.
			boolean success = file.mkdirs();
 			if (!success){
				LogUtil.error("----->下载文件的目录没有创建成功,path="+ pathname);
			}
		}
		return fileSavePath + fileName;
	}

	/**
	 * Removes by map key, which is the gameId the callback was added under.
	 */
	public void removeListener(String appId) {
		listenerMap.remove(appId);
	}

	public void notifyStart() {
		Iterator iter = listenerMap.entrySet().iterator();
	    while (iter.hasNext()) {
	        Map.Entry entry = (Map.Entry) iter.next();
	        DownloadCallback callback = (DownloadCallback)entry.getValue();   
	        callback.onStart();
	    }
	}

	public void notifyEnd() {
		Iterator iter = listenerMap.entrySet().iterator();
	    while (iter.hasNext()) {
	        Map.Entry entry = (Map.Entry) iter.next();
	        DownloadCallback callback = (DownloadCallback)entry.getValue();   
	        callback.onEnd();
	    }
	}

	@Override
    public boolean equals(Object obj) {
        if ( this == obj ) {
            return true;
        }
        if ( !(obj instanceof DownloadItem) ) {
            return false;
        }
        DownloadItem item = (DownloadItem)obj;
        // Items are equal if itemId matches, in step with hashCode.
        return itemId == item.itemId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, itemId
        // 0x100000002 gives 0x100000003, which casts to 3.
        return (int)(itemId ^ (itemId >>> 32));
    }

    /**
     * The codes run from 0 to 7 in declaration order.
     */
    public enum DownloadState {
    	BEFORE(0),
    	WAITING(1),
    	STARTED(2),
    	LOADING(3),
    	PAUSE(4),
    	CANCELLED(5),
    	SUCCESS(6),
    	INSTALLED(7);

    	private int code = 0;
    	
    	DownloadState(int code) {
    		this.code = code;
    	}
    	
    	/**
    	 * State 0, the int default, and any code outside 0 to 7 both read as BEFORE.
    	 */
    	public static DownloadState fromCode(int code) {
    		switch (code) {
                case 0:
                    return BEFORE;
                case 1:
                    return WAITING;
                case 2:
                    return STARTED;
                case 3:
                    return LOADING;
                case 4:
                    return PAUSE;
                case 5:
                    return CANCELLED;
                case 6:
                    return SUCCESS;
                case 7:
                    return INSTALLED;
                default: 
                    return BEFORE;
            }    	
    	}
    	
    	public int getCode() {
    		return code;
    	}
    }

    @Override
    public String toString() {
        // Printing includes listenerMap, so the toString of every registered callback is called
        // too.
        return "DownloadItem [id=" + itemId + ", appId=" + appId
                + ", title=" + title + ", content=" + content
                + ", iconUrl=" + iconUrl + ", handler=" + handler
                + ", state=" + state + ", downloadUrl=" + downloadUrl
                + ", fileName=" + fileName + ", fileSavePath=" + fileSavePath
                + ", fileLength=" + fileLength + ", autoResume=" + autoResume
                + ", autoRename=" + autoRename + ", beginTime=" + beginTime
                + ", endTime=" + endTime + ", curSize=" + curSize
                + ", listenerMap=" + listenerMap + "]";
    }

}
