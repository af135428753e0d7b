package unnamed;

import android.util.Log;

class LoadProgressListener implements DownloadCallback {
    final LayaGameView view;

    LoadProgressListener(LayaGameView view){
        this.view = view;
    }


    @Override
    public void onProgress(long contentLength, long currentBytes) {
        if (view.gameView != null) {
            float progress = currentBytes * 100f / contentLength;
            if (progress > 100f)
                progress = 100;
            Log.i("msg", "onLoading.progress........."+ progress);
            view.gameView.setProgress((int) progress);
        }
    }

    @Override
    public void onComplete(String path) {
        view.installPlugin();
    }

    @Override
    public void onFailure(int status, String msg) {
        view.callback.onError(msg);
    }
}
