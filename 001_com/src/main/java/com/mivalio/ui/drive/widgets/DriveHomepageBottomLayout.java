/*
 * Builds the drive homepage bottom bar from the home_drive_bottom layout. It holds an order area,
 * with an order button and a call-for-others button, and a warm-up area with two buttons; the
 * order area is shown first. Every button reports to this view's onClick, which passes the press
 * to one OnBottomViewClickListener. The order button's target depends on layoutType and
 * warmupType, and callers can read both through getCurrentLayoutType and getCurrentWarmupType.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;

/**
 * 功能：代驾主页面底栏
 * 描述：包含发单布局与代驾预热布局
 * */
public class DriveHomepageBottomLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = DriveHomepageBottomLayout.class.getSimpleName();
    private LinearLayout driveBtnLayout;//发单的布局
    private Button driveButton;//发单
    private Button insteadButton;//代叫

    private LinearLayout warmupLayout;//代驾预热的布局
    private Button warmupButton1;
    private Button warmupButton2;

    /**
     * With value 1, the order button reports onDriveClick; any other value sends the press through
     * the warmupType check in onClick.
     */
    private int layoutType = 1;
    /**
     * onClick reads this only when layoutType is not 1. It acts only on the value 3, so the
     * default 11 sends no callback from the order button.
     */
    private int warmupType = 11;

    private OnBottomViewClickListener clickListener;

    public DriveHomepageBottomLayout(Context context) {
        super(context);
        initView(context);
    }

    public DriveHomepageBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors run this, so the child views and click wiring exist whether the view is
     * built in code or from XML.
     */
    private void initView(Context context) {
        // Inflates with this as the parent, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.home_drive_bottom, this);
        driveBtnLayout = (LinearLayout) findViewById(R.id.homepage_drivebtn_layout);
        warmupLayout = (LinearLayout) findViewById(R.id.layout_drive_warmuplayout);

        driveButton = (Button) findViewById(R.id.btn_drive);
        insteadButton = (Button) findViewById(R.id.btn_instead);
        warmupButton1 = (Button) findViewById(R.id.btn_drive_warmup1);
        warmupButton2 = (Button) findViewById(R.id.btn_drive_warmup2);


        // The order layout starts visible, matching layoutType 1; the warm-up layout starts hidden.
        driveBtnLayout.setVisibility(VISIBLE);
        warmupLayout.setVisibility(GONE);

        driveButton.setOnClickListener(this);
        insteadButton.setOnClickListener(this);

        warmupButton1.setOnClickListener(this);
        warmupButton2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // With no listener set, a press is logged and dropped instead of throwing.
        if (clickListener == null) {
            PLog.e(TAG, "home drive layout click listener is null !");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_drive:// 发单
                // Example: layoutType 2 with warmupType 3 reports onWarmupDriveClick, while
                // layoutType 2 with warmupType 11 reports nothing.
                if (layoutType == 1) {
                    clickListener.onDriveClick(v);
                } else if (warmupType == 3) {
                    clickListener.onWarmupDriveClick(v);
                }
                break;
            case R.id.btn_instead:// 代呼
                clickListener.onInsteadClick(v);
                break;
            case R.id.btn_drive_warmup1:
                clickListener.onWarmupClick1(v);
                break;
            case R.id.btn_drive_warmup2:
                clickListener.onWarmupClick2(v);
                break;
            default:
                break;
        }

    }


    /**
     * 底部点击事件
     */
    public interface OnBottomViewClickListener {
        /**
         * Each callback receives the pressed button as v.
         */
        void onDriveClick(View v);
        void onInsteadClick(View v);
        void onWarmupClick1(View v);
        void onWarmupClick2(View v);
        void onWarmupDriveClick(View v);

    }

    public int getCurrentLayoutType() {
        return layoutType;
    }

    public int getCurrentWarmupType() {
        return warmupType;
    }

}
