/*
 * A two-tab header that switches between taxi and special-car orders. The constructor reads a
 * boolean styled attribute into tabMode and inflates the layout. bind must then be called to set
 * the starting tab, the callback and the capped order count. Tab clicks go through onClick to
 * switchToTaxi or switchToSpecialCar, which always repaint icons and text colours. The hint texts,
 * bottom indicators and callback change only when currentIsTaxi actually flips. tabMode decides
 * which hint shows: in tab mode the special-car tab shows the order count while taxi is active;
 * otherwise it shows a fixed notice.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;

public class WaitForOrderTopTransferPannel extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private LinearLayout specialCarLayout;
    private LinearLayout taxiTab;
    private ImageView taxiIcon;
    private TextView taxiText;
    private TextView taxiHideText;
    private LinearLayout taxiBottomLayout;

    private LinearLayout specialCarTab;
    private ImageView specialCarIcon;
    private TextView specialCarText;
    private TextView specialCarHideText;
    private LinearLayout specialCarBottomLayout;

    /**
     * The active tab; the switch methods compare against it, so repeated taps on the active tab
     * fire no callback.
     */
    private boolean currentIsTaxi;
    /**
     * Set by bind and capped at 999; only checked for being above zero.
     */
    private int orderCount;

    /**
     * Read from the styleable; it is also the starting tab, since bind copies it into
     * currentIsTaxi (true starts on taxi).
     */
    private boolean tabMode;
    private TopPannelOrderTypeTransferCallBack callback;

    public WaitForOrderTopTransferPannel(Context context) {
        this(context, null, 0);
    }

    public WaitForOrderTopTransferPannel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitForOrderTopTransferPannel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // getBoolean(0, …) reads the first attribute of the styleable and defaults to false when
        // absent; recycle releases the TypedArray once the value is copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaitForOrderTopTransferPannel, defStyle, 0);
        tabMode = typedArray.getBoolean(0, false);
        typedArray.recycle();
        initViews(context);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.wait_for_order_top_transfer_pannel, this);
        //tab container
        specialCarLayout = (LinearLayout) v.findViewById(R.id.has_specialcar);

        //taxi tab
        taxiTab = (LinearLayout) v.findViewById(R.id.has_specialcar_tab_taxi);
        taxiIcon = (ImageView) v.findViewById(R.id.tab_taxi_center_layout_iv);
        taxiText = (TextView) v.findViewById(R.id.tab_taxi_center_layout_tv);
        taxiHideText = (TextView) v.findViewById(R.id.tab_taxi_hide_layout);
        taxiBottomLayout = (LinearLayout) v.findViewById(R.id.tab_taxi_bottom_layout);

        //special car tab
        specialCarTab = (LinearLayout) v.findViewById(R.id.has_specialcar_tab_specialcar);
        specialCarIcon = (ImageView) v.findViewById(R.id.tab_specialcar_center_layout_iv);
        specialCarText = (TextView) v.findViewById(R.id.tab_specialcar_center_layout_tv);
        specialCarHideText = (TextView) v.findViewById(R.id.tab_specialcar_hide_layout);
        specialCarBottomLayout = (LinearLayout) v.findViewById(R.id.tab_specialcar_bottom_layout);

        taxiTab.setOnClickListener(this);
        specialCarTab.setOnClickListener(this);
    }

    /**
     * Must be called before the tabs are used, since it sets currentIsTaxi and the callback that
     * the switch methods depend on.
     */
    public void bind(int orderCount, TopPannelOrderTypeTransferCallBack callBack) {
        this.currentIsTaxi = tabMode;
        this.callback = callBack;
        // A count of 1500 becomes 999; zero or negative counts fall through the > 0 checks below
        // and hide the hint.
        this.orderCount = orderCount > 999 ? 999 : orderCount;

        specialCarLayout.setVisibility(View.VISIBLE);

        PLog.logDebug("morning", "mCurrentIsTaxi is ==" + currentIsTaxi);

        // In tab mode only the special-car hint is set here; icons, colours and bottom indicators
        // stay as the inflated layout has them.
        if (tabMode) {
            if (this.orderCount > 0) {
                specialCarHideText.setVisibility(View.VISIBLE);
                specialCarHideText.setText(context.getString(R.string.wait_for_order_accepted_top_pannel_hide_taxi_tv, String.valueOf(this.orderCount)));
            } else {
                specialCarHideText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without tab mode the panel starts on special car: both hints hidden, only the
            // special-car bottom indicator shown, and that tab painted as selected.
            specialCarHideText.setVisibility(View.INVISIBLE);
            taxiHideText.setVisibility(View.INVISIBLE);
            taxiBottomLayout.setVisibility(View.GONE);
            specialCarBottomLayout.setVisibility(View.VISIBLE);
            selectSpecialCarTab();
        }
    }

    /**
     * Greys the taxi tab and highlights the special-car tab; it changes only icons and text
     * colours, never state.
     */
    private void selectSpecialCarTab() {
        taxiIcon.setImageResource(R.drawable.tab_taxi_grey_icon);
        taxiText.setTextColor(getResources().getColor(R.color.wait_for_order_top_transfer_taxi_right_center_text));

        specialCarIcon.setImageResource(R.drawable.tab_zhuanche_icon);
        specialCarText.setTextColor(getResources().getColor(R.color.wait_for_order_top_transfer_taxi_right_selected_center_text));
    }

    /**
     * Mirror of selectSpecialCarTab, highlighting the taxi tab.
     */
    private void selectTaxiTab() {
        taxiIcon.setImageResource(R.drawable.tab_taxi_icon);
        taxiText.setTextColor(getResources().getColor(R.color.wait_for_order_top_transfer_taxi_left_center_text));

        specialCarIcon.setImageResource(R.drawable.tab_zhuanche_grey_icon);
        specialCarText.setTextColor(getResources().getColor(R.color.wait_for_order_top_transfer_taxi_right_center_text));
    }

    /**
     * The repaint runs on every call, but state, hint texts, indicators and the callback change
     * only when coming from special car.
     */
    public void switchToTaxi() {
        selectTaxiTab();

        if (tabMode) {
            if (!currentIsTaxi) {
                currentIsTaxi = true;
                taxiHideText.setVisibility(View.INVISIBLE);
                // A count of 5 shows the count hint with "5" on the special-car tab; a count of 0
                // hides it.
                if (orderCount > 0) {
                    specialCarHideText.setVisibility(View.VISIBLE);
                    specialCarHideText.setText(context.getString(R.string.wait_for_order_accepted_top_pannel_hide_taxi_tv, String.valueOf(orderCount)));
                } else {
                    specialCarHideText.setVisibility(View.INVISIBLE);
                }

                taxiBottomLayout.setVisibility(View.VISIBLE);
                specialCarBottomLayout.setVisibility(View.GONE);

                if (callback != null) {
                    callback.onTaxiSelected();
                }
            }
        } else {
            // Without tab mode the special-car tab shows a fixed notice in place of a count.
            if (!currentIsTaxi) {
                currentIsTaxi = true;
                taxiHideText.setVisibility(View.INVISIBLE);
                specialCarHideText.setVisibility(View.VISIBLE);
                specialCarHideText.setText(context.getString(R.string.wait_for_order_accepted_top_pannel_hide_taxi_notice));

                taxiBottomLayout.setVisibility(View.VISIBLE);
                specialCarBottomLayout.setVisibility(View.GONE);

                if (callback != null) {
                    callback.onTaxiSelected();
                }
            }
        }
    }

    /**
     * Like switchToTaxi in reverse; only in tab mode does the taxi tab get a hint, a fixed string
     * with no count.
     */
    public void switchToSpecialCar() {
        selectSpecialCarTab();

        if (tabMode) {
            if (currentIsTaxi) {
                currentIsTaxi = false;
                specialCarHideText.setVisibility(View.INVISIBLE);

                taxiHideText.setVisibility(View.VISIBLE);
                taxiHideText.setText(context.getString(R.string.wait_for_order_accepted_top_pannel_hide_specialcar_tv));


                taxiBottomLayout.setVisibility(View.GONE);
                specialCarBottomLayout.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onSpecialCarSelected();
                }
            }
        } else {
            if (currentIsTaxi) {
                currentIsTaxi = false;
                specialCarHideText.setVisibility(View.INVISIBLE);

                taxiHideText.setVisibility(View.INVISIBLE);
                taxiBottomLayout.setVisibility(View.GONE);
                specialCarBottomLayout.setVisibility(View.VISIBLE);
                // The callback runs after the views are updated, so a handler sees the panel
                // already switched.
                if (callback != null) {
                    callback.onSpecialCarSelected();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view is ignored.
        if (v == taxiTab) {
            switchToTaxi();
        } else if (v == specialCarTab) {
            switchToSpecialCar();
        }
    }


    /**
     * Each method is called once per actual tab change, never for a tap on the tab that is already
     * active.
     */
    public static interface TopPannelOrderTypeTransferCallBack {
        public void onTaxiSelected();

        public void onSpecialCarSelected();
    }
}
