/*
 * Lazily creates one shared instance on the first getInstance call, without synchronization.
 */
package com.mivalio.bridge.tcp;

public class OrderStatusNotifier {

    private static OrderStatusNotifier instance;

    public static OrderStatusNotifier getInstance() {
        if (instance == null) {
            instance = new OrderStatusNotifier();
        }
        return instance;
    }


}
