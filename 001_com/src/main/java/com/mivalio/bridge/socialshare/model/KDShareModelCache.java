package com.mivalio.bridge.socialshare.model;

/**
 * 分享内容Model的缓存
 */
public class KDShareModelCache {
    private static KDShareModelCache instance = null;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static KDShareModelCache getInstance() {
        if (instance == null) {
            instance = new KDShareModelCache();
        }
        return instance;
    }

    private KDShareSinaWeiboMultiModel sinaMultiModel = null;
    private KDShareSinaWeiboTextModel sinaTextModel = null;
    private KDShareWechatImageTextModel wechatImageTextModel = null;
    private KDShareWechatLinkModel wechatLinkModel = null;
    private KDShareSMSModel smsModel = null;

    private KDShareModelCache() {
    }

    /**
     * All slots are cleared first, so at most one getter returns non-null afterwards. Passing
     * null, or a subclass not listed here, leaves every slot empty. The replaced model is not
     * recycled here, so its bitmaps stay owned by the caller.
     */
    public void setKDShareModel(KDShareAbstModel model) {
        this.sinaMultiModel = null;
        this.sinaTextModel = null;
        this.wechatImageTextModel = null;
        this.wechatLinkModel = null;
        this.smsModel = null;
        if (model != null) {
            // None of these classes extends another, so the order of the instanceof checks does
            // not change which slot is filled.
            if (model instanceof KDShareSinaWeiboMultiModel) {
                this.sinaMultiModel = (KDShareSinaWeiboMultiModel) model;
            } else if (model instanceof KDShareSinaWeiboTextModel) {
                this.sinaTextModel = (KDShareSinaWeiboTextModel) model;
            } else if (model instanceof KDShareWechatImageTextModel) {
                this.wechatImageTextModel = (KDShareWechatImageTextModel) model;
            } else if (model instanceof KDShareWechatLinkModel) {
                this.wechatLinkModel = (KDShareWechatLinkModel) model;
            } else if (model instanceof KDShareSMSModel) {
                this.smsModel = (KDShareSMSModel) model;
            }
        }
    }

    public KDShareSinaWeiboMultiModel getKdShareSinaWeiboMultiModel() {
        return this.sinaMultiModel;
    }

    public KDShareWechatImageTextModel getKdShareWechatImageTextModel() {
        return this.wechatImageTextModel;
    }

    public KDShareWechatLinkModel getKdShareWechatLinkModel() {
        return this.wechatLinkModel;
    }

    public KDShareSMSModel getKDShareSMSModel() {
        return this.smsModel;
    }

    public KDShareSinaWeiboTextModel getKdShareSinaWeiboTextModel(){
        return this.sinaTextModel;
    }
}
