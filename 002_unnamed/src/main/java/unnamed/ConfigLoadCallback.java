package unnamed;

class ConfigLoadCallback implements LoadCallback {
    final PluginView view;

    ConfigLoadCallback(PluginView view) {
        this.view = view;
    }

    @Override
    public void onSuccess() {
        LogUtil.debug("----->GameEngineRuntime loadConf onSuccess:");
        view.startPlugin();
    }

    @Override
    public void onFailure(int status, String errMsg) {
        LogUtil.debug("----->GameEngineRuntime loadConf onFailure:");
        view.callback.onError("not get conf...");
    }
}
