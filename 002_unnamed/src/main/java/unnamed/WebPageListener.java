/*
 * Receives game center page events from the bridge's handlers, for example onPageClose from
 * page_close, onRefresh from page_refresh and onReLogin from callNativeLogin.
 */
package unnamed;

import java.util.List;

/**
 * 游戏中心网页事件的监听器
 */
public interface WebPageListener {

    void onPageStart();

    void onShare(ShareContent shareContent);

    void onReLogin(GameConfig config);

    void onNavigate(ShareButton button);

    void onInvoke(List buttons, String entranceIcon);

    void onRefresh();

    void onEntranceInvoke();

    void onEntranceHide();

    void onPageClose();
}
