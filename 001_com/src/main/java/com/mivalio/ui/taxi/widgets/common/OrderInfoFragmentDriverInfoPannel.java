/*
 * Shows the assigned driver's name, plate, vehicle description and rating for an order, with
 * message, phone and confirm-aboard controls, and passes clicks to a caller-supplied callback. The
 * same views are filled by one of two entry points: showOrderInfo for an OrderInfoData order,
 * using the half-star rating from computeStarLevel, and showSpecialCarOrder for a SpecialCarOrder,
 * using a second rating bar and no confirm button. Each entry point stores the callback and the
 * order it was given, and onClick uses whichever order is stored to pick the number to dial.
 * showRepaymentMode, hideContactMsg, setContactMsgCount and setAboardButtonClicked adjust the
 * panel after a show call.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.OrderInfoData;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.AboardStateTimeUtil;
import com.mivalio.bridge.util.PhoneCallUtils;

import java.text.DecimalFormat;

public class OrderInfoFragmentDriverInfoPannel extends RelativeLayout implements View.OnClickListener {

    private View contentView;

    private LinearLayout rootLayout;

    public ImageView driverIconView;
    private TextView driverNameText;

    private TextView carNumberText;
    private TextView carCompanyText;

    private RatingBar levelRatingBar;
    private RatingBar spLevelRatingBar;
    private TextView levelExtendText;


    private LinearLayout contactLayout;
    private RelativeLayout contactMsgLayout;
    private ImageView contactMsgIcon;
    private TextView contactMsgNumberText;

    private ImageView contactPhoneIcon;
    private Button confirmAboardButton;

    /**
     * Set by the show methods and read later by onClick; they stay null until a show method runs.
     */
    private OrderInfoData orderInfoData;
    private SpecialCarOrder specialCarOrder;
    private OrderInfoFragmentCallBack callBack;
    private Context context;

    /**
     * onConfirmAboard and onRepayment share the confirm button, and repaymentMode chooses which
     * one a tap calls.
     */
    public interface OrderInfoFragmentCallBack {
        void onConfirmAboard();

        void onRepayment();

        void onContactMsgClick();
    }

    //重发支付单 状态
    private boolean repaymentMode = false;

    public OrderInfoFragmentDriverInfoPannel(Context context) {
        this(context, null);
    }

    public OrderInfoFragmentDriverInfoPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout and returns this panel, so the
        // findViewById calls below search the panel's own children.
        contentView = layoutInflater.inflate(R.layout.orderinfo_fragment_driver_info_pannel, this);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.rootview);
        driverIconView = (ImageView) contentView.findViewById(R.id.left_layout_driver_icon);
        driverNameText = (TextView) contentView.findViewById(R.id.left_layout_driver_name);

        carNumberText = (TextView) contentView.findViewById(R.id.center_layout_driver_car_number);
        carCompanyText = (TextView) contentView.findViewById(R.id.center_layout_driver_car_company);
        levelRatingBar = (RatingBar) contentView.findViewById(R.id.center_layout_driver_level);
        spLevelRatingBar = (RatingBar) contentView.findViewById(R.id.sp_center_layout_driver_level);
        levelExtendText = (TextView) contentView.findViewById(R.id.center_layout_driver_level_extend);

        contactLayout = (LinearLayout) contentView.findViewById(R.id.right_layout_driver_contact_layout);
        contactMsgLayout = (RelativeLayout) contentView.findViewById(R.id.right_layout_driver_contact_msg);
        contactMsgIcon = (ImageView) contentView.findViewById(R.id.right_layout_driver_contact_msg_icon);
        contactMsgNumberText = (TextView) contentView.findViewById(R.id.right_layout_driver_contact_msg_number);

        contactPhoneIcon = (ImageView) contentView.findViewById(R.id.right_layout_driver_contact_phone);
        confirmAboardButton = (Button) contentView.findViewById(R.id.confirm_aboard_button);
    }

    //显示司机信息
    public void showOrderInfo(OrderInfoData orderInfoData, boolean repaymentMode, boolean hideConfirm, OrderInfoFragmentCallBack call) {
        // Switches back to the taxi rating bar, because showSpecialCarOrder may have swapped the
        // two bars on an earlier call.
        levelRatingBar.setVisibility(VISIBLE);
        spLevelRatingBar.setVisibility(GONE);

        this.callBack = call;
        this.repaymentMode = repaymentMode;
        this.orderInfoData = orderInfoData;
        this.specialCarOrder = null;

        // With a null order or null order info, only the rating-bar switch and the stored fields
        // change; texts and listeners keep whatever they had before.
        if (this.orderInfoData != null && this.orderInfoData.getOrderInfo() != null) {
            Bitmap bitmap = TaxiGlobalConfigManager.getInstance().getDphoto();
            // When no photo is configured, the icon keeps its current image, either the layout
            // default or one set earlier.
            if (bitmap != null) {
                PLog.debug("morning", "用的是 后台配置的司机头像");
                driverIconView.setImageBitmap(bitmap);
            }
            driverNameText.setText(this.orderInfoData.getOrderInfo().getName());
            carNumberText.setText(this.orderInfoData.getOrderInfo().getCarno());

            if (!TextUtils.isEmpty(this.orderInfoData.getOrderInfo().getCompany())) {
                carCompanyText.setVisibility(VISIBLE);
                carCompanyText.setText(this.orderInfoData.getOrderInfo().getCompany());
            } else {
                carCompanyText.setVisibility(GONE);
            }

            // For example, a star value of 4.2 becomes 4.5, so the bar shows four and a half stars
            // and the text below reads "4.5".
            double levelNumerical = computeStarLevel(this.orderInfoData.getOrderInfo().getStar());
            levelRatingBar.setRating((float) levelNumerical);

            // The "0.0" pattern always prints one decimal, so a clamped 5 shows as "5.0".
            DecimalFormat df = new DecimalFormat("0.0");
            levelExtendText.setText("" + df.format(levelNumerical));


            // Only the true case sets the button label; a false value leaves the label as it was.
            if (this.repaymentMode) {
                confirmAboardButton.setText(R.string.specialcar_repayment_creditcardpage_title);
                contactMsgLayout.setVisibility(INVISIBLE);
            } else {
                contactMsgLayout.setVisibility(VISIBLE);
            }

            // setOnClickListener makes the button clickable, so the unclickable state for early
            // scheduled orders must be applied after it, as the next lines do.
            confirmAboardButton.setOnClickListener(this);
            // For order type 1, the button cannot be tapped while the start time is still more
            // than 30 minutes away by AboardStatus; only setAboardButtonClicked makes it clickable
            // again.
            if (orderInfoData.getOrderType() == 1) {
                if (AboardStateTimeUtil.getAboardStatus(orderInfoData.getStime()).equals(AboardStateTimeUtil.AboardStatus.BEFORE_ABOARD_30_MIN)) {
                    confirmAboardButton.setClickable(false);
                }
            }

            contactMsgIcon.setOnClickListener(this);
            contactPhoneIcon.setOnClickListener(this);

            // This only ever hides the button; when hideConfirm is false the visibility is left as
            // it was.
            if (hideConfirm) {
                confirmAboardButton.setVisibility(GONE);
            }
        }
    }

    //商务车 显示司机信息
    public void showSpecialCarOrder(SpecialCarOrder specialCarOrder, OrderInfoFragmentCallBack call) {
        // Shows the second rating bar, which is driven by progress rather than by rating.
        levelRatingBar.setVisibility(GONE);
        spLevelRatingBar.setVisibility(VISIBLE);

        this.callBack = call;

        this.specialCarOrder = specialCarOrder;
        // Without an order id the views are not refilled, but the callback and the order are still
        // stored, so the phone icon will use this order.
        if (this.specialCarOrder != null && !TextUtils.isEmpty(this.specialCarOrder.getOrderId())) {
            driverNameText.setText(this.specialCarOrder.getDriverName());
            carNumberText.setText(this.specialCarOrder.getCarNo());

            if (!TextUtils.isEmpty(this.specialCarOrder.getCarDesc())) {
                carCompanyText.setVisibility(VISIBLE);
                PLog.info("jdoe", "*********  " + this.specialCarOrder.getCarDesc() + " " + this.specialCarOrder.getDriverColor());
                // The vehicle description and the driver colour are joined with a single space.
                carCompanyText.setText(this.specialCarOrder.getCarDesc() + " " + this.specialCarOrder.getDriverColor());
            } else {
                carCompanyText.setVisibility(GONE);
            }

            double levelNumerical = GreenUtil.unboxDouble(this.specialCarOrder.getDriveLevel());
            // Progress is twice the level, rounded up. For example, 4.3 gives ceil(8.6) = 9, and
            // 4.5 also gives 9.
            int starNum = (int) Math.ceil(2 * levelNumerical);

            spLevelRatingBar.setProgress(starNum);
            // The raw double is shown without formatting, so 4.3 shows as "4.3" and 4 shows as
            // "4.0".
            levelExtendText.setText("" + levelNumerical);

            // showOrderInfo never makes the button visible again, so it stays hidden after this
            // call.
            confirmAboardButton.setVisibility(GONE);
            contactMsgIcon.setOnClickListener(this);
            contactMsgNumberText.setVisibility(GONE);

            contactPhoneIcon.setOnClickListener(this);

            // These icon swaps are not undone by showOrderInfo.
            contactMsgIcon.setImageResource(R.drawable.sp_car_pen_icon_selector);
            contactPhoneIcon.setImageResource(R.drawable.sp_car_phone_icon_selector);
        }
    }

    /**
     * 将服务器给的星级限制在3.5到5之间，
     * 小数部分不超过0.5时记为半星，0.5到0.9之间进为整星
     */
    public double computeStarLevel(double val) {
        if (val < 3.5) {
            return 3.5;
        } else if (val > 5) {
            return 5;
        } else {
            // The integer part and the fraction are split. Traces: 4.2 gives 4 + 0.5 = 4.5, 4.7
            // gives 5.0, 4.0 stays 4.0, 2.0 clamps to 3.5, and 6 clamps to 5. A fraction above
            // 0.9, such as 4.95, matches neither branch and is returned unchanged.
            double j = (int) val;
            double diff = val - j;
            // The check diff > 0 keeps whole numbers as they are, rather than adding half a star.
            if (diff > 0 && diff <= 0.5) {
                diff = 0.5;
            } else if (diff > 0.5 && diff <= 0.9) {
                j += 1;
                diff = 0.0;
            }
            return j + diff;
        }
    }

    /**
     * Undoes the unclickable state that showOrderInfo sets for order type 1 when boarding is still
     * early.
     */
    public void setAboardButtonClicked() {
        confirmAboardButton.setClickable(true);
    }


    @Override
    public void onClick(View clickView) {
        // A tap does nothing while no callback has been supplied.
        if (clickView == confirmAboardButton) {
            if (callBack != null) {
                if (repaymentMode) {
                    callBack.onRepayment();
                } else {
                    callBack.onConfirmAboard();
                }
            }
        } else if (clickView == contactMsgIcon) {
            if (callBack != null) {
                callBack.onContactMsgClick();
            }
        } else if (clickView == contactPhoneIcon) {
            // showOrderInfo clears specialCarOrder, so the driver of the order shown last is the one
            // dialled. The TGi event is sent only for taxi orders.
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            if (specialCarOrder != null) {
                PLog.debug("morning", "mSpecialCarOrder.getDriverMob() is ==" + specialCarOrder.getDriverMob());
                // The passenger's country code from the session is passed with the driver's code
                // and number, so the dialler can choose the number format.
                PhoneCallUtils.callPhoneByMcc(context,
                        userSession.getUser().getPassengerInfo().getCountryCode(),
                        specialCarOrder.getDriverMobMcc(), specialCarOrder.getDriverMob());
            } else {
                KDUTManager.sendEvent("TGi");
                PhoneCallUtils.callPhoneByMcc(context,
                        userSession.getUser().getPassengerInfo().getCountryCode(),
                        orderInfoData.getOrderInfo().getCountrycode(),
                        orderInfoData.getOrderInfo().getMob());
            }
        }
    }

    //重发支付单
    public void showRepaymentMode() {
        // Applies the same changes as the repayment branch of showOrderInfo to a panel already on
        // screen, so later taps on the button call onRepayment.
        repaymentMode = true;
        confirmAboardButton.setText(R.string.specialcar_repayment_creditcardpage_title);
        contactMsgLayout.setVisibility(INVISIBLE);
    }

    //隐藏消息
    public void hideContactMsg() {
        // GONE frees the layout space, whereas repayment mode uses INVISIBLE and keeps the space.
        contactMsgLayout.setVisibility(GONE);
    }

    public void setContactMsgCount(int msgCount) {
        // A count of zero or below hides the badge, so there is no "0" badge.
        if (msgCount > 0) {
            contactMsgNumberText.setVisibility(VISIBLE);
            contactMsgNumberText.setText(Integer.toString(msgCount));
        } else {
            contactMsgNumberText.setVisibility(GONE);
        }
    }

}
