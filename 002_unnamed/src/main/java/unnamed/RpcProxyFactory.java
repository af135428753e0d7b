/*
 * An eagerly created singleton that keeps one dynamic proxy per interface class. Each proxy is
 * built with an RpcInvocationHandler on first request and returned from the map afterwards. A null
 * class makes ConcurrentHashMap throw a NullPointerException.
 */
package unnamed;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RpcProxyFactory {
    private static RpcProxyFactory instance = new RpcProxyFactory();

    private Map proxies = null;

    private RpcProxyFactory() {
        this.proxies = new ConcurrentHashMap();
    }

    public static RpcProxyFactory getInstance() {
        return instance;
    }

    public Object getProxy(Class facadeClass) {
        if (this.proxies.get(facadeClass) == null)
            this.proxies.put(facadeClass, Proxy.newProxyInstance(facadeClass
                    .getClassLoader(), new Class[] {facadeClass},
                    new RpcInvocationHandler(facadeClass)));

        return this.proxies.get(facadeClass);
    }
}
