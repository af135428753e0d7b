package unnamed;

/**
 * 白鹭引擎的应用插件，EgretGameEngineRuntime以"app"注册给引擎
 */
public class AppPlugin {
}
