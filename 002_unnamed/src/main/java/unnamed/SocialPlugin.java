package unnamed;

/**
 * 白鹭引擎的社交插件，EgretGameEngineRuntime以"social"注册给引擎
 */
public class SocialPlugin {
}
