package unnamed;

class ConfigCallbackAdapter extends GameLifecycleListener {
    final PluginLoader loader;
    private final LoadCallback callback;

    ConfigCallbackAdapter(PluginLoader loader, LoadCallback cb) {
        this.loader = loader;
        this.callback = cb;
    }


    @Override
    public void onGamePause(ConfigResult response) {
        this.handleSuccess((PluginInfo) response);
    }

    public void handleSuccess(PluginInfo conf) {
        loader.parseConfig(conf);
        callback.onSuccess();
    }

    @Override
    public void onGameStart(ConfigResult response) {
        handleFailure((PluginInfo) response);
    }

    public void handleFailure(PluginInfo conf) {
        loader.parseConfig(conf);
        callback.onFailure(1001, "");
    }

    @Override
    public void onGameStop(ConfigResult response) {
        handleStopFailure((PluginInfo) response);
    }

    public void handleStopFailure(PluginInfo conf) {
        loader.parseConfig(conf);
        callback.onFailure(1001, "");
    }
}
