/*
 * Centred dialog with a complaint-finished title and one button, sized to 70% of the screen width.
 * onCreate fills the views through initViews, so setTitle, setPosText and setOnClickLisener need
 * the dialog to have been created first, for example by show().
 */
package com.mivalio.ui.drive.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

public class ComplaintFinishDialog extends Dialog
{

    private TextView titleView;
    private TextView posButton;
    private boolean cancelable = true;

    private Context context;

    public ComplaintFinishDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * The third argument is stored and passed to setCancelable in initViews, deciding whether back
     * press can cancel the dialog.
     */
    public ComplaintFinishDialog(Context context, int theme, boolean canecelable)
    {
        super(context, theme);
        this.context = context;
        this.cancelable = canecelable;
    }

    public void initViews()
    {
        setContentView(R.layout.drive_commit_complaint_dialog);
        titleView = (TextView)findViewById(R.id.dialog_title);
        titleView.setText(R.string.drive_complaint_finish);
        posButton = (TextView)findViewById(R.id.dialog_btn);
        posButton.setText(R.string.drive_complaint_finish_btn);
        setCancelable(cancelable);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.width = (dm.widthPixels) * 7 / 10;
        window.setGravity(Gravity.CENTER);
        wl.x = 0;
        wl.y = 0;
        // Hands the edited attributes back so the window applies the new width, gravity and zero
        // offsets.
        onWindowAttributesChanged(wl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void setTitle(String content)
    {
        titleView.setText(content);
    }

    public void setPosText(String content)
    {
        posButton.setText(content);
    }

    public void setOnClickLisener(View.OnClickListener listener)
    {
        posButton.setOnClickListener(listener);
    }
}
