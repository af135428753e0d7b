package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LayaGameView extends PluginView {

    private View view;
    GameContainer plugin;
    GameViewListener engineListener = new EngineListenerImpl(this);
    private HashMap params;

    boolean paused = false;

    public LayaGameView(Activity activity, FrameLayout container, H5GameInfo bizParams, ViewCallback cb) {
        super(activity, container, bizParams, cb);
        initDefaults();
        initLoader();
    }

    private void initDefaults() {
        this.putParam("url", "http://games.layabox.com/2/index.html");
    }

    private void initLoader() {
        loader = new LayaPlugin(activity, config);
    }

    final void installPlugin() {
        try {
            Class clazz = PluginClassLoader.getInstance().loadClass(loader.getJarPath(), this.config.getPluginName(), "com.laya.instance.GameEngine");

            GameContainer plugin = (GameContainer) clazz.getConstructor(Context.class).newInstance(new Object[]{this.activity});

            Log.i("msg", "installPlugin ok");
            sendResult(100, plugin);
        } catch (Exception e) {
            Log.e("msg", "installPlugin failed", e);
            callback.onError("");
        }
    }

    @Override
    protected void startPlugin() {
        callback.onLoadStart();

        if (plugin == null) {

            Class cachedClass = PluginClassLoader.getInstance().getCachedClass(config.getPluginName());


            if (cachedClass != null) {
                installPlugin();
            } else if (this.isLoaded()) {
                installPlugin();
            } else {

                LoadProgressListener listener = new LoadProgressListener(this);
                //show loading progress view
                gameView.show();
                loader.download(listener);
            }


        }
    }


    @Override
    public void sendResult(int whatId, Object object) {
        Message message = obtainMessage(whatId);
        message.obj = object;
        sendMessage(message);
    }

    public void putParam(String name, String param) {
        if (params == null)
            params = new HashMap();
        params.put(name, param);

    }

    public void initViews() {
        try {
            gameView.clearViews();
            if (plugin != null) {
                plugin.setCallback(engineListener);

                if (params != null) {
                    Iterator it = params.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        plugin.sendEvent((String) entry.getKey(), (String) entry.getValue());
                    }
                }

                params.clear();

                //disp loading progress
                plugin.showLoading();

                view = plugin.getView();

                gameView.showView(view);
                callback.onViewReady();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHide() {
        gameView.finishLoading();
    }

    @Override
    public void onPause() {
        if (plugin != null){
            plugin.hideLoading();
            paused = true;
        }
    }

    @Override
    public void onResume() {
        if (plugin != null) {
            plugin.reload();
            paused = false;
        }
    }

    public void onClose() {
        onHide();
        if (plugin != null) {
            plugin.close();
        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                plugin = (GameContainer) msg.obj;
                this.initViews();
                break;
            default:
                break;
        }

    }
}
