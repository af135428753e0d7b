package com.selnoren.taxi.passenger.view.alipay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The label of the Alipay drawer that names the payment privilege. The drawer fades its text as
 * it opens.
 */
public class AlipayPrivilegeView extends TextView {

    public AlipayPrivilegeView(Context context) {
        super(context);
    }

    public AlipayPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlipayPrivilegeText(String text) {
        setText(text);
    }

    /**
     * alpha runs from 0 (clear) to 255 (opaque) and applies to the text colour.
     */
    public void setAlipayPrivilegeViewAlpha(int alpha) {
        int color = getCurrentTextColor();
        setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
