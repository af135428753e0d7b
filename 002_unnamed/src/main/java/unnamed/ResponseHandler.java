package unnamed;

/**
 * 请求和下载的回调，都在主线程调用。
 * HttpClient和Downloader调用onStart、onProgress、onSuccess、onFailure、onCancelled；
 * 下载项通知监听者时用的onError、onStatusChanged、onEnd分别转到onFailure、onSuccess、onCancelled，
 * onProgress转到onLoading。
 */
public abstract class ResponseHandler {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onProgress(long total, long current, boolean isUploading) {
        onLoading(total, current, isUploading);
    }

    public abstract void onSuccess(DownloadStatus status);

    public abstract void onFailure(DownloadError error, String msg);

    public void onCancelled() {
    }

    public void onError(DownloadError error, String msg) {
        onFailure(error, msg);
    }

    public void onStatusChanged(DownloadStatus status) {
        onSuccess(status);
    }

    public void onEnd() {
        onCancelled();
    }
}
