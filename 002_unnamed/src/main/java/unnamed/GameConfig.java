/*
 * Serializable bag of public fields with no logic; only appId, appSecret, pageUrl and pageTitle
 * start null, while every other string starts as "", so code reading those four must allow for
 * null.
 */
package unnamed;

import java.io.Serializable;

/**
 * 游戏配置信息
 */
public class GameConfig implements Serializable {
    public String appId;
    public String appSecret;
    public String title = "";
    public String subtitle = "";
    public boolean showTitleBar = true;         //显示标题栏，默认为true
    public boolean showShareButton = true;      //显示分享按钮，默认为true
    public boolean showBackButton = true;       //显示后退按钮，默认为true
    public boolean showRefreshButton = true;    //显示刷新按钮，默认为true
    public String userAgent = "";               //WebView的UserAgent
    public String pageUrl;
    public String pageTitle;
    public String cookie = "";
    public boolean allowZoom = true;            //是否允许网页缩放，默认为true
    public int cacheMode=-1;                         //WebView的缓存策略，默认为-1

}
