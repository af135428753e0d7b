package unnamed;

import java.io.File;

class DownloadCallbackAdapter extends ResponseHandler {
    final PluginLoader loader;
    private final DownloadCallback callback;

    DownloadCallbackAdapter(PluginLoader loader, DownloadCallback cb){
        this.loader = loader;
        this.callback = cb;
    }

    @Override
    public void onProgress(long total, long current, boolean isUploading) {
        callback.onProgress(total, current);
    }

    @Override
    public void onFailure(DownloadError error, String status) {
        callback.onFailure(error.getCode(), status);
    }

    @Override
    public void onSuccess(DownloadStatus status) {
        loader.unzip((File) status.data);
        loader.applyConfig();
        callback.onComplete(loader.jarPath);
    }

}
