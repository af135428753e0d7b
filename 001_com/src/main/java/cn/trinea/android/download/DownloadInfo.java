/*
 * Holds one download's values in public mutable fields. DownloadService fills them from a
 * downloads row and passes the object to a DownloadThread.
 */
package cn.trinea.android.download;

public class DownloadInfo {

    /** 下载Item的id */
    public long   downloadId;
    /** 下载地址 */
    public String url;
    /** 文件地址 */
    public String filePath;
    /** 下载状态 */
    public int    status;
    /** 总大小 */
    public long   totalBytes;
    /** 当前下载大小 */
    public long   currentBytes;
    /** 文件名 */
    public String title;
    /** 文件描述 */
    public String description;
    /** 错误码 */
    public int    errorCode = 0;

    @Override
    public String toString() {
        // Shows only id, url, file path and title, one per line.
        String info = "mId=" + downloadId + " \n";
        info += "url= " + url + " \n";
        info += "data=" + filePath + " \n";
        info += "title=" + title + " \n";
        return info;
    }

}
