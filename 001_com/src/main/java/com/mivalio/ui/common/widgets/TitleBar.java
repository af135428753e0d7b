/*
 * Holds a title bar's settings (left-button listener, title text, right view) and the widgets that
 * display them. It is created either from those settings or from the bar's root view. Attaching a
 * widget through its setter pushes the stored setting onto it, so settings should be stored before
 * widgets are attached. Only the title keeps updating an attached widget afterwards.
 */
package com.mivalio.ui.common.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleBar {
    private View.OnClickListener leftBtnOnClickListener;
    private String titleValue;
    private View titlebarRightView;
    private ImageView titlebarLeftButton;
    private TextView titlebarTextView;
    private View titlebarView;

    public TitleBar(View.OnClickListener leftBtnOnClickListener, String titleValue, View titlebarRightView) {
        this.leftBtnOnClickListener = leftBtnOnClickListener;
        this.titleValue = titleValue;
        this.titlebarRightView = titlebarRightView;
    }

    public TitleBar(View titlebarView) {
        this.titlebarView = titlebarView;
    }

    public View.OnClickListener getLeftBtnOnClickListener() {
        return leftBtnOnClickListener;
    }

    public void setLeftBtnOnClickListener(View.OnClickListener leftBtnOnClickListener) {
        this.leftBtnOnClickListener = leftBtnOnClickListener;
    }

    public String getTitleValue() {
        return titleValue;
    }

    /**
     * Also updates the text view when one is already attached; otherwise the value waits for
     * setTitlebarTextView.
     */
    public void setTitleValue(String titleValue) {
        this.titleValue = titleValue;
        if (null != titlebarTextView) {
            titlebarTextView.setText(titleValue);
        }
    }

    public ImageView getTitlebarLeftButton() {
        return titlebarLeftButton;
    }

    /**
     * The listener is copied onto the button once, here, so a later setLeftBtnOnClickListener does
     * not reach an attached button. The argument must not be null.
     */
    public void setTitlebarLeftButton(ImageView titlebarLeftButton) {
        this.titlebarLeftButton = titlebarLeftButton;
        this.titlebarLeftButton.setOnClickListener(this.leftBtnOnClickListener);
    }

    public TextView getTitlebarTextView() {
        return titlebarTextView;
    }

    public void setTitlebarTextView(TextView titlebarTextView) {
        this.titlebarTextView = titlebarTextView;
        titlebarTextView.setText(this.titleValue);
    }

    public View getTitlebarRightView() {
        return titlebarRightView;
    }

    public void setTitlebarRightView(View titlebarRightView) {
        this.titlebarRightView = titlebarRightView;
    }

    public View getTitlebarView() {
        return titlebarView;
    }

    public void setTitlebarView(View titlebarView) {
        this.titlebarView = titlebarView;
    }

}
