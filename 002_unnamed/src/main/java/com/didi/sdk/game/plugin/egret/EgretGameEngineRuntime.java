/*
 * Loads a game engine class, makes an instance, and drives it only through reflection, calling its
 * methods by exact name and parameter types. startPlugin picks one of three ways to get the class:
 * from the class cache, by a delayed load from the loader's jar, or by a download. Each way ends
 * in createGameEngine, which passes the new instance to sendResult with code 100. The matching
 * case in handleMessage stores the instance, and initViews then hands it to GamePluginBridge
 * before setupEngine configures the engine, attaches its view and registers plugins. The lifecycle
 * callbacks forward to the engine only while an instance is held.
 */
package com.didi.sdk.game.plugin.egret;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.game.plugin.view.GameLoadingView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppPlugin;
import unnamed.ActivityHolder;
import unnamed.CommonBizPlugin;
import unnamed.DidiLog;
import unnamed.H5GameInfo;
import unnamed.PluginClassLoader;
import unnamed.PluginView;
import unnamed.SharePlugin;
import unnamed.ShareParams;
import unnamed.SocialPlugin;
import unnamed.ViewCallback;

public class EgretGameEngineRuntime extends PluginView {

    /**
     * The loader is built here because startPlugin needs it right away to check isLoaded and to
     * start a download.
     */
    public EgretGameEngineRuntime (Activity activity, FrameLayout parent, H5GameInfo config, ViewCallback cb) {
        super(activity, parent, config, cb);

        initLoader();
    }

    /**
     * engineClass is set by createGameEngine and engineInstance by handleMessage; while
     * engineInstance is null every callEngine call returns null without doing anything.
     */
    private Class engineClass;
    private Object engineInstance;

    /**
     * Finds a public method on engineClass whose parameter types match methodType exactly and
     * invokes it on engineInstance; null methodType and parameter select a no-argument method. The
     * result is null on a null name or instance and on any reflection failure, which only prints a
     * stack trace.
     */
    private Object callEngine(String methodName, Class[] methodType, Object parameter[]) {
        Object ret = null;

        if (methodName == null || engineInstance == null) {
            return ret;
        }

        try {
            Method method = engineClass.getMethod(methodName, methodType);
            ret = method.invoke(engineInstance, parameter);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * The class needs an accessible no-argument constructor; any failure, including a null clazz
     * from a failed class load, ends in onError with an empty message instead of a result.
     */
    final void createGameEngine(Class clazz){
        DidiLog.d("----->EgretGameEngineRuntime createGameEngine");
        try {
            engineClass = clazz;
            sendResult(100, engineClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onError("");
        }
    }
    
    final void reportError(String msg) {
        this.callback.onError(msg);
    }

    private void initLoader(){
        loader = new CommonBizPlugin(appContext, config);
    }
    
    /**
     * Steps run in a fixed order: options and the loading view are set before game_engine_init,
     * the view is fetched after init, and plugins are registered last, once initViews has already
     * set the bridge's plugin manager.
     */
    private void setupEngine(){
        setEngineOptions();
        setLoadingView();
        initGameEngine();
        attachEngineView();
        registerPlugins();
    }

    private void registerPlugins(){
        final ShareParams shareParams = new ShareParams(activity, config);
        // token is a non-null empty string, so the first branch runs and the share params get the
        // fixed user values.
        final String token = "";
        if (token != null){
            shareParams.setName("demo_user");
            shareParams.setUrl("1234");
            shareParams.setChannel("0");
        }else {
            //reset states
            shareParams.setName("");
            shareParams.setUrl("");
            shareParams.setChannel("-1");
        }
        DidiLog.d("----->EgretGameEngineRuntime token:" +token+"--------->");
        // Each registration goes through the bridge's plugin manager, so it has no effect unless
        // setPluginManager was called first.
        GamePluginBridge.registerPlugin("user", shareParams);
        GamePluginBridge.registerPlugin("iap", new ActivityHolder(this.activity));
        GamePluginBridge.registerPlugin("app", new AppPlugin());
        GamePluginBridge.registerPlugin("share", new SharePlugin());
        GamePluginBridge.registerPlugin("social", new SocialPlugin());
    }

    private void setEngineOptions() {
        Map options = new HashMap();
        options.put("egret.runtime.egretRoot",
              loader.getDirPath());
        options.put("egret.runtime.gameId",
              config.getGameId());
        options.put(
              "egret.runtime.loaderUrl",
              config.getEgretGameLoadUrl());
        options.put(
              "egret.runtime.updateUrl",
              config.getEgretGameUpdateUrl());
        options.put("egret.runtime.libraryLoaderType", "2");
        options.put("egret.runtime.sopath",
              loader.getSoPath());
        options.put("egret.runtime.spid", "10269");
        // Every value is a String except this one, which is boxed as an Integer.
        options.put("egret.runtime.nest", 2);
        options.put("egret.runtime.channelTag", "didi");

        // getMethod matches declared types exactly, so the engine method must take a HashMap, not
        // a Map.
        Class paramClass[] = {HashMap.class};
        Object parameter[] = {options};

        callEngine("game_engine_set_options", paramClass, parameter);
    }

    private void setLoadingView() {
        final String methodName = "game_engine_set_loading_view";

        final GameLoadingView engineLoadingView = new GameLoadingView(appContext);
        // One GameLoadingView instance is handed to the engine twice: first as its loading view,
        // then as its zip-update listener.
        Object parameters[] = {engineLoadingView};
        Class paramClass[] = {View.class};

        callEngine(methodName, paramClass, parameters);

        final String listenerMethodName = "game_engine_set_game_zip_update_listener";

        // The listener lookup uses Object.class, so this engine method has to declare an Object
        // parameter.
        paramClass = new Class[1];
        paramClass[0] = Object.class;
        parameters = new Object[1];
        parameters[0] = engineLoadingView;

        callEngine(listenerMethodName, paramClass, parameters);
    }

    private void initGameEngine() {
        final String methodName = "game_engine_init";

        Class methodType[] = {Context.class};
        Object parameter[] = {activity};

        callEngine(methodName, methodType, parameter);
    }

    private void attachEngineView() {
        final String methodName = "game_engine_get_view";

        final View engineView = (View)callEngine(methodName, null, null);

        // A null view means either the method lookup failed or the engine returned null; both
        // report an error instead of onViewReady.
        if (engineView != null) {
            this.gameView.showView(engineView);
            this.callback.onViewReady();
        }else {
            this.callback.onError("");
        }
    }

    @Override
    protected void startPlugin(){
        DidiLog.d("----->EgretGameEngineRuntime call loadZIP");
        this.callback.onLoadStart();
        final Class gameEngineClass = PluginClassLoader.getInstance().getCachedClass(this.config.getPluginName());
        if(gameEngineClass != null ) {
            createGameEngine(gameEngineClass);
        }else {
            DidiLog.d("----->EgretGameEngineRuntime call loadZIP111");
            // The delayed jar load runs only when the loader reports not loaded while this view's
            // isLoaded() is true; in every other case the progress UI is shown and a download
            // starts, and its callback loads the class from the zip.
            if(!this.loader.isLoaded()
                  && isLoaded()) {
                DidiLog.d("----->EgretGameEngineRuntime call loadZIP222");
                // EngineLoadTask runs 500 ms later and calls createGameEngine with the class
                // loaded from the loader's jar path.
                postDelayed(new EngineLoadTask(this), 500);
            } else {
                DidiLog.d("----->EgretGameEngineRuntime call loadZIP333");
                final EngineLoadCallback loadCallback = new EngineLoadCallback(this);
		        this.gameView.show();
                this.loader.download(loadCallback);
            }
        }
    }

    public void initViews() {
        DidiLog.d("----->EgretGameEngineRuntime startGameEngin");
            // Without an instance nothing is set up, so handleMessage has to store msg.obj before
            // this runs.
            if (this.engineInstance != null) {
                GamePluginBridge.setPluginManager(this.engineInstance);
                setupEngine();
            }
    }

    @Override
    public void onHide(){
        if (this.engineInstance != null) {
            callEngine("game_engine_onStop", null, null);
            this.engineInstance = null;
        }
    }

    @Override
    public void onPause(){
        if (this.engineInstance != null) {
            callEngine("game_engine_onPause", null, null);
        }
    }

    @Override
    public void onResume(){
        if (this.engineInstance != null) {
            callEngine("game_engine_onResume", null, null);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        DidiLog.d("----->EgretGameEngineRuntime handleMessage what:" + msg.what);
        // Code 100 is the only case; every other message is logged and ignored.
        switch (msg.what) {
            case 100:
                this.engineInstance = msg.obj;
                initViews();
                break;
        }
    }
}
