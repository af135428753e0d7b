/*
 * Returns the cached dynamic proxy that turns PluginApi calls into broadcasts.
 */
package unnamed;

public class PluginLocator {
    public static PluginApi getPluginApi() {
        return (PluginApi) RpcProxyFactory.getInstance().getProxy(PluginApi.class);
    }
}
