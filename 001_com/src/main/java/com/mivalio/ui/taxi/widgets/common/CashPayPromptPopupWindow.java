/*
 * Shows a popup sized to wrap its cash-pay prompt layout, and exposes its pay button so callers
 * can attach a click action. dismiss only passes through to PopupWindow.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.selnoren.taxi.passenger.R;

public class CashPayPromptPopupWindow extends PopupWindow {

	private Button payButton;

    public CashPayPromptPopupWindow(Context context) {
        // The content is inflated without a parent, so the popup's WRAP_CONTENT sizes decide its
        // dimensions.
        super(LayoutInflater.from(context).inflate(R.layout.cash_pay_prompt, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payButton = (Button) getContentView().findViewById(R.id.pay_btn);
    }

    public void setCashPayBtnClickLis(View.OnClickListener onClickListener) {
       payButton.setOnClickListener(onClickListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
