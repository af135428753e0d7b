package com.mivalio.bridge.eventbus;

import de.greenrobot.event.EventBus;

/**
 * 代理EventBus实现。根据Log开关不同，代理不一样的事件总和线对象。
 */
public class EventBusProxy {

  private EventBus eventBus;

  /**
   * Package-private, so only classes in this package, such as EventManager, create proxies.
   */
  EventBusProxy(EventBus eventBus) {
    this.eventBus = eventBus;
  }

  /**
   * post an event
   */
  public void post(Object eventObj) {
    eventBus.post(eventObj);
  }

  public void cancelDelivery(Object eventObj) {
    // EventBus allows cancelling only from a subscriber handling this event on the posting thread.
    eventBus.cancelEventDelivery(eventObj);
  }

  boolean isRegistered(Object obj) {
    return eventBus.isRegistered(obj);
  }

  /**
   * Posts the event: callers across the app post with EventManager.getDefault().register(event).
   * Subscribers are registered through EventManager.register, which calls subscribe.
   */
  public void register(Object eventObj) {
    post(eventObj);
  }

  void subscribe(Object obj) {
    eventBus.register(obj);
  }

  public void unregister(Object obj) {
    eventBus.unregister(obj);
  }
}
