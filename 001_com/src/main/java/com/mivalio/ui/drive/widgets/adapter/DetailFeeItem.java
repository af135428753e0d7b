/*
 * Holds one fee line: the item's name and its amount, both as text.
 */
package com.mivalio.ui.drive.widgets.adapter;

public class DetailFeeItem {
    // 项目名称
    public String name;
    // 项目价格
    public String amount;
}
