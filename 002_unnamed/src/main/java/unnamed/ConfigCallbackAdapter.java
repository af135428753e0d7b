package unnamed;

class ConfigCallbackAdapter extends GameLifecycleListener {
    final PluginLoader loader;
    private final LoadCallback callback;

    ConfigCallbackAdapter(PluginLoader loader, LoadCallback cb) {
        this.loader = loader;
        this.callback = cb;
    }


    @Override
    public void onSuccess(ConfigResult response) {
        this.handleSuccess((PluginInfo) response);
    }

    public void handleSuccess(PluginInfo conf) {
        loader.parseConfig(conf);
        callback.onSuccess();
    }

    @Override
    public void onFailure(ConfigResult response) {
        handleFailure((PluginInfo) response);
    }

    public void handleFailure(PluginInfo conf) {
        loader.parseConfig(conf);
        callback.onFailure(1001, "");
    }

    @Override
    public void onError(ConfigResult response) {
        handleError((PluginInfo) response);
    }

    public void handleError(PluginInfo conf) {
        loader.parseConfig(conf);
        callback.onFailure(1001, "");
    }
}
