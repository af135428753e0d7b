package unnamed;

import android.view.View;

/**
 * 定义游戏容器的必要接口
 */
public interface GameContainer {
    /**
     * 返回游戏容器的主界面
     * @return 游戏View
     */
    View getView();

    /**
     * 注册接口回调
     */
    void setCallback(GameViewListener listener);

    /**
     * 发送事件
     * @param event_name 事件类型
     * @param event_data event_name对应的json数据
     */
    void sendEvent(String event_name, String event_data);

    /**
     * 展示等待界面
     */
    void showLoading();

    /**
     * 隐藏等待界面
     */
    void hideLoading();

    /**
     * 重新加载
     */
    void reload();

    /**
     * 关闭游戏容器
     */
    void close();
}
