/*
 * Shows a confirmation page for a drive order whose contact phone and payer can be set separately
 * from the user, and sends that order. Arguments and the DriveInsteadManager singleton seed the
 * outset, destination, contact and pay choice, and saveInsteadInfo writes edits back to that
 * singleton. Picker pages return through onResult by request code. Price estimates, voucher
 * refreshes, send results and overdue-order data arrive as onEventMainThread events that redraw
 * the fee area, move on to the waiting page, or chain into an unpaid-order dialog. An order can
 * only be sent once both ends are known, since the confirm button stays disabled until then.
 */
package com.mivalio.ui.drive.fragments.instead;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.DriveOrderStartTime;
import com.mivalio.biz.domain.DriveSendOrderInfo;
import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.biz.drive.homepage.DriveConfirmBizManager;
import com.mivalio.biz.drive.managers.DriveInsteadManager;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.Passenger;
import com.mivalio.biz.drive.payment.DriveVoucherManager;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.drive.DrivePrePriceEvent;
import com.mivalio.bridge.eventbus.drive.DriveSendorderEvent;
import com.mivalio.bridge.eventbus.drive.DriveVoucherRefreshEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.response.DriveOverDueResponse;
import com.mivalio.bridge.http.drive.response.DrivePrePriceResponse;
import com.mivalio.bridge.http.drive.response.DriveSendOrderResponse;
import com.mivalio.bridge.http.drive.response.DriveVoucherListResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.SlidingLayout;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.mivalio.ui.drive.fragments.DriveJumpIntentManager;
import com.mivalio.ui.drive.fragments.DriveOrderOutsetFragment;
import com.mivalio.ui.drive.fragments.WaitingForOrderAcceptFragment;
import com.mivalio.ui.drive.fragments.confirmation.DriveConfirmDetailFragment;
import com.mivalio.ui.drive.fragments.destination.DriveOrderDestinationResetFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.utils.FastClickTimeUtils;

import java.util.Calendar;

public class DriveInsteadOrderConfirmFragment extends KDBasePublishFragment {
    public static final String TAG = DriveInsteadOrderConfirmFragment.class.getSimpleName();
    private String userId;
    private String cityName;
    private CheckBox outsetView, destinationView;
    private TextView voucherTypeText, feeEstimateText, originalPriceText, confirmTagText;
    private ImageView outsetMoreImage;
    private FavoriateAddress outsetAddress, destinationAddress, currentLocation;
    private DriveConfirmBizManager confirmBizManager;
    /**
     * Null while an estimate is loading or after it failed; resetPrePriceLayout shows the failure
     * text for null, and showFeeDetail does nothing until this is set.
     */
    private DrivePrePriceResponse prePriceResponse;
    /**
     * Set only by the DriveOverDueResponse handler; the OrderUpdateEvent handler builds its dialog
     * only when this is non-null.
     */
    private DriveOverDueResponse.DriveOverDue overDue;
    private boolean destinationAnimation = false;
    private int pageState = 0;
    private CheckBox payMyselfCheckbox;
    /**
     * Starts empty so the overdue dialog keeps its layout's default tip unless the server sent a
     * message.
     */
    private String overDueAlertMsg = "";
    private TextView contactNumberText, contactNameText;// 发送给的手机号，联系人姓名
    private int selectedItem = 0;
    /**
     * handleMessage only logs, choosing an error or a debug line by whether FastClickTimeUtils
     * reports a rapid repeat; it sends no request itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (FastClickTimeUtils.isFastDoubleClick()) {
                PLog.e(TAG, "isFastDoubleClick return -> " + msg.arg1);
            } else {
                PLog.debug(TAG, "test sendRequest from handler success -> " + msg.arg1);
            }
        }
    };

    /**
     * The biz manager is tagged with TAG, the same tag passed to sendOrder and compared in the
     * DriveSendorderEvent handler. Each argument is read only if its key is present, so fields
     * keep their defaults otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmBizManager = new DriveConfirmBizManager(TAG);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }
            if (args.containsKey("city_name")) {
                cityName = args.getString("city_name");
            }
            if (args.containsKey("outset")) {
                outsetAddress = (FavoriateAddress) args.getSerializable("outset");
            }
            if (args.containsKey("destination")) {
                destinationAddress = (FavoriateAddress) args.getSerializable("destination");
                // A destination key holding null falls back to the destination saved on the
                // singleton by saveInsteadInfo, so an earlier choice survives reopening the page.
                if (null == destinationAddress && null != DriveInsteadManager.getInstance().destinationAddress) {
                    destinationAddress = DriveInsteadManager.getInstance().destinationAddress;
                }
            }
            if (args.containsKey("cur_loc")) {
                currentLocation = (FavoriateAddress) args.getSerializable("cur_loc");
            }
            if (args.containsKey("extra_destination_animation")) {
                destinationAnimation = args.getBoolean("extra_destination_animation");
            }


        }
    }

    /**
     * Voucher lists are fetched for the pid of the stored drive user; if no user is stored, no
     * request is made and the voucher state is left as it is.
     */
    private void requestVouchers() {
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.getComponent("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive.DdUser userInfo = kdPreferenceManager.getKDPreferenceDrive().getUserInfo();
        if (null != userInfo) {
            DriveVoucherManager.getInstance().requestVoucherList(userInfo.getPid(), getAttachedActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.drive_instead_order_confirmation, container, false);
        initSlidingLayout(contentView);

        // initVoucherViews assigns the price text views before it may call loadPrePrice, which
        // writes to them; the contact and outset views are set up before it.
        initContactViews(contentView);
        initOutsetViews(contentView);
        initConfirmButton(contentView);
        initDestinationViews(contentView);
        initVoucherViews(contentView);
        initPayViews(contentView);

        KDUTManager.trackPage("Drive_Daijiao");

        return contentView;
    }

    /**
     * The singleton's saved name and number win. If no number is saved, the stored user's mobile
     * is shown and the name becomes the "myself" string, replacing any saved name. If neither
     * exists, both views keep the layout's text.
     */
    private void initContactViews(View contentView) {
        contactNameText = (TextView) contentView.findViewById(R.id.contact_name);
        contactNumberText = (TextView) contentView.findViewById(R.id.contact_number);
        if (null != DriveInsteadManager.getInstance().contactName) {
            contactNameText.setText(DriveInsteadManager.getInstance().contactName);
        }
        if (null != DriveInsteadManager.getInstance().contactNumber) {
            contactNumberText.setText(DriveInsteadManager.getInstance().contactNumber);
        } else {
            KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.getComponent("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            KDPreferenceDrive.DdUser userInfo = kdPreferenceManager.getKDPreferenceDrive().getUserInfo();
            if (null != userInfo) {
                contactNumberText.setText(userInfo.getMob());
                contactNameText.setText(getString(R.string.myself));
            }
        }
        RelativeLayout rl_contact = (RelativeLayout) contentView.findViewById(R.id.drive_instead_contact_layout);
        rl_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.trackEvent("dxb");
                pickContact();
            }
        });
    }

    /**
     * Request code 4 is routed by onResult to onContactSelected.
     */
    private void pickContact() {
        startFragmentForRequest(new FragmentIntent(DriveAddContactFragment.class), 4);
    }

    /**
     * Tapping anywhere on the row flips the checkbox and saves the new state to the singleton at
     * once; the initial state also comes from the singleton.
     */
    private void initPayViews(View contentView) {
        payMyselfCheckbox = (CheckBox) contentView.findViewById(R.id.payment_checked);
        RelativeLayout rl_pay = (RelativeLayout) contentView.findViewById(R.id.drive_instead_pay_layout);
        rl_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.trackEvent("dxf");
                if (null != payMyselfCheckbox) {
                    payMyselfCheckbox.setChecked(!payMyselfCheckbox.isChecked());
                    saveInsteadInfo();
                }
            }
        });
        payMyselfCheckbox.setChecked(DriveInsteadManager.getInstance().payMyself);
    }

    /**
     * Codes 1 to 4 map to outset, destination, fee detail and contact. Any result other than
     * RESULT_OK is ignored, so the previous selection stays on screen.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                onOutsetSelected(data);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                onDestinationSelected(data);
            }
        } else if (requestCode == 3) { // 现金券
            if (resultCode == Activity.RESULT_OK) {
                onVoucherSelected(data);
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                onContactSelected(data);
            }
        }

    }

    /**
     * The agreement tag is shown until the first confirm tap. That tap sets the stored flag
     * whether or not the order later succeeds, but the tag stays visible on the current page
     * because nothing hides it here.
     */
    private void initConfirmButton(View contentView) {
        Button confirm = (Button) contentView.findViewById(R.id.confirm_button);
        final KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.getComponent("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        final KDPreferenceDrive kdPreferenceDrive = kdPreferenceManager.getKDPreferenceDrive();
        if (!kdPreferenceDrive.isDriveSendTagisShowed()) {
            showAgreementTag(contentView);
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid second tap is rejected with a toast instead of sending a second order.
                if (FastClickTimeUtils.isFastDoubleClick()) {
                    PLog.e(TAG, "isFastDoubleClick return ");
                    ToastUtils.show(getAttachedActivity(), R.string.drive_confirm_frequent);
                    return;
                }
                sendOrderRequest();
                KDUTManager.trackEvent("dxg");

                if (!kdPreferenceDrive.isDriveSendTagisShowed()) {
                    kdPreferenceDrive.setDriveSendTagisShowed(true);
                }
            }
        });
    }

    /**
     * Tapping the tag opens the drive service agreement page in a web view fragment.
     */
    private void showAgreementTag(View contentView) {
        TextView drive_timely_order_contentview_firsttag = (TextView) contentView.findViewById(R.id.drive_timely_order_confirmation_firsttag);
        drive_timely_order_contentview_firsttag.setVisibility(View.VISIBLE);
        drive_timely_order_contentview_firsttag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentIntent intent = SimpleWebViewFragment.openUrl(H5URLCreator.getDriveServiceAgreementURL());
                startFragment(intent);
            }
        });
    }

    /**
     * The checked state marks the row as holding a real address; the label shows the address's
     * main line.
     */
    private void initOutsetViews(View contentView) {
        RelativeLayout rlOutset = (RelativeLayout) contentView.findViewById(R.id.outset_layout);
        rlOutset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOutset();
                KDUTManager.trackEvent("dxc");
            }
        });
        outsetView = (CheckBox) contentView.findViewById(R.id.outset_view);
        if (null != outsetAddress) {
            outsetView.setChecked(true);
            outsetView.setText(outsetAddress.getMainAddr());
        }
    }

    /**
     * The label is taken from the singleton's destination, not from the destinationAddress field
     * read in onCreate.
     */
    private void initDestinationViews(View contentView) {
        RelativeLayout rlDestination = (RelativeLayout) contentView.findViewById(R.id.destination_layout);
        rlDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDestination();
                KDUTManager.trackEvent("dxd");
            }
        });
        destinationView = (CheckBox) contentView.findViewById(R.id.destination_view);
        if (null != DriveInsteadManager.getInstance().destinationAddress) {
            destinationView.setText(DriveInsteadManager.getInstance().destinationAddress.getMainAddr());
            destinationView.setChecked(true);
        }
    }

    /**
     * The estimate and vouchers are fetched only when both ends are known. Otherwise the voucher
     * row is hidden and confirm is disabled until onOutsetSelected or onDestinationSelected
     * enables it again.
     */
    private void initVoucherViews(View contentView) {
        RelativeLayout rlVoucher = (RelativeLayout) contentView.findViewById(R.id.drive_voucher_layout);
        rlVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeeDetail();
                KDUTManager.trackEvent("dxe");
            }
        });
        voucherTypeText = (TextView) contentView.findViewById(R.id.voucher_type);
        feeEstimateText = (TextView) contentView.findViewById(R.id.drive_fee_estimate);
        outsetMoreImage = (ImageView) contentView.findViewById(R.id.outset_more);
        // The arrow and the struck-through original price stay hidden until a price arrives.
        outsetMoreImage.setVisibility(View.INVISIBLE);
        originalPriceText = (TextView) contentView.findViewById(R.id.drive_total);
        originalPriceText.setVisibility(View.GONE);
        confirmTagText = (TextView) contentView.findViewById(R.id.drive_timely_order_confirm_tag);
        if (null != outsetAddress && null != destinationAddress) {
            loadPrePrice();
            requestVouchers();
        } else {
            contentView.findViewById(R.id.drive_voucher_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.confirm_button).setEnabled(false);
        }
    }

    /**
     * 选择出发地点
     */
    private void selectOutset() {
        // The current location is passed both as the current location and as the picker's starting
        // outset, and the present outset goes as favoriate_address.
        FragmentIntent frgIntent = new FragmentIntent(DriveOrderOutsetFragment.class);
        frgIntent.addFlag(33554432);
        Bundle extra = new Bundle();
        extra.putString("user_id", userId);
        extra.putString("city_name", cityName);
        extra.putSerializable("cur_loc", currentLocation);
        extra.putSerializable("initial_outset", currentLocation);
        extra.putSerializable("favoriate_address", outsetAddress);

        frgIntent.setExtra(extra);
        startFragmentForRequest(frgIntent, 1);
    }

    /**
     * 选择目的地
     */
    private void selectDestination() {
        String searchWord = destinationView.getText().toString();
        // The hint text counts as no search word, so the picker does not search for the
        // placeholder.
        if (getString(R.string.special_car_destination_hint).equals(searchWord)) {
            searchWord = null;
        }
        FragmentIntent frgIntent = new FragmentIntent(DriveOrderDestinationResetFragment.class);
        Bundle extra = new Bundle();
        extra.putString("user_id", userId);
        extra.putString("city_name", cityName);
        extra.putString("search_word", searchWord);

        frgIntent.setExtra(extra);
        startFragmentForRequest(frgIntent, 2);
    }

    // 费用明细
    private void showFeeDetail() {
        // Nothing opens until an estimate is loaded; the page is started with request code 3,
        // whose OK result only redraws the fee area.
        if (null != prePriceResponse) {
            FragmentIntent frgIntent = new FragmentIntent(DriveConfirmDetailFragment.class);
            Bundle extra = new Bundle();
            extra.putString("user_id", userId);
            extra.putString("city_name", cityName);
            extra.putSerializable("detail", prePriceResponse);
            frgIntent.setExtra(extra);
            startFragmentForRequest(frgIntent, 3);
        }
    }

    /**
     * Selecting an outset always updates its label, but the price, vouchers, confirm button and
     * singleton are refreshed only when a destination is also known.
     */
    private void onOutsetSelected(Intent intent) {
        if (intent.hasExtra("favoriate_address")) {
            outsetAddress = (FavoriateAddress) intent.getSerializableExtra("favoriate_address");
            outsetView.setText(outsetAddress.getMainAddr());
            outsetView.setChecked(true);
            if (null != outsetAddress && null != destinationAddress) {
                findViewInRoot(R.id.drive_voucher_layout).setVisibility(View.VISIBLE);
                loadPrePrice();
                requestVouchers();

                findViewInRoot(R.id.confirm_button).setEnabled(true);
                saveInsteadInfo();
            }
        }
    }

    /**
     * The voucher row is made visible as soon as a destination comes back, even if the outset is
     * still missing; confirm is enabled only when both ends exist.
     */
    private void onDestinationSelected(Intent intent) {
        if (intent.hasExtra("back_address")) {
            findViewInRoot(R.id.drive_voucher_layout).setVisibility(View.VISIBLE);
            destinationAddress = (FavoriateAddress) intent.getSerializableExtra("back_address");
            destinationView.setText(destinationAddress.getMainAddr());
            destinationView.setChecked(true);
            if (null != outsetAddress && null != destinationAddress) {
                loadPrePrice();
                requestVouchers();

                findViewInRoot(R.id.confirm_button).setEnabled(true);
                saveInsteadInfo();
            }
        }
    }

    /**
     * Redraws using whichever voucher DriveVoucherManager now holds as current; a null intent
     * leaves the layout unchanged.
     */
    private void onVoucherSelected(Intent data) {
        if (null != data) {
            resetPrePriceLayout();
        }
    }

    // 选择了联系人
    private void onContactSelected(Intent data) {
        // Shows the returned contact_name and contact_telephone and saves them to the singleton,
        // so the number becomes the contact mobile on the next send.
        if (data != null) {

            Bundle bundle = data.getExtras();
            String contactName = bundle.getString("contact_name");
            String contactTelephone = bundle.getString("contact_telephone");
            PLog.debug(TAG, "contactName:" + contactName + " contactTele:" + contactTelephone);
            contactNameText.setText(contactName);
            contactNumberText.setText(contactTelephone);
            saveInsteadInfo();
        }

    }

    /**
     * The event's response may be null, which resetPrePriceLayout shows as a failed estimate.
     */
    public void onEventMainThread(DrivePrePriceEvent event) {
        prePriceResponse = event.getResponse();
        resetPrePriceLayout();
    }

    /**
     * Clearing the response stops the fee detail page from opening with a stale price while the
     * new one loads. Each view is null-checked before it is written.
     */
    private void showPrePriceLoading() {
        prePriceResponse = null;
        if (null != feeEstimateText) {
            feeEstimateText.setVisibility(View.VISIBLE);
            feeEstimateText.setText(R.string.orderinfoverify_load_fare_predict);
        }
        if (null != confirmTagText) {
            confirmTagText.setVisibility(View.VISIBLE);
            confirmTagText.setText("");
        }
        if (null != voucherTypeText) {
            voucherTypeText.setVisibility(View.VISIBLE);
            voucherTypeText.setText("");
        }
        if (null != originalPriceText) {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText("");
        }

        if (null != outsetMoreImage) {
            outsetMoreImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callers check that both addresses are non-null first; the result arrives later as a
     * DrivePrePriceEvent.
     */
    private void loadPrePrice() {
        showPrePriceLoading();
        confirmBizManager.requestPrePrice(outsetAddress.getLat(), outsetAddress.getLng(), destinationAddress.getLat(), destinationAddress.getLng());
    }

    /**
     * Example: total 40 and a 15 voucher under NOMAL status show a struck original price of 40 and
     * an estimate of 25. A 50 voucher gives 40 − 50 = −10, clamped to 0. Under any other status
     * the estimate is simply 40. Any exception is logged and swallowed, which can leave the fee
     * area partly updated.
     */
    private void resetPrePriceLayout() {
        double totalMoney = 0;// fee
        // updateVoucherText runs first because its result decides whether the voucher is
        // subtracted, and it sets the voucher label for the current status.
        boolean isShowVoucher = updateVoucherText();
        try {
            if (null == prePriceResponse) {
                feeEstimateText.setText(R.string.drive_confirm_fee_fail);
                originalPriceText.setVisibility(View.GONE);
                outsetMoreImage.setVisibility(View.INVISIBLE);
            } else {
                outsetMoreImage.setVisibility(View.VISIBLE);
                DriveVoucherListResponse.VoucherDO voucherDO = DriveVoucherManager.getInstance().getCurrentVoucher();

                double tmpFee = prePriceResponse.getTotalMoney();
                if (isShowVoucher) {
                    originalPriceText.setVisibility(View.VISIBLE);

                    // The original price is struck through only when a voucher with money of 0 or
                    // more exists; a NOMAL status with no voucher hides it and subtracts 0.
                    if (voucherDO != null && voucherDO.getMoney() >= 0) {
                        double originalFee = prePriceResponse.getTotalMoney();
                        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        originalPriceText.getPaint().setAntiAlias(true);
                        originalPriceText.setTextColor(getResources().getColor(R.color.font_color_light_grey));
                        String originalFeeText = getString(R.string.drive_voucher_original_price_label) + FeeUtils.formatFee(originalFee) + getString(R.string.yuan);
                        originalPriceText.setText(originalFeeText);
                    } else {
                        originalPriceText.setVisibility(View.GONE);
                    }
                    totalMoney = tmpFee - (voucherDO != null ? voucherDO.getMoney() : 0);
                    if (totalMoney < 0) {
                        totalMoney = 0;
                    }
                } else {
                    originalPriceText.setVisibility(View.GONE);
                    totalMoney = tmpFee;
                }

                String text = getResources().getString(R.string.drive_feeestimate_label)
                        + FeeUtils.formatFee(totalMoney) + getResources().getString(R.string.yuan);
                feeEstimateText.setText(text);

                if (confirmTagText != null) {
                    // The memo replaces the tag text only when non-empty; otherwise the tag keeps
                    // the empty text set while loading.
                    String memo = prePriceResponse.getMemo();
                    if (!TextUtils.isEmpty(memo)) {
                        confirmTagText.setText(memo);
                    }
                }

            }
        } catch (Exception e) {
            PLog.e(TAG, "resetPrePriceLayout e--> " + e.getMessage());
        }
    }

    /**
     * Returns true only for NOMAL status, with or without a usable voucher. Clickability is
     * cleared on every call so that only the FAIL state offers a retry.
     */
    private boolean updateVoucherText() {
        DriveVoucherListResponse.VoucherDO voucherDO = DriveVoucherManager.getInstance()
                .getCurrentVoucher();
        voucherTypeText.setClickable(false);
        boolean isShowVoucher = false;
        switch (DriveVoucherManager.getInstance().getDriveVoucherStatus()) {
            case EMPTY:
                voucherTypeText.setText("");
                break;
            case NOTUSED:
                voucherTypeText.setText(R.string.drive_voucher_status_notuse);
                break;
            case UNAVAILABLE:
                voucherTypeText.setText(R.string.drive_voucher_status_unable);
                break;
            case FAIL:
                voucherTypeText.setText(R.string.drive_voucher_status_fail);
                voucherTypeText.setClickable(true);
                // Retrying shows loading text and requests the voucher list again; the label is
                // replaced when the page is redrawn next.
                voucherTypeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voucherTypeText.setText(R.string.drive_cupon_loading);
                        requestVouchers();
                    }
                });
                break;
            case NOMAL:
                if (null != voucherDO && voucherDO.getMoney() >= 0) {
                    isShowVoucher = true;
                    double voucherMoney = voucherDO.getMoney();
                    // The label never shows more than the fare. For example, a 50 voucher on a 40
                    // estimate reads as 40, matching the clamped total of 0 in
                    // resetPrePriceLayout.
                    if (prePriceResponse != null && voucherMoney > prePriceResponse.getTotalMoney()) {
                        voucherMoney = prePriceResponse.getTotalMoney();
                    }
                    String text = getString(R.string.drive_voucher_label) + FeeUtils.formatFee(voucherMoney) + getString(R.string.yuan);
                    voucherTypeText.setText(text);
                } else {
                    voucherTypeText.setText(R.string.drive_voucher_status_notuse);
                    originalPriceText.setVisibility(View.GONE);
                    isShowVoucher = true;
                }

                break;
            default:
        }

        return isShowVoucher;
    }

    private void sendOrderRequest() {
        PLog.debug(TAG, "sendOrderRequest: " + System.currentTimeMillis());
        Passenger passenger = OrderInfoManager.getInstance().getPassenger();
        // Stays 0 when no voucher is current.
        long voucherId = 0;
        DriveVoucherListResponse.VoucherDO voucherDO = DriveVoucherManager.getInstance()
                .getCurrentVoucher();
        if (null != voucherDO) {
            voucherId = voucherDO.getVoucherId();
        }


        // Both addresses are read without null checks; the confirm button is enabled only after
        // both are set.
        DriveSendOrderInfo driveSendOrderInfo = new DriveSendOrderInfo();
        driveSendOrderInfo.setEndLat(destinationAddress.getLat());
        driveSendOrderInfo.setEndLng(destinationAddress.getLng());
        driveSendOrderInfo.setEndPoiAddress(nullToEmpty(destinationAddress.getVoiceAddr()));
        driveSendOrderInfo.setEndPoiName(nullToEmpty(destinationAddress.getMainAddr()));
        driveSendOrderInfo.setOtherFee(0.0);
        driveSendOrderInfo.setPid(passenger.id);
        driveSendOrderInfo.setStartLat(outsetAddress.getLat());
        driveSendOrderInfo.setStartLng(outsetAddress.getLng());
        driveSendOrderInfo.setStartPoiAddress(nullToEmpty(outsetAddress.getVoiceAddr()));
        driveSendOrderInfo.setStartPoiName(nullToEmpty(outsetAddress.getMainAddr()));
        driveSendOrderInfo.setVoucherId(voucherId);
        // The order info is built before these checks, but nothing is sent if the contact views
        // are missing or the number is empty.
        if (null == payMyselfCheckbox || null == contactNumberText) {
            ToastUtils.show(getActivity(), R.string.drive_mobile_error);
            PLog.debug(TAG, "mPayMyselfCheckbox == null || mContactNumberTextBox == null");
            return;
        }
        if (null == contactNumberText.getText() || "".equals(contactNumberText.getText())) {

            ToastUtils.show(getActivity(), R.string.drive_mobile_error);
            return;
        }

        // 是否帮我付款
        driveSendOrderInfo
                .setHelpPayChannel(payMyselfCheckbox.isChecked() ? 1 : 2);

        driveSendOrderInfo.setHelpFlag(1);
        //发送给谁
        driveSendOrderInfo.setContactMob(contactNumberText.getText().toString());
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.getComponent("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // The publish position is the last stored location; if none is stored, those fields are
        // left unset.
        KDLatLng kdLatLng = kdPreferenceManager.getKDPreferenceDefault().getLastLatLng();
        if (null != kdLatLng) {
            driveSendOrderInfo.setPublishLat(kdLatLng.getLat());
            driveSendOrderInfo.setPublishLng(kdLatLng.getLng());
        }
        // The progress dialog is dismissed in the DriveSendorderEvent handler.
        showProgressDialog(getResources().getString(R.string.drive_sendorder_sending));
        confirmBizManager.sendOrder(TAG, driveSendOrderInfo);
    }

    /**
     * Keeps POI names and addresses in the order as empty strings rather than null.
     */
    private String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public void onEventMainThread(DriveSendorderEvent event) {
        // The dialog is dismissed for any send event, but only events tagged with this page's TAG
        // are acted on.
        dismissProgressDialog();
        if (DriveInsteadOrderConfirmFragment.TAG.equals(event.getFragmentTag())) {
            DriveError error = event.getDriveError();
            if (null != error) {
                // 有待付款订单未完成
                if (error.getCode() == 170000) {
                    DriveAccountManager.getInstance().getOverDueOrders();
                } else {
                    ToastUtils.show(getAttachedActivity(), "" + error.getMsg());
                    return;
                }
            } else {
                DriveSendOrderResponse response = event.getResponse();
                DriveSendOrderInfo driveSendOrderInfo = event.getOrderInfo();

                if (null != response && null != driveSendOrderInfo) {
                    // A response with nonzero status counts as a rejected order and shows the
                    // server's toast text.
                    if (response.getStatus() != 0) {
                        showToast("" + response.getToast());
                        return;
                    }
                    Order order = new Order(response.getOid());
                    order.startLat = driveSendOrderInfo.getStartLat();
                    order.startLng = driveSendOrderInfo.getStartLng();
                    order.endLat = driveSendOrderInfo.getEndLat();
                    order.endLng = driveSendOrderInfo.getEndLng();
                    order.orderId = response.getOid();
                    order.passengerId = driveSendOrderInfo.getPid();
                    order.sendTime = response.getPbTime();

                    order.contactMobile = driveSendOrderInfo.getContactMob();
                    order.helpFlag = driveSendOrderInfo.getHelpFlag();
                    order.helpPayChannel = driveSendOrderInfo.getHelpPayChannel();

                    KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.getComponent("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    KDPreferenceDrive kdPreferenceDrive = kdPreferenceManager.getKDPreferenceDrive();
                    // The send time is stored with the order id so the start of the order can be
                    // recovered later.
                    DriveOrderStartTime driveOrderStartTime = new DriveOrderStartTime(System.currentTimeMillis(), order.orderId);
                    kdPreferenceDrive.setDriveOrderStartTime(driveOrderStartTime);

                    // The order is registered with OrderInfoManager before the waiting page opens,
                    // and the order info is passed on under bundle_key_sendorder.
                    OrderInfoManager.getInstance().newOrder(order);
                    FragmentIntent intent = new FragmentIntent(WaitingForOrderAcceptFragment.class);
                    intent.addFlag(100663296);
                    Bundle args = new Bundle();
                    args.putSerializable("bundle_key_sendorder", driveSendOrderInfo);
                    args.putBoolean("extra_return_homepage", true);
                    intent.setExtra(args);
                    startFragment(intent);
                    // The addresses are saved only after a successful send.
                    saveAddresses(driveSendOrderInfo);

                } else {
                    showToast(getResources().getString(R.string.drive_sendorder_fail));
                    return;
                }
            }
        }
    }

    /**
     * The outset is saved as type 1 and the destination as type 2 with the current GMT+8 time.
     * Each is saved under its own city, and the sync then uses the page's cityName.
     */
    private void saveAddresses(DriveSendOrderInfo driveSendOrderInfo) {
        FavoriateAddressManager favoriateAddressManager = FavoriateAddressManager.getInstance();

        outsetAddress.setUserId(userId);
        outsetAddress.setAddrType(1);
        favoriateAddressManager.saveOutsetAddress(userId, outsetAddress.getCity(), outsetAddress);

        destinationAddress.setUserId(userId);
        destinationAddress.setUpdateTime(TimeUtils.getNowGmt8Millis());
        destinationAddress.setAddrType(2);
        favoriateAddressManager.saveDestinationAddress(userId, destinationAddress.getCity(), destinationAddress);

        favoriateAddressManager.syncAddresses(userId, cityName);
    }

    /**
     * The fee area is redrawn even on error so the voucher label reflects the new status (FAIL
     * shows the retry text), and then any error message is shown.
     */
    public void onEventMainThread(DriveVoucherRefreshEvent event) {
        resetPrePriceLayout();
        PLog.debug(TAG, "DriveVoucherRefreshEvent");
        DriveError error = event.getDriveError();
        if (null != error) {
            ToastUtils.show(getAttachedActivity(), "" + error.getMsg());
        }

    }

    public void onEventMainThread(final OrderUpdateEvent event) {
        // Only details queried with this page's TAG are handled, and only after an overdue record
        // has arrived, so unrelated order updates open no dialog.
        if (!TextUtils.isEmpty(event.action) && event.action.equals(TAG)) {
            final Order order = event.order;
            if (null != order && overDue != null) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), new CustomAlertDialogDisplayTransListener() {
                    @Override
                    public void onShow(CustomAlertDialog customAlertDialog) {

                    }

                    @Override
                    public void onDismiss(CustomAlertDialog customAlertDialog) {

                    }
                });
                builder.setShowExitButton(true);
                View view = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.drive_overdue_dialog_content, null);
                TextView tip = (TextView) view.findViewById(R.id.drive_overdue_alert_msg);
                TextView tv_overduetime = (TextView) view.findViewById(R.id.dirve_overdue_dialog_content_time);
                TextView tv_overduetotal = (TextView) view.findViewById(R.id.dirve_overdue_dialog_content_money);
                builder.setCustomView(view);


                builder.setNegativeButtonRes(R.string.drive_dialog_overdue_pay);
                // The positive button does nothing. The pay button opens the page that
                // DriveJumpIntentManager picks for the overdue order, if it returns one.
                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onPositiveClick(CustomAlertDialog customDialog) {

                    }

                    @Override
                    public void onNegativeClick(CustomAlertDialog customDialog) {
                        FragmentIntent intent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(order, getAttachedActivity(), false);
                        if (null != intent) {
                            intent.addFlag(33554432);
                            intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                            startFragment(intent);
                        }
                    }
                });

                // The order time is shown in the device's default time zone.
                Calendar calender = Calendar.getInstance();
                calender.setTimeInMillis(overDue.getOrderTime());
                // Calendar months are zero-based, so 1 is added: January gives 0 + 1 = 1.
                int month = calender.get(Calendar.MONTH) + 1;
                int day = calender.get(Calendar.DATE);

                String hour = "" + calender.get(Calendar.HOUR_OF_DAY);
                // Single-digit hours and minutes are zero-padded, so 9:05 is shown as "09:05".
                if(calender.get(Calendar.HOUR_OF_DAY)>=0 && calender.get(Calendar.HOUR_OF_DAY)<10) {
                    hour="0"+hour;
                }
                String minu = "" + calender.get(Calendar.MINUTE);
                if(calender.get(Calendar.MINUTE)>=0 && calender.get(Calendar.MINUTE)<10) {
                    minu="0"+minu;
                }
                if (null != overDueAlertMsg && !overDueAlertMsg.isEmpty()) {
                    tip.setText(overDueAlertMsg);
                }

                tv_overduetime.setText(month + getString(R.string.date_month) + day + getString(R.string.date_day) + "    " + hour + ":" + minu);
                // The accrued amount is divided by 100 before formatting, for example 2550 becomes
                // 25.5.
                tv_overduetotal.setText(FeeUtils.formatFee(overDue.getAccuredMoney() / (double) 100));
                builder.show();
            }
        }
    }

    /**
     * A response without unPayed is ignored. Otherwise the overdue record and its message are kept
     * for the dialog, and the order detail is queried under TAG so that the OrderUpdateEvent
     * handler picks it up.
     */
    public void onEventMainThread(DriveOverDueResponse response) {
        if (null != response && null != response.unPayed) {
            overDue = response.unPayed;
            overDueAlertMsg = overDue.getAlertMsg();
            OrderInfoManager.getInstance().queryOrderDetail(TAG, overDue.getOrderId());
        }
    }

    /**
     * Sliding the page away hides the keyboard before the fragment closes.
     */
    private void initSlidingLayout(View contentView) {
        SlidingLayout slidingLayout = (SlidingLayout) contentView.findViewById(R.id.sliding_layout);
        slidingLayout.setOnSlidingLayoutCancelListener(new SlidingLayout.OnSlidingLayoutCancelListener() {
            @Override
            public void onSlidingLayoutCancel(SlidingLayout slidingLayout) {
                KDUTManager.trackEvent("dxh");
                hideSoftInput();
                finishFragment();
            }
        });
    }

    /**
     * Writes the current choices to the singleton so that onCreate, initContactViews, initPayViews
     * and initDestinationViews restore them next time. It skips saving until the contact views
     * exist. The number saved is whatever is shown, including the user's own mobile used as the
     * fallback.
     */
    private void saveInsteadInfo() {
        if (null != contactNameText && null != contactNumberText) {
            PLog.debug("demo_user","保存信息 save");
            DriveInsteadManager.getInstance().outsetAddress = outsetAddress;
            DriveInsteadManager.getInstance().destinationAddress = destinationAddress;
            DriveInsteadManager.getInstance().contactName = contactNameText.getText().toString();
            DriveInsteadManager.getInstance().contactNumber = contactNumberText.getText().toString();
            DriveInsteadManager.getInstance().payMyself = payMyselfCheckbox.isChecked();
        }
    }
}
