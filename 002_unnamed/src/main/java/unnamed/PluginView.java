package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.didi.sdk.game.plugin.view.GameLoadingHolder;

public abstract class PluginView extends Handler {

    protected ActivityFinisher handler;
    public H5GameInfo config;

    protected Activity activity;
    protected FrameLayout container;
    protected ViewCallback callback;
    protected Context appContext;

    public GameLoadingHolder gameView;

    public PluginLoader loader;

    public PluginView(Activity activity, FrameLayout container, H5GameInfo bizParams, ViewCallback cb) {
        this.appContext = activity.getApplicationContext();
        this.callback = cb;
        this.container = container;
        this.activity = activity;
        this.config = bizParams;
        this.createLoadingView();

    }

    private void createLoadingView() {
        this.handler = new ActivityFinisher(activity);
        gameView = new GameLoadingHolder(activity, container, handler);


    }

    protected abstract void startPlugin();


    public void sendResult(int whatId, Object object) {
        Message message = this.obtainMessage(whatId);
        message.obj = object;
        this.sendMessage(message);
    }


    public abstract void onHide();

    public abstract void onPause();

    public abstract void onResume();


    public void loadConfig() {
        this.loader.loadConfig(new ConfigLoadCallback(this));
    }

    protected boolean isLoaded() {
        return this.loader.checkFiles();
    }


}
