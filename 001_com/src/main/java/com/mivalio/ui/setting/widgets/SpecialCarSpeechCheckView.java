/*
 * Wraps the special_car_invoice_speech_layout row in a FrameLayout so a tap anywhere on the row
 * toggles its CheckBox. Every constructor builds the row through initView. The row's click handler
 * clicks the status text and then flips the box. Callers observe changes through the listener set
 * on the box or through getCheckBox.
 */
package com.mivalio.ui.setting.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class SpecialCarSpeechCheckView extends FrameLayout implements View.OnClickListener {

    private LinearLayout contentLayout;
    private TextView speechStatusText;
    private CheckBox speechCheckBox;


    public SpecialCarSpeechCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SpecialCarSpeechCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialCarSpeechCheckView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added, so the root's layout_ attributes from XML are
        // not applied. The root must be a LinearLayout, or the cast throws.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.special_car_invoice_speech_layout, null, false);
        contentLayout.setOnClickListener(this);
        speechStatusText = (TextView) contentLayout.findViewById(R.id.speech_status_text);
        speechCheckBox = (CheckBox) contentLayout.findViewById(R.id.speech_status);
        addView(contentLayout);
    }


    @Override
    public void onClick(View view) {
        if (contentLayout == view) {
            // The text's own click runs first. Then the box is flipped, which always changes its
            // state and so fires any listener set through setOnCheckedChangeListener.
            speechStatusText.performClick();
            speechCheckBox.setChecked(!speechCheckBox.isChecked());
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (speechCheckBox != null) {
            speechCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Returns the live box, so callers can read or set its state directly. Setting it this way
     * also triggers the change listener.
     */
    public CheckBox getCheckBox() {
        return speechCheckBox;
    }
}
