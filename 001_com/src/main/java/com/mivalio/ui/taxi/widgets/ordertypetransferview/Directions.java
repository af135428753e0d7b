/*
 * Names the two edges the order-type slider can settle against.
 */
package com.mivalio.ui.taxi.widgets.ordertypetransferview;

// 滑块所在的方向。
public enum Directions {
	LEFT,
	RIGHT;
}
