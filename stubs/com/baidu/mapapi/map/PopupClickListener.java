// Stand-in for the older map SDK's PopupClickListener: hears a click on a popup (its part index).
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
