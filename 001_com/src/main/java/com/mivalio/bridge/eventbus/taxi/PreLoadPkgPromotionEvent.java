/*
 * Declares an empty class carrying no data beyond its own type.
 */
package com.mivalio.bridge.eventbus.taxi;

public class PreLoadPkgPromotionEvent {
}
