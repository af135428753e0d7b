package com.mivalio.biz.domain;

import android.view.View;

import com.mivalio.ui.taxi.widgets.common.WaitForOrderBottomSingleView.Status;

/**
 * What one bottom option of the waiting page shows: its visibility, state, text and whether its
 * spinner turns. The no-argument form is an unused slot, kept invisible so the row keeps its
 * spacing.
 */
public class SingleViewInfo {
    public int visibility;
    public Status status;
    public String text;
    public boolean showProgress;

    public SingleViewInfo() {
        this(View.INVISIBLE, Status.BUTTON_DISABLE, "", false);
    }

    public SingleViewInfo(int visibility, Status status, String text, boolean showProgress) {
        this.visibility = visibility;
        this.status = status;
        this.text = text;
        this.showProgress = showProgress;
    }
}
