package unnamed;

/**
 * 插件回调，由SDK集成者实现
 */
public interface PluginCallback {
    /**
     * 登录失效，需要宿主重新登录
     */
    void onLoginInvalid();
}
