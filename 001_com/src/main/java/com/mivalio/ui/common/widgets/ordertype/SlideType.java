/*
 * One item of the slide switch, holding its order type, display name, label icon, checked state,
 * text colours and red-point marker. The switch reads these values to build and colour its labels.
 * setIsShow also writes the shown state to shared preferences.
 */
package com.mivalio.ui.common.widgets.ordertype;

import android.graphics.Bitmap;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;

public class SlideType {


	private int orderType;
	private String typeName;
	private int proIconDrawable;
	private boolean checked;
	private int selectedTextColor;
	private int unSelectedTextColor;
	private boolean redPoint;//是否出现锚点
	private Bitmap bitmap;//车型下面的标签图片
	/**
	 * Set only through setIsShow, which also persists it.
	 */
	private boolean shown;

	@Override
	public String toString() {
		return "orderType=" + orderType + " typeName=" + typeName + " checked="
				+ checked;
	}

	protected SlideType(int orderType, String typeName, int proIconDrawable, boolean checked,
			int selectedTextColor, int unSelectedTextColor) {
		this.orderType = orderType;
		this.typeName = typeName;
		this.proIconDrawable = proIconDrawable;
		this.checked = checked;
		this.selectedTextColor = selectedTextColor;
		this.unSelectedTextColor = unSelectedTextColor;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getProIconDrawable() {
		return proIconDrawable;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getSelectedTextColor() {
		return selectedTextColor;
	}

	public int getUnSelectedTextColor() {
		return unSelectedTextColor;
	}

	public void setProIconDrawable(int proIconDrawable) {
		this.proIconDrawable = proIconDrawable;
	}

	public boolean isRedPoint() {
		return redPoint;
	}

	public void setIsRedPoint(boolean redPoint) {
		this.redPoint = redPoint;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isShow() {
		return shown;
	}

	public void setIsShow(boolean isShow) {
		int orderType = getOrderType();
		// Maps order types 1, 2, 4 and 5 to preference slots 0 to 3; any other type falls back to
		// slot 0.
		int index = 0;
		switch (orderType) {
			case 1:
				index = 0;
				break;
			case 2:
				index = 1;
				break;
			case 4:
				index = 2;
				break;
			case 5:
				index = 3;
				break;
		}
		// The preference manager is looked up from BridgeFactory by key and cast. The state is
		// saved before the field is updated.
		KDPreferenceManager factory = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		factory.getKdPreferenceAdv().saveShowState(index, isShow);
		
		this.shown = isShow;
	}
}
