package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class LayaPlugin extends PluginLoader {
    LayaPluginInfo config;
    H5GameInfo bizParams;

    public LayaPlugin(Context ctx,H5GameInfo bizParams) {
        super(ctx, bizParams.getPluginName());
        this.bizParams = bizParams;
    }

    private void checkUpdate() {

        if (config != null){
            // a missing version or the already stored one counts as unchanged and leaves loaded cleared
            boolean unchanged = TextUtils.isEmpty(config.version) || config.getVersion().equals(UserStore.getInstance(GameSdkManager.getAppContext()).getLayaPluginVersion());
            if (unchanged){

                this.loaded = false;
            }else{

                this.loaded = true;
                this.applyConfig();
            }

        }

    }

    @Override
    protected void parseConfig(PluginInfo config) {

        if (config != null) {
            try {

                this.config = new LayaPluginInfo();
                this.config.setName("laya");
                this.config.setVersion("l.2.0");
                this.config.setZipUrl("http://platform.layalab.com/plugin/download/laya_v120.zip");
                this.config.setFileList("LayaBoxPlayer.jar;liblaya.so");
                this.config.setInitJar("LayaBoxPlayer.jar");
                this.config.setReflectClass("com.laya.instance.GameEngine");

                this.checkUpdate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getConfigUrl() {
        return config.getZipUrl();
    }

    @Override
    protected void applyConfig() {

        UserStore us = UserStore.getInstance(GameSdkManager.getAppContext());
        us.setLayaPluginVersion(config.getVersion());
        us.setLayaPluginZipUrl(config.getZipUrl());
        us.setLayaPluginName(config.getName());

    }

}
