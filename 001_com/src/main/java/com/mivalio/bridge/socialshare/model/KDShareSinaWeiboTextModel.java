package com.mivalio.bridge.socialshare.model;

/**
 * 新浪微博纯文本Model
 */
public class KDShareSinaWeiboTextModel extends KDShareAbstModel {

    /** 分享的文字 **/
    public String text = null;
    /** 默认的文字(在无法共享文字时,显示此文字) **/
    public String defaultText = null;

    /**
     * Kind 1, the same as the multi model, so only the class and not kind tells the two apart.
     */
    public KDShareSinaWeiboTextModel() {
		super(1);
    }

    /**
     * No bitmaps to free, so this can be called at any time.
     */
    @Override
    public void recycle() {
        // 没有需要回收的图片
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("[KDShareSinaWeiboTextModel=");
        s.append(text);
        s.append(",defaultText=");
        s.append(defaultText);
        s.append("]");
        return s.toString();
    }
}
