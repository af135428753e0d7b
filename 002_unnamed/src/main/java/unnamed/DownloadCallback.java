package unnamed;

public interface DownloadCallback {
    public void onProgress(long contentLength, long currentBytes);

    public void onComplete(String path);
}
