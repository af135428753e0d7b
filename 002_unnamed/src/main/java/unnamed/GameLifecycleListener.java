package unnamed;

/**
 * 配置请求的回调
 */

public abstract class GameLifecycleListener {
    /**
     * 服务器返回但结果码不是成功
     */
    public void onFailure(ConfigResult config){}

    /**
     * 请求失败
     */
    public void onError(ConfigResult config){}

    /**
     * 请求结束，成功或失败之后都会调用
     */
    public void onFinish(ConfigResult config){}

    /**
     * 请求成功
     */
    public void onSuccess(ConfigResult config){}
}
