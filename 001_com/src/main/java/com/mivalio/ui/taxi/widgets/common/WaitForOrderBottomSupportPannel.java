/*
 * Drives a four-button bottom strip for a waiting-for-order screen in one of three modes: picking
 * an extra price from a supplied list, picking a car-pooling count of 1 to 3, or opening a remark.
 * The panel keeps the current choice and an editing flag. When collapsed, only the fourth view
 * shows a title or the current choice; clicking it expands the strip into a Cancel button plus up
 * to three options. Every state change ends in refreshButtons, which builds four SingleViewInfo
 * entries and binds them in reverse, entry 0 to bottomView4 through entry 3 to bottomView1, and
 * onClick reads that same reversed mapping back. Until initData sets a known panel type, refreshes
 * bind nothing and clicks do nothing. Its dataInitialized flag decides whether a click stores the
 * choice at once or only reports it until setAddPriceSuccess or setCarPoolingSuccess stores it.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.SingleViewInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderBottomSingleView.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel is the click listener for all four child views, registered in initViews, so onClick
 * tells them apart by identity.
 */
public class WaitForOrderBottomSupportPannel extends RelativeLayout implements View.OnClickListener {
    /**
     * bottomView4 always holds the title or Cancel entry, while bottomView3, bottomView2 and
     * bottomView1 hold the first, second and third option in that order.
     */
    private WaitForOrderBottomSingleView bottomView1, bottomView2, bottomView3, bottomView4;

    /**
     * True while the strip is expanded. Cleared by setPannelClosed, the success and reset methods,
     * and onClick after a stored choice or a cancel.
     */
    private boolean editing = false;
    private Context context;
    /**
     * When true, onClick stores a chosen value itself. When false, a chosen value is only passed
     * to the callback, and earlier choices lock lower options.
     */
    private boolean dataInitialized = false;

    /**
     * Only the first three elements are ever shown or chosen. They are compared to addPriceValue
     * by unboxed value.
     */
    private List<Integer> priceValues;
    /**
     * Zero means no extra price is chosen; both the collapsed title and the disabling of Cancel
     * test against zero.
     */
    private int addPriceValue;
    private boolean addPriceCancelFlag = false;

    private boolean remarkFlag = false;
    private boolean hasRemark;

    /**
     * Zero means no car-pooling choice; 1 to 3 marks the matching option as checked.
     */
    private int carPoolingNumber;
    private boolean carPoolingCancelFlag = false;

    /**
     * May be null; every use is guarded, so a null callback only drops notifications.
     */
    private BottomPannelClickCallBack clickCallBack;
    /**
     * Called on every refresh while editing. An add-price panel asks for the car-pooling panel to
     * close, and a car-pooling panel asks for the add-price panel to close.
     */
    private SetPannelClosed pannelClosedListener;

    /**
     * onAddPriceSelected gets a value from priceValues, or 0 after Cancel in the initialized mode.
     * onCarPoolingSelected gets 1 to 3, or 0 likewise. onRemarkClicked fires for a click on any
     * view of a remark panel.
     */
    public static interface BottomPannelClickCallBack {
        public void onAddPriceSelected(int value);

        public void onCarPoolingSelected(int value);

        public void onRemarkClicked();
    }

    public static interface SetPannelClosed {

        public void setAddPricePannelClosed();

        public void setCarPoolingPannelClosed();
    }


    /**
     * 指定页面的三种套餐
     */
    public static final int TYPE_ADDPRICE = 1;
    public static final int TYPE_CARPOOLING = 2;
    public static final int TYPE_REMARK = 3;


    /**
     * Any value other than the three constants leaves the entry list empty in refreshButtons and
     * makes onClick ignore clicks.
     */
    private int pannelType;

    /**
     * Both constructors inflate the children at once, so the four views exist before initData or
     * any setter runs.
     */
    public WaitForOrderBottomSupportPannel(Context context) {
        super(context);
        initViews(context);
    }

    public WaitForOrderBottomSupportPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Collapses the strip without touching the stored price or count, then rebinds the views.
     */
    public void setPannelClosed(){
        editing = false;
        refreshButtons();
    }

    /**
     * Passes the int straight to bottomView4's setIconResource. A later refreshButtons rebinds the
     * same view.
     */
    public void setFourthViewStatus(int status) {
        bottomView4.setIconResource(status);
    }

    public void resetFourthView(){bottomView4.hideIcon();}

    private void initViews(Context context) {
        this.context = context;

        // Inflating with this panel as root attaches the layout to it. The layout must contain the
        // four ids below as WaitForOrderBottomSingleView, or the casts fail.
        View rootView = LayoutInflater.from(context).inflate(R.layout.wait_for_order_bottom_support_pannel, this);
        bottomView1 = (WaitForOrderBottomSingleView) rootView.findViewById(R.id.bottom_view1);
        bottomView2 = (WaitForOrderBottomSingleView) rootView.findViewById(R.id.bottom_view2);
        bottomView3 = (WaitForOrderBottomSingleView) rootView.findViewById(R.id.bottom_view3);
        bottomView4 = (WaitForOrderBottomSingleView) rootView.findViewById(R.id.bottom_view4);

        bottomView1.setOnClickListener(this);
        bottomView2.setOnClickListener(this);
        bottomView3.setOnClickListener(this);
        bottomView4.setOnClickListener(this);
    }

    /**
     * Stores the mode, the list of prices, the current price and car-pooling selections and both
     * listeners, then renders. It can be called again to switch mode or data, since every field is
     * overwritten.
     */
    public void initData(int pannelType,boolean dataInitialized, List<Integer> values, int selectedValue, int selectedCarPoolingNum, boolean hasRemark,
                         BottomPannelClickCallBack clickCallBack,SetPannelClosed pannelClosedListener) {
        this.pannelType=pannelType;
        // values must be non-null here, because its size is read to build the log text.
        PLog.logDebug("morning", "initData is ==" + dataInitialized + "selectValuse is ==" + selectedValue + "values is ==" + values.size());
        this.dataInitialized = dataInitialized;
        this.addPriceValue = selectedValue;
        this.carPoolingNumber = selectedCarPoolingNum;
        this.priceValues = values;
        this.hasRemark = hasRemark;
        this.clickCallBack = clickCallBack;
        this.pannelClosedListener=pannelClosedListener;
        // Renders right away, so the views reflect the new state without waiting for a click.
        refreshButtons();
    }

    /**
     * Picks a format string by panel type and fills in the number. In car-pooling mode the number
     * is a seat count of 1 to 3, not a price.
     */
    private String getPriceText(int price) {
        int stringId = 0;
        if (pannelType== TYPE_ADDPRICE) {
            stringId = R.string.wait_for_order_accepted_bottom_pannel_add_price;
        } else if (pannelType== TYPE_CARPOOLING) {
            stringId = R.string.wait_for_order_accepted_bottom_pannel_car_pooling;
        } else {
            stringId = R.string.wait_for_order_accepted_bottom_pannel_remarked;
        }
        // getString with a format argument substitutes price into the resource, e.g. 10 in
        // add-price mode yields the add-price string formatted with 10.
        return context.getString(stringId, price);
    }

    /**
     * Rebuilds the whole strip from editing, dataInitialized, pannelType and the stored
     * selections. Entries are added in display order from the fourth view outward, then bound in
     * reverse at the end.
     */
    public void refreshButtons() {
        // A null list counts as empty, so none of the size branches below call get on it.
        int valuesSize = 0;
        if (priceValues != null) {
            valuesSize = priceValues.size();
        }

        // Entry i ends up on view 4 - i: entry 0 on bottomView4, entry 3 on bottomView1.
        List<SingleViewInfo> singleViewInfos = new ArrayList<SingleViewInfo>(4);
        if (dataInitialized) {
            if (pannelType== TYPE_ADDPRICE) {
                // Expanded add-price strip in the storing mode: Cancel plus one option per price,
                // up to three, with the stored price checked.
                if (editing) {
                    if (pannelClosedListener!=null){
                        pannelClosedListener.setCarPoolingPannelClosed();
                    }

                    // Cancel stays enabled here even after a price is chosen, unlike the reporting
                    // mode below.
                    singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.Cancel), addPriceCancelFlag));

                    // Fewer than three prices are padded with empty SingleViewInfo entries so the
                    // list still reaches four.
                    if (valuesSize == 1) {
                        // The Integer element is unboxed, so this compares numbers; a stored value
                        // matching no element leaves every option enabled.
                        if (addPriceValue == priceValues.get(0)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(0)), false));
                        } else {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));

                        }
                        singleViewInfos.add(new SingleViewInfo());
                        singleViewInfos.add(new SingleViewInfo());
                    } else if (valuesSize == 2) {
                        if (addPriceValue == priceValues.get(0)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));

                        } else if (addPriceValue == priceValues.get(1)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(1)), false));

                        } else {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));
                        }
                        singleViewInfos.add(new SingleViewInfo());
                    } else if (valuesSize >= 3) {
                        if (addPriceValue == priceValues.get(0)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(2)), false));

                        } else if (addPriceValue == priceValues.get(1)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(1)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(2)), false));

                        } else if (addPriceValue == priceValues.get(2)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(2)), false));

                        } else {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(2)), false));

                        }
                    }
                } else {
                    // Collapsed add-price strip: only the fourth view carries content, showing the
                    // title until a price is stored.
                    singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.wait_for_order_accepted_bottom_pannel_add_price_title), addPriceCancelFlag));
                    singleViewInfos.add(new SingleViewInfo());
                    singleViewInfos.add(new SingleViewInfo());
                    singleViewInfos.add(new SingleViewInfo());

                    // E.g. addPriceValue 10 replaces the title with the add-price string formatted
                    // with 10 and marks it checked.
                    if (addPriceValue != 0) {
                        singleViewInfos.get(0).text = getPriceText(addPriceValue);
                        singleViewInfos.get(0).status = Status.BUTTON_CHECKED;
                    }
                }
            } else if (pannelType== TYPE_CARPOOLING) {
                if (editing) {
                    if (pannelClosedListener!=null){
                        pannelClosedListener.setAddPricePannelClosed();
                    }

                    // Car-pooling options are fixed at 1, 2 and 3 and do not depend on
                    // priceValues.
                    SingleViewInfo singleViewInfo0 = new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.Cancel), carPoolingCancelFlag);
                    SingleViewInfo singleViewInfo1 = new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(1), false);
                    SingleViewInfo singleViewInfo2 = new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(2), false);
                    SingleViewInfo singleViewInfo3 = new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(3), false);
                    // A count outside 1 to 3 leaves all three options enabled and none checked.
                    if (carPoolingNumber == 1) {
                        singleViewInfo1.status = Status.BUTTON_CHECKED;

                    } else if (carPoolingNumber == 2) {
                        singleViewInfo2.status = Status.BUTTON_CHECKED;

                    } else if (carPoolingNumber == 3) {
                        singleViewInfo3.status = Status.BUTTON_CHECKED;

                    }
                    singleViewInfos.add(singleViewInfo0);
                    singleViewInfos.add(singleViewInfo1);
                    singleViewInfos.add(singleViewInfo2);
                    singleViewInfos.add(singleViewInfo3);
                } else {
                    // Collapsed car-pooling strip: one title when no count is stored, replaced by
                    // a different checked title once carPoolingNumber is nonzero.
                    singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.wait_for_order_accepted_bottom_pannel_car_poolinged_title), carPoolingCancelFlag));
                    singleViewInfos.add(new SingleViewInfo());
                    singleViewInfos.add(new SingleViewInfo());
                    singleViewInfos.add(new SingleViewInfo());

                    if (carPoolingNumber != 0) {
                        singleViewInfos.get(0).text = context.getString(R.string.wait_for_order_accepted_bottom_pannel_car_pooling_title);
                        singleViewInfos.get(0).status = Status.BUTTON_CHECKED;
                    }
                }
            } else if (pannelType== TYPE_REMARK) {
                // The remark strip ignores editing and always shows a single entry, switched to a
                // checked title when hasRemark is set.
                singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.wait_for_order_accepted_bottom_pannel_remarked_title), remarkFlag));
                singleViewInfos.add(new SingleViewInfo());
                singleViewInfos.add(new SingleViewInfo());
                singleViewInfos.add(new SingleViewInfo());
                if (hasRemark) {
                    singleViewInfos.get(0).text = context.getString(R.string.wait_for_order_accepted_bottom_pannel_remark_title);
                    singleViewInfos.get(0).status = Status.BUTTON_CHECKED;
                }
            }

        } else {
            // Reporting mode. Here a stored price or count disables Cancel and every option below
            // the checked one, so only equal or higher choices stay clickable.
            if (pannelType== TYPE_ADDPRICE) {
                if (editing) {
                    if (pannelClosedListener!=null){
                        pannelClosedListener.setCarPoolingPannelClosed();
                    }
                    // Cancel is disabled once any price is stored, so a stored price cannot be
                    // cleared from this strip.
                    if (addPriceValue != 0) {
                        singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_DISABLE, context.getString(R.string.Cancel), addPriceCancelFlag));
                    } else {
                        singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.Cancel), addPriceCancelFlag));
                    }
                    if (valuesSize == 1) {
                        if (addPriceValue == priceValues.get(0)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(0)), false));
                        } else {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));

                        }
                        singleViewInfos.add(new SingleViewInfo());
                        singleViewInfos.add(new SingleViewInfo());
                    } else if (valuesSize == 2) {
                        if (addPriceValue == priceValues.get(0)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));

                        } else if (addPriceValue == priceValues.get(1)) {
                            // E.g. prices [5, 10] with 10 stored: option 5 is disabled and option
                            // 10 checked.
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_DISABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(1)), false));

                        } else {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));
                        }
                        singleViewInfos.add(new SingleViewInfo());
                    } else if (valuesSize >= 3) {
                        if (addPriceValue == priceValues.get(0)) {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(2)), false));

                        } else if (addPriceValue == priceValues.get(1)) {
                            // E.g. prices [5, 10, 15] with 10 stored: Cancel and 5 are disabled,
                            // 10 is checked, 15 stays enabled.
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_DISABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(1)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(2)), false));

                        } else if (addPriceValue == priceValues.get(2)) {
                            // With the third price stored, both lower options are disabled and
                            // only the checked one remains.
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_DISABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_DISABLE, getPriceText(priceValues.get(1)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_CHECKED, getPriceText(priceValues.get(2)), false));

                        } else {
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(0)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(1)), false));
                            singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(priceValues.get(2)), false));

                        }
                    }
                } else {
                    singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.wait_for_order_accepted_bottom_pannel_add_price_title), addPriceCancelFlag));
                    singleViewInfos.add(new SingleViewInfo());
                    singleViewInfos.add(new SingleViewInfo());
                    singleViewInfos.add(new SingleViewInfo());

                    if (addPriceValue != 0) {
                        singleViewInfos.get(0).text = getPriceText(addPriceValue);
                        singleViewInfos.get(0).status = Status.BUTTON_CHECKED;
                    }
                }
            } else if (pannelType== TYPE_CARPOOLING) {

                if (editing) {
                    if (pannelClosedListener!=null){
                        pannelClosedListener.setAddPricePannelClosed();
                    }
                    SingleViewInfo singleViewInfo0 = new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.Cancel), carPoolingCancelFlag);
                    // As with add-price, Cancel is disabled once a count is stored. The options
                    // themselves are never disabled in car-pooling mode.
                    if (carPoolingNumber != 0) {
                        singleViewInfo0 = new SingleViewInfo(0, Status.BUTTON_DISABLE, context.getString(R.string.Cancel), carPoolingCancelFlag);
                    }
                    SingleViewInfo singleViewInfo1 = new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(1), false);
                    SingleViewInfo singleViewInfo2 = new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(2), false);
                    SingleViewInfo singleViewInfo3 = new SingleViewInfo(0, Status.BUTTON_ENABLE, getPriceText(3), false);
                    if (carPoolingNumber == 1) {
                        singleViewInfo1.status = Status.BUTTON_CHECKED;

                    } else if (carPoolingNumber == 2) {
                        singleViewInfo2.status = Status.BUTTON_CHECKED;

                    } else if (carPoolingNumber == 3) {
                        singleViewInfo3.status = Status.BUTTON_CHECKED;

                    }
                    singleViewInfos.add(singleViewInfo0);
                    singleViewInfos.add(singleViewInfo1);
                    singleViewInfos.add(singleViewInfo2);
                    singleViewInfos.add(singleViewInfo3);
                } else {
                    // Collapsed car-pooling view is identical in both modes.
                    singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.wait_for_order_accepted_bottom_pannel_car_poolinged_title), carPoolingCancelFlag));
                    singleViewInfos.add(new SingleViewInfo());
                    singleViewInfos.add(new SingleViewInfo());
                    singleViewInfos.add(new SingleViewInfo());

                    if (carPoolingNumber != 0) {
                        singleViewInfos.get(0).text = context.getString(R.string.wait_for_order_accepted_bottom_pannel_car_pooling_title);
                        singleViewInfos.get(0).status = Status.BUTTON_CHECKED;
                    }
                }

            } else if (pannelType== TYPE_REMARK) {
                singleViewInfos.add(new SingleViewInfo(0, Status.BUTTON_ENABLE, context.getString(R.string.wait_for_order_accepted_bottom_pannel_remarked_title), remarkFlag));
                singleViewInfos.add(new SingleViewInfo());
                singleViewInfos.add(new SingleViewInfo());
                singleViewInfos.add(new SingleViewInfo());

                if (hasRemark) {
                    singleViewInfos.get(0).text = context.getString(R.string.wait_for_order_accepted_bottom_pannel_remark_title);
                    singleViewInfos.get(0).status = Status.BUTTON_CHECKED;
                }

            }
        }

        // Each view is rebound only if its entry exists. E.g. an expanded add-price strip with no
        // prices builds just Cancel, so bottomView1 to bottomView3 keep what they last showed. An
        // unknown panel type builds nothing and rebinds no view.
        if (singleViewInfos.size() >= 4) {
            bottomView1.bindViewInfo(singleViewInfos.get(3));
        }
        if (singleViewInfos.size() >= 3) {
            bottomView2.bindViewInfo(singleViewInfos.get(2));
        }
        if (singleViewInfos.size() >= 2) {
            bottomView3.bindViewInfo(singleViewInfos.get(1));
        }
        if (singleViewInfos.size() >= 1) {
            bottomView4.bindViewInfo(singleViewInfos.get(0));
        }
    }

    /**
     * Maps the clicked view back to a value through the same reversed order refreshButtons uses:
     * bottomView3 is the first option, bottomView2 the second, bottomView1 the third, and
     * bottomView4 is Cancel or the expand button.
     */
    @Override
    public void onClick(View v) {
        PLog.logDebug("morning", "onClick is called");

        // Storing mode: a click while expanded stores the value, reports it and collapses in one
        // step.
        if (dataInitialized) {

            if (pannelType== TYPE_ADDPRICE) {
                if (editing) {
                    // bottomView1 shows the third price, so it reads index 2.
                    if (bottomView1 == v) {
                        addPriceValue = priceValues.get(2);

                        KDUTManager.sendEvent("TDf");
                    } else if (bottomView2 == v) {
                        addPriceValue = priceValues.get(1);
                        KDUTManager.sendEvent("TDf");
                    } else if (bottomView3 == v) {
                        addPriceValue = priceValues.get(0);
                        KDUTManager.sendEvent("TDf");
                    } else if (bottomView4 == v) {
                        // Cancel clears the stored price, and the callback below then receives 0.
                        addPriceValue = 0;
                    }
                    if (clickCallBack != null) {
                        clickCallBack.onAddPriceSelected(addPriceValue);
                    }
                    // Collapses after any click on the expanded strip, including Cancel.
                    editing = false;
                } else {
                    PLog.logDebug("morning", "onClick is else called");
                    // While collapsed, only the fourth view expands the strip; clicks on the
                    // others just re-render.
                    if (v == bottomView4) {
                        editing = true;
                        // The expand event is sent only when no price is stored yet.
                        if (addPriceValue == 0) {
                            KDUTManager.sendEvent("TDe");

                        }
                    }
                }
                // Runs for both branches, so the stored value or the new editing state shows at
                // once.
                refreshButtons();
            } else if (pannelType== TYPE_CARPOOLING) {
                if (editing) {
                    if (bottomView1 == v) {
                        carPoolingNumber = 3;
                        KDUTManager.sendEvent("TDj");
                    } else if (bottomView2 == v) {
                        carPoolingNumber = 2;
                        KDUTManager.sendEvent("TDj");
                    } else if (bottomView3 == v) {
                        carPoolingNumber = 1;
                        KDUTManager.sendEvent("TDj");
                    } else if (bottomView4 == v) {
                        carPoolingNumber = 0;
                    }
                    if (clickCallBack != null) {
                        clickCallBack.onCarPoolingSelected(carPoolingNumber);
                    }
                    editing = false;
                } else {
                    PLog.logDebug("morning", "onClick is else called");
                    if (v == bottomView4) {
                        editing = true;
                        if (carPoolingNumber == 0) {
                            KDUTManager.sendEvent("TDi");
                        }
                    }
                }
                refreshButtons();
            } else if (pannelType== TYPE_REMARK) {
                // A remark panel reports a click on any of its views and keeps no state of its
                // own.
                if (clickCallBack != null) {
                    clickCallBack.onRemarkClicked();
                }
            }
        } else {
            // Reporting mode: a chosen option is passed to the callback without being stored. The
            // caller must later call setAddPriceSuccess, setCarPoolingSuccess or a reset method to
            // store it and collapse.
            if (pannelType== TYPE_ADDPRICE) {
                if (editing) {
                    // needInvoke turns false only for a disabled view. A view with no bound info
                    // leaves selectedValue at 0, so it acts like Cancel.
                    boolean needInvoke = true;
                    int selectedValue = 0;
                    if (bottomView1 == v) {
                        if (bottomView1.getViewInfo() != null) {
                            if (bottomView1.getViewInfo().status != Status.BUTTON_DISABLE) {
                                KDUTManager.sendEvent("TEk");
                                selectedValue = priceValues.get(2);
                            } else {
                                needInvoke = false;
                            }
                        }
                    } else if (bottomView2 == v) {
                        if (bottomView2.getViewInfo() != null) {
                            if (bottomView2.getViewInfo().status != Status.BUTTON_DISABLE) {
                                KDUTManager.sendEvent("TEk");
                                selectedValue = priceValues.get(1);
                            } else {
                                needInvoke = false;
                            }
                        }
                    } else if (bottomView3 == v) {
                        if (bottomView3.getViewInfo() != null) {
                            if (bottomView3.getViewInfo().status != Status.BUTTON_DISABLE) {
                                KDUTManager.sendEvent("TEk");
                                selectedValue = priceValues.get(0);
                            } else {
                                needInvoke = false;
                            }
                        }
                    } else if (bottomView4 == v) {
                        if (bottomView4.getViewInfo() != null) {
                            if (bottomView4.getViewInfo().status != Status.BUTTON_DISABLE) {
                                selectedValue = 0;
                            } else {
                                needInvoke = false;
                            }
                        }
                    }
                    // A nonzero choice is only reported, and the strip stays expanded. Zero, from
                    // Cancel or an empty slot, collapses locally without notifying the callback.
                    if (needInvoke) {
                        if (selectedValue != 0) {
                            if (clickCallBack != null) {
                                clickCallBack.onAddPriceSelected(selectedValue);
                            }
                        } else {
                            editing = false;
                            refreshButtons();
                        }
                    }
                } else {
                    PLog.logDebug("morning", "onClick is else called");
                    if (v == bottomView4) {
                        editing = true;
                        if (addPriceValue == 0) {
                            KDUTManager.sendEvent("TEj");
                        }
                    }
                    // Re-renders after any click while collapsed, not only when it expanded.
                    refreshButtons();
                }
            } else if (pannelType== TYPE_CARPOOLING) {
                // Same flow as add-price, with the fixed counts 3, 2 and 1 on bottomView1,
                // bottomView2 and bottomView3.
                if (editing) {
                    boolean needInvoke = true;
                    int carpoolingNum = 0;
                    if (bottomView1 == v) {
                        if (bottomView1.getViewInfo() != null) {
                            if (bottomView1.getViewInfo().status!= Status.BUTTON_DISABLE){
                                carpoolingNum = 3;
                                KDUTManager.sendEvent("TEo");
                            }else {
                                needInvoke = false;
                            }
                        }
                    } else if (bottomView2 == v) {
                        if (bottomView2.getViewInfo().status!= Status.BUTTON_DISABLE) {
                            carpoolingNum = 2;
                            KDUTManager.sendEvent("TEo");
                        } else {
                            needInvoke = false;
                        }
                    } else if (bottomView3 == v) {
                        if (bottomView3.getViewInfo().status!= Status.BUTTON_DISABLE) {
                            carpoolingNum = 1;
                            KDUTManager.sendEvent("TEo");
                        } else {
                            needInvoke = false;
                        }
                    } else if (bottomView4 == v) {
                        if (bottomView4.getViewInfo().status!= Status.BUTTON_DISABLE) {
                            carpoolingNum = 0;
                        } else {
                            needInvoke = false;
                        }
                    }
                    PLog.logDebug("morning", "TYPE_CARPOOLING" + editing + carpoolingNum);
                    if (needInvoke) {
                        // A nonzero count is only reported; zero collapses the strip without a
                        // callback.
                        if (carpoolingNum != 0) {
                            if (clickCallBack != null) {
                                clickCallBack.onCarPoolingSelected(carpoolingNum);
                            }
                        } else {
                            editing = false;
                            refreshButtons();
                        }
                    }
                } else {
                    PLog.logDebug("morning", "onClick is else called");

                    // Unlike the add-price branch, the expand event is sent on every expand,
                    // whatever count is stored.
                    if (v == bottomView4) {
                        editing = true;
                        KDUTManager.sendEvent("TEn");
                    }
                    refreshButtons();
                }
            } else if (pannelType== TYPE_REMARK) {
                if (clickCallBack != null) {
                    clickCallBack.onRemarkClicked();
                }
            }
        }

    }

    /**
     * Returns the stored price. In reporting mode this changes only through initData,
     * setAddPriceSuccess or resetAddPrice, not through clicks.
     */
    public int getAddPriceValue() {
        return addPriceValue;
    }

    /**
     * Returns the stored count, 0 when none. It is updated the same way as the price.
     */
    public int getCarPoolingNumber() {
        return carPoolingNumber;
    }

    /**
     * Writes text straight onto bottomView4 without changing hasRemark, so what the next
     * refreshButtons binds there still follows hasRemark.
     */
    public void setRemarkSuccess() {
        bottomView4.setText(R.string.wait_for_order_accepted_bottom_pannel_remarked);
    }

    /**
     * Sets bottomView4 to the remarked title through setDisabledText, again without touching
     * hasRemark.
     */
    public void showRemarkTitle() {
        bottomView4.setDisabledText(R.string.wait_for_order_accepted_bottom_pannel_remarked_title);
    }

    /**
     * True while bottomView4's text equals the string setRemarkSuccess writes; rebinding that view
     * with other text makes it false.
     */
    public boolean isRemarkSuccess() {
        return bottomView4.getText().equals(getResources().getString(R.string.wait_for_order_accepted_bottom_pannel_remarked));
    }

    /**
     * Stores the confirmed price, collapses the strip and re-renders. In reporting mode this also
     * locks Cancel and the lower options on the next expand.
     */
    public void setAddPriceSuccess(int addPriceValue) {
        editing = false;
        this.addPriceValue = addPriceValue;
        refreshButtons();
    }

    /**
     * Clears the stored price and collapses, so the title returns and Cancel becomes enabled again
     * in reporting mode.
     */
    public void resetAddPrice() {
        editing = false;
        this.addPriceValue = 0;
        refreshButtons();
    }

    /**
     * Stores the confirmed count and collapses; a count of 1 to 3 is shown checked on the next
     * expand.
     */
    public void setCarPoolingSuccess(int carpoolingNum) {
        editing = false;
        this.carPoolingNumber = carpoolingNum;
        refreshButtons();
    }

    /**
     * Clears the stored count and collapses, so the collapsed title goes back to its unchosen
     * form.
     */
    public void resetCarPooling() {
        editing = false;
        this.carPoolingNumber = 0;
        refreshButtons();
    }

}
