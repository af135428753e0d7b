package unnamed;

public interface DownloadCallback {
    public void onProgress(long contentLength, long currentBytes);

    public void onComplete(String path);

    public void onFailure(int status, String msg);
}
