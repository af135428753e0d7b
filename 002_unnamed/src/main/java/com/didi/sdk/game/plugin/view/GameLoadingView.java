/*
 * A white full-view loading screen: a vertical LinearLayout centered in this RelativeLayout holds
 * a "GameLoading..." label above a horizontal progress bar. The runtime passes it to the engine as
 * both its loading view and its zip-update listener.
 */
package com.didi.sdk.game.plugin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameLoadingView extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView titleView;

    public GameLoadingView(Context context) {
        super(context);

        this.setBackgroundColor(Color.WHITE);

        LinearLayout linearLayout = new LinearLayout(context);
        // WRAP_CONTENT together with CENTER_IN_PARENT keeps the column only as big as its contents
        // and centered on both axes.
        RelativeLayout.LayoutParams linearLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(linearLayoutLP);

        titleView = new TextView(context);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
        titleView.setText("GameLoading...");
        linearLayout.addView(titleView);

        // The horizontal style draws a determinate bar, not a spinner; its height of 15 is in
        // pixels, because LayoutParams sizes are in pixels.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 15));
        linearLayout.addView(progressBar);

        this.addView(linearLayout);
    }
    
}
