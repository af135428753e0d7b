package unnamed;

/**
 * 可结束的宿主环境，游戏加载页结束时调用
 */
public interface Finishable {
    void finish();
}
