package com.mivalio.ui.taxi.widgets.common;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * Popup with a pay button. Its click listener is set through setCashPayBtnClickLis.
 */
public class CashPayPromptPopupWindow extends PopupWindow {

	private Button payButton;

    public void setCashPayBtnClickLis(View.OnClickListener onClickListener) {
       payButton.setOnClickListener(onClickListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
