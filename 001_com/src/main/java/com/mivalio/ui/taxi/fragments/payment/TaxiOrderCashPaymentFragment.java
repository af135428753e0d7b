/*
 * Cash-payment confirmation screen. onCreate needs both order id and user id, backs out if either
 * is missing, and loads the order to get its driver id. The title bar's right button completes
 * payment, but the first time for each user it first shows a warning dialog. Completion writes
 * zero payment amounts to the order, starts the risk controller, and uploads a location preference
 * when a last known location exists. It then opens the order-info screen with the ids and a
 * gift-dialog flag and leaves this screen.
 */
package com.mivalio.ui.taxi.fragments.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.riskmanagement.UserPreferenceUploadManager;
import com.mivalio.biz.taxi.managers.TaxiOrderOnlinePaymentManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceTaxi;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;

public class TaxiOrderCashPaymentFragment extends KDBasePublishFragment {

    private String orderId;
    private String userId;

    private String driverId;

    private TaxiOrder order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("order_id")) {
                orderId = arguments.getString("order_id");
            }

            if (arguments.containsKey("user_id")) {
                userId = arguments.getString("user_id");
            }
        }

        // Returning here leaves order and driverId null; the rest of onCreate depends on both ids
        // being present.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userId)) {
            navigateBack();
            return;
        }

        SqliteManager sqliteManager = (SqliteManager)BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        // The order is loaded by its primary key, the order id.
        order = sqliteManager.getDaoSession().getTaxiOrderDao().load(orderId);
        // Cached so completeCashPayment can pass it to the order-info screen.
        driverId = order.getDriverId();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.taxi_cash_payment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar(view);
    }

    private void initTitleBar(View rootView) {
        //left
        TextView leftButton=(TextView) findViewInRoot(R.id.titlebarLeftButton);
        // Clears any text on the left button; it only navigates back.
        leftButton.setText(null);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });

        //title
        TextView titleTV=(TextView)findViewInRoot(R.id.titlebarTV);
        titleTV.setText(R.string.special_car_payment_title);

        //right
        TextView rightButton=(TextView)findViewInRoot(R.id.titlebarRightTV);
        rightButton.setText(R.string.taxi_order_payment_cash);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final KDPreferenceTaxi preferenceManager = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceTaxi();

                if (preferenceManager.isFirstAlertCashPay(userId)) {
                    // The flag is set before the dialog appears, so the warning shows at most once
                    // per user even if the dialog is dismissed without a choice.
                    preferenceManager.setFirstAlertCashPay(userId);
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), TaxiOrderCashPaymentFragment.this);
                    builder.setTitleRes(R.string.taxi_cash_payment_alert_title);
                    builder.setMessageRes(R.string.taxi_cash_payment_alert_msg);
                    // The ..._alert_positive label goes on the negative button, and
                    // onNegativeClick is the path that completes payment.
                    builder.setNegativeButtonRes(R.string.taxi_cash_payment_alert_positive);
                    builder.setPositiveButtonRes(R.string.taxi_cash_payment_alert_negative);
                    builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                        @Override
                        public void onPositiveClick(CustomAlertDialog alertDialog) {
                        }

                        @Override
                        public void onNegativeClick(CustomAlertDialog alertDialog) {
                            completeCashPayment();
                        }
                    });
                    CustomAlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    completeCashPayment();
                }
            }
        });
    }

    private void completeCashPayment() {
        TaxiOrderOnlinePaymentManager taxiOrderOnlinePaymentManager = new TaxiOrderOnlinePaymentManager(null);
        // Writes 0.0 for both amounts on the order through the payment manager.
        taxiOrderOnlinePaymentManager.savePaymentAmounts(order, 0.0, 0.0);

        //start risk controller
        RiskControllerManager.getInstance().start(2);

        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation location = locationManager.getLastAMapLocation();
        // Without a last known location, the preference upload is skipped and payment still
        // completes.
        if(location != null) {
            UserPreferenceUploadManager userPreferenceUploadManager = new UserPreferenceUploadManager(userId, orderId, order.getDriverId());
            userPreferenceUploadManager.uploadPreferenceType4(location.getLatitude(), location.getLongitude());
        }

        FragmentIntent intent = new FragmentIntent(TaxiOrderInfoFragment.class);
        Bundle extra = new Bundle();
        extra.putString("order_id", orderId);
        extra.putString("user_id", userId);
        extra.putString("driver_id", driverId);
        // Tells the order-info screen to check whether to show the gift dialog.
        extra.putBoolean("check_show_gift_dialog", true);
        intent.setExtra(extra);
        // The order-info screen is started first, and then this screen is closed.
        startFragment(intent);
        navigateBackWithFlag(false);
    }
}
