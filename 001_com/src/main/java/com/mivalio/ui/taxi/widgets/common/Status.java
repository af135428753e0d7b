/*
 * The three states of a remark tag: checked, selectable, or not selectable.
 */
package com.mivalio.ui.taxi.widgets.common;

//备注状态
public enum Status {
    BUTTON_CHECKED,
    BUTTON_ENABLE,
    BUTTON_DISABLE
}
