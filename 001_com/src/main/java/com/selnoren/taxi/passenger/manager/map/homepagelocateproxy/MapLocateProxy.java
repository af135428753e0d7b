/*
 * Base for map locate proxies: it keeps the MapLocateCallback that subclasses report to and
 * declares the init, detach and attach listener lifecycle.
 */
package com.selnoren.taxi.passenger.manager.map.homepagelocateproxy;

/**
 * 地图定位处理类
 *
 */

public abstract class MapLocateProxy {
    protected MapLocateCallback callback;

    public MapLocateProxy(MapLocateCallback callback){
        this.callback=callback;
    }

    public abstract void init();

    public abstract void detach();

    public abstract void attach();


}
