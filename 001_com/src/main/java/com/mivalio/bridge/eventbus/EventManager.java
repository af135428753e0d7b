/*
 * Wraps one EventBus installed as the process default and routes registration, unregistration and
 * posting through it. init builds a single proxy, choosing by GlobalSwitch.DEBUG whether
 * subscriber exceptions are rethrown. getDefault returns the proxy for the current flag, so init
 * must run before any other call.
 */
package com.mivalio.bridge.eventbus;

import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.GlobalSwitch;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 使用 {@code de.greenrobot.event.EventBus} 作 事件消息传递。
 *
 */
public class EventManager {

  private static EventBusProxy throwingProxy = null;
  private static EventBusProxy silentProxy = null;
  
  public static void init() {
    if (GlobalSwitch.DEBUG) {
      throwingProxy = new EventBusProxy(EventBus.builder().throwSubscriberException(true).installDefaultEventBus());
    } else {
      silentProxy = new EventBusProxy(EventBus.builder().throwSubscriberException(false).installDefaultEventBus());
    }
  }

  /**
   * do a regist to EventBus
   */
  public static void register(Object obj) {
    // The isRegistered check skips objects already subscribed. An EventBusException from
    // subscribing is swallowed and only logged in debug builds.
    if (!getDefault().isRegistered(obj)) {
      try {
        getDefault().subscribe(obj);
      } catch (EventBusException e) {
        if (GlobalSwitch.DEBUG) {
          PLog.logError("com_selnoren_taxi_passenger", "caught EventBusException when registEventBus! obj -> " + obj);
        }
      }
    }
  }

  /**
   * do a unregist to EventBus
   */
  public static void unregister(Object obj) {
    if (getDefault().isRegistered(obj)) {
      try {
        getDefault().unregister(obj);
      } catch (EventBusException e) {
        if (GlobalSwitch.DEBUG) {
          PLog.logError("com_selnoren_taxi_passenger", "caught EventBusException when unRegistEventBus! obj -> " + obj);
        }
      }
    }
  }

  public static synchronized EventBusProxy getDefault() {
    // Returns null until init has run with the same DEBUG value.
    return GlobalSwitch.DEBUG ? throwingProxy : silentProxy;
  }

  /**
   * post an event through the default bus
   */
  public static void post(Object event) {
    getDefault().post(event);
  }
}
