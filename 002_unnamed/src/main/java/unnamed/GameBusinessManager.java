package unnamed;

/**
 * 插件游戏的业务管理，GamePluginRuntimeActivity持有
 */
public class GameBusinessManager {
}
