/*
 * Slide item whose selected and unselected car icons are drawable resource IDs. The switch shows
 * the selected one while the icon is dragged over this item and the unselected one at rest.
 */
package com.mivalio.ui.common.widgets.ordertype;

public class SlideTypeRes extends SlideType {

	private int selectedDrawable;
	private int unSelectedDrawable;

	public SlideTypeRes(int orderType, String typeName, int proIconDrawable, boolean checked,
			int selectedTextColor, int unSelectedTextColor, int selectedDrawable, int unSelectedDrawable) {
		super(orderType, typeName, proIconDrawable, checked, selectedTextColor, unSelectedTextColor);
		this.selectedDrawable = selectedDrawable;
		this.unSelectedDrawable = unSelectedDrawable;
	}

	public int getSelectedDrawable() {
		return selectedDrawable;
	}

	public int getUnSelectedDrawable() {
		return unSelectedDrawable;
	}

}
