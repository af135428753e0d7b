package unnamed;

/**
 * GameCenterLauncher.start 的插件回调参数；与PluginCallback是同一角色，GameSdkManager保存为PluginCallback
 */
public interface ExtraParams extends PluginCallback {
}
