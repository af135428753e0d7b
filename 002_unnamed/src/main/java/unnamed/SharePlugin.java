package unnamed;

/**
 * 白鹭引擎的分享插件，EgretGameEngineRuntime以"share"注册给引擎
 */
public class SharePlugin {
}
