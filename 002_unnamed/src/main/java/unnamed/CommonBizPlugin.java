package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class CommonBizPlugin extends PluginLoader {


    EgretPluginInfo config;
    H5GameInfo bizParams;

    public CommonBizPlugin(Context ctx,H5GameInfo bizParams) {
        super(ctx, bizParams.getPluginName());
        this.bizParams = bizParams;
    }


    private void checkUpdate() {

        if (config != null){
            // a missing version or the already stored one counts as unchanged and leaves loaded cleared
            boolean unchanged = TextUtils.isEmpty(config.version) || config.getVersion().equals(UserStore.getInstance(GameSdkManager.getAppContext()).getEgretPluginVersion());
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
                LogUtil.debug("----->CommonBizPlugConfig.name=" + config.name + ",version=" + config.version + ",url=" + config.downUrl);

                this.config = new EgretPluginInfo();
                this.config.setName(config.name);
                this.config.setVersion(config.version);
                this.config.setZipUrl(config.downUrl);

                this.checkUpdate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getConfigUrl() {
        return (config != null ? config.getZipUrl() : "");
    }

    @Override
    protected void applyConfig() {

        UserStore us = UserStore.getInstance(GameSdkManager.getAppContext());
        us.setEgretPluginVersion(config.getVersion());
        us.setEgretPluginZipUrl(config.getZipUrl());
        us.setEgretPluginName(config.getName());

    }

}
