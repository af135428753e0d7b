/*
 * Makes an inflated row with a label and a check box act as one control: a tap anywhere on the row
 * clicks the label and then flips the box. Callers follow the state through
 * setOnCheckedChangeListener or the box returned by getCheckBox.
 */
package com.selnoren.taxi.passenger.view.specialcar;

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

public class SpecialCarSpeechCheckView extends FrameLayout implements View.OnClickListener{
    private CheckBox mSpeechStatusBox;
    private TextView mSpeechStatusText;
    private LinearLayout mSpeechItem;



    public SpecialCarSpeechCheckView(Context context) {
        super(context);
        initSpecialCarSpeechView(context);
    }

    public SpecialCarSpeechCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpecialCarSpeechView(context);
    }

    public SpecialCarSpeechCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSpecialCarSpeechView(context);
    }

    private void initSpecialCarSpeechView(Context context) {
        // Inflated without a parent and added below with addView, so the row receives this
        // FrameLayout's default layout params.
        mSpeechItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.special_car_invoice_speech_layout, null, false);
        mSpeechItem.setOnClickListener(this);
        mSpeechStatusText = (TextView) mSpeechItem.findViewById(R.id.speech_status_text);
        mSpeechStatusBox = (CheckBox) mSpeechItem.findViewById(R.id.speech_status);
        addView(mSpeechItem);
    }


    @Override
    public void onClick(View v) {
        if (mSpeechItem == v) {
            // The label's click listener runs before the box flips, and setChecked then fires any
            // checked-change listener.
            mSpeechStatusText.performClick();
            mSpeechStatusBox.setChecked(!mSpeechStatusBox.isChecked());
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // findViewById returns null when the layout lacks the id, and then no listener is
        // attached.
        if (mSpeechStatusBox != null) {
            mSpeechStatusBox.setOnCheckedChangeListener(listener);
        }
    }

    public CheckBox getCheckBox() {
        return mSpeechStatusBox;
    }
}
