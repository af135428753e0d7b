/*
 * Shows the passenger wallet screen. It has rows for vouchers, coupons, points and red papers, a
 * special-car block with a credit card state and an invoice balance, and a drive block with an
 * invoice amount and an auto-pay state. onViewCreated binds the rows, paints what cached
 * preferences already hold, then starts the loads: three HTTP requests answered by listeners here,
 * and two manager queries answered through EventManager events. Each answer stores its response,
 * sets one HttpStatus field and calls refreshAllIfLoaded, which repaints every row once no status
 * is LOADING and writes fresh data back into preferences and the user session. Clicks open
 * sub-pages, and page results, resumes and account events repaint only the rows they affect.
 */
package com.mivalio.ui.taxi.fragments.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.SupportCityEntity;
import com.mivalio.biz.drive.DriveGlobalConfig;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.payment.DriveAutoPayManager;
import com.mivalio.biz.drive.wallet.DriveInvoiceManager;
import com.mivalio.biz.taxi.managers.TaxiCuponManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceNew;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.CreditCardEvent;
import com.mivalio.bridge.eventbus.account.SpecialCarInvoiceEvent;
import com.mivalio.bridge.eventbus.drive.DriveAccountLoginEvent;
import com.mivalio.bridge.eventbus.drive.DriveAutoPayChannelEvent;
import com.mivalio.bridge.eventbus.drive.DriveCanReceiptAmountEventBus;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.account.request.AccountUserLevelInfoRequest;
import com.mivalio.bridge.http.account.request.RedPaperRequest;
import com.mivalio.bridge.http.drive.response.DriveAutoPayChannelsResponse;
import com.mivalio.bridge.http.drive.response.DriveCanReceiptAmountResponse;
import com.mivalio.bridge.http.specialcar.request.QueryDfUserInfoRequest;
import com.mivalio.bridge.http.specialcar.response.ClientQueryDfUserInfoResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.response.QueryDfUserInfoResponse;
import com.mivalio.bridge.http.taxi.response.AlipayRedPaperResponseBean;
import com.mivalio.bridge.http.taxi.response.UserInfoLevelResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.wallet.DriveInvoiceFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBindingFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardUnBindingFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

import java.util.List;

/**
 * Registers with EventManager in onViewCreated and unregisters in onDestroyView, so the
 * onEventMainThread handlers only run while the view exists. It is also the click listener for the
 * back button and every clickable row.
 */
public class KDWalletFragment extends KDBasePublishFragment implements View.OnClickListener {
    /**
     * Used as the tag of every HTTP send here and of the HttpCancelEvent posted in onDetach, which
     * ties those requests to that event; also the PLog tag.
     */
    private static final String TAG = KDWalletFragment.class.getSimpleName();

    private TextView titleText;
    private ImageView backButton;

    private LinearLayout voucherItem;
    private LinearLayout couponItem;
    private LinearLayout creditCardItem;
    private LinearLayout specialCarInvoiceItem;
    private LinearLayout redPaperItem;
    private LinearLayout pointItem;

    private ImageView voucherArrow;
    private ImageView pointArrow;
    private ImageView creditCardArrow;
    private ImageView invoiceArrow;
    private ImageView couponArrow;

    private TextView voucherText;
    private TextView couponText;
    private TextView creditCardStateText;
    private TextView specialCarInvoiceText;
    private TextView redPaperText;
    private TextView pointText;

    private LinearLayout specialCarLayout;
    private LinearLayout driveLayout;
    private LinearLayout autoPayItem;
    private TextView autoPayStateText;
    private ImageView autoPayArrow;
    /**
     * Set when the auto-pay row opens its binding page. onResumed sees it, re-queries the auto-pay
     * channels once and clears it, so the state text reflects any binding done on that page.
     */
    private boolean autoPayBinding;

    private RelativeLayout driveInvoiceSpace;
    private LinearLayout driveInvoiceItem;
    private TextView driveInvoiceText;
    private ImageView driveInvoiceArrow;
    /**
     * Drive account pid recorded by getDriveInvoice. It stays 0 until a valid drive user is found
     * and is passed as user_id to the drive invoice page.
     */
    private long driveUserId;
    /**
     * True only when the stored support city exists and supports driving. It forces the drive
     * invoice row visible and is required before the auto-pay row can show.
     */
    private boolean driveEntranceEnable;
    /**
     * Drive invoice amount in the unit DriveUtils.fenToYuan takes. It is filled from the receipt
     * event and replaced by the amount the drive invoice page returns.
     */
    private long invoiceBalance;
    /**
     * Receipt count from the receipt event; any value above 0 reveals the drive invoice row even
     * with the drive entrance disabled.
     */
    private int hasReceipt;

    /**
     * Load state of each source refreshAllIfLoaded waits on. Each starts null, and only LOADING
     * holds the refresh back; null, SUCCESS and FAILED all let it run.
     */
    private HttpStatus userLevelStatus;
    private HttpStatus redPaperStatus;
    private HttpStatus specialCarStatus;
    private HttpStatus receiptStatus;
    private HttpStatus autoPayStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kd_wallet, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = (TextView) findViewInRoot(R.id.titlebarTV);
        titleText.setText(R.string.kd_wallet);

        backButton = (ImageView) findViewInRoot(R.id.titlebarLeftButton);
        backButton.setOnClickListener(this);

        voucherItem = (LinearLayout) findViewInRoot(R.id.item_voucher);
        couponItem = (LinearLayout) findViewInRoot(R.id.item_coupon);
        creditCardItem = (LinearLayout) findViewInRoot(R.id.item_credit_card);
        specialCarInvoiceItem = (LinearLayout) findViewInRoot(R.id.item_sp_car_invoice);
        redPaperItem = (LinearLayout) findViewInRoot(R.id.item_red_paper);

        voucherItem.setOnClickListener(this);
        couponItem.setOnClickListener(this);
        creditCardItem.setOnClickListener(this);
        specialCarInvoiceItem.setOnClickListener(this);
        redPaperItem.setOnClickListener(this);

        voucherArrow = (ImageView) findViewInRoot(R.id.arrow_voucher);
        pointArrow = (ImageView) findViewInRoot(R.id.arrow_point);
        creditCardArrow = (ImageView) findViewInRoot(R.id.arrow_credit_card_state);
        invoiceArrow = (ImageView) findViewInRoot(R.id.arrow_invoice);
        couponArrow = (ImageView) findViewInRoot(R.id.arrow_coupon);

        voucherText = (TextView) findViewInRoot(R.id.tv_voucher);
        couponText = (TextView) findViewInRoot(R.id.tv_coupon);
        creditCardStateText = (TextView) findViewInRoot(R.id.tv_credit_card_state);
        specialCarInvoiceText = (TextView) findViewInRoot(R.id.tv_sp_car_invoice);
        redPaperText = (TextView) findViewInRoot(R.id.tv_red_paper);
        pointText = (TextView) findViewInRoot(R.id.tv_point);

        pointItem = (LinearLayout) findViewInRoot(R.id.item_point);
        pointItem.setOnClickListener(this);
        specialCarLayout = (LinearLayout) findViewInRoot(R.id.layout_sp_car);
        driveLayout = (LinearLayout) findViewInRoot(R.id.layout_drive);

        autoPayItem = (LinearLayout) findViewInRoot(R.id.item_auto_pay);
        autoPayItem.setOnClickListener(this);
        autoPayStateText = (TextView) findViewInRoot(R.id.auto_pay_state);
        autoPayArrow = (ImageView) findViewInRoot(R.id.arrow_auto_pay_state);

        driveInvoiceSpace = (RelativeLayout) findViewInRoot(R.id.drive_invoice_space);
        driveInvoiceItem = (LinearLayout) findViewInRoot(R.id.item_drive_invoice);
        driveInvoiceItem.setOnClickListener(this);
        driveInvoiceText = (TextView) findViewInRoot(R.id.tv_drive_invoice);
        driveInvoiceArrow = (ImageView) findViewInRoot(R.id.drive_invoice_img);

        // Special-car rows show, and the special-car info is requested, only when the stored flag
        // enables that service. Otherwise specialCarStatus stays null and never blocks the
        // refresh.
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        final KDPreferenceSpecialCar kdPereferenceSpecialCar = kdPreferenceManager.getKDPereferenceSpecialCar();
        boolean specialcarEnable = kdPereferenceSpecialCar.isSpecialcarEnable();

        if (specialcarEnable) {
            specialCarLayout.setVisibility(View.VISIBLE);
            loadSpecialCarUserInfo();
        } else {
            specialCarLayout.setVisibility(View.GONE);
        }

        KDPreferenceManager mKDPreferenceManager = (KDPreferenceManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // The drive entrance needs a stored support city that supports driving. When it does, the
        // drive section and invoice row show now, before any amount is known; otherwise
        // checkDriveInvoiceEntrance waits for the receipt event.
        if (mKDPreferenceManager.getKDPreferenceDrive().getSupportCity() != null &&
                mKDPreferenceManager.getKDPreferenceDrive().getSupportCity().isSupportDrive()) {
            driveEntranceEnable = true;
            checkDriveInvoiceEntrance();
        }
        PLog.logDebug(TAG, "driveEntranceEnable:" + driveEntranceEnable);
        // Paints the red-paper row from the cached response first, so a bound account sees its
        // last known count before the network answers. Nothing here hides the row; refreshRedPaper
        // decides that later.
        AlipayRedPaperResponseBean alipayRedPaperBean = kdPreferenceManager.getKDPreferenceNew().getAlipayRedPaperBean();
        if (alipayRedPaperBean != null && alipayRedPaperBean.getResult() != null) {
            AlipayRedPaperResponseBean.RedPaperBean resultBen = alipayRedPaperBean.getResult();
            if (resultBen != null) {
                if (resultBen.getIsbind() == 1) {
                    redPaperItem.setVisibility(View.VISIBLE);
                    if (resultBen.getRedEnvelopeNum() == 0) {
                        redPaperText.setText(R.string.account_alipay_red_paper_nums_zero);
                        redPaperText.setTextColor(getResources().getColor(R.color.text_light_gray));
                    } else {
                        redPaperText.setText(resultBen.getRedEnvelopeNum() + getString(R.string.account_alipay_red_paper_nums));
                        redPaperText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
            }
        }
        // getUserLevelInfo and loadSpecialCarUserInfo mark their status LOADING; the other loads
        // leave theirs as they are. So refreshAllIfLoaded can run as soon as the LOADING ones
        // settle, and it runs again on each later answer.
        getUserLevelInfo();
        getAlipayRedPapers();
        getDriveAutoPayChannel();
        getDriveInvoice();

        // Registration follows the drive queries. The receipt and auto-pay answers reach this
        // fragment only as events, through the onEventMainThread handlers.
        EventManager.register(this);

        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // Hides the special-car invoice row for passengers flagged by isHongkongPassenger,
        // whatever the special-car setting says.
        if (userSession.isHongkongPassenger()) {
            specialCarInvoiceItem.setVisibility(View.GONE);
        }
    }

    /**
     * Latest user-level answer; null until one arrives, and left as it was when a request fails.
     */
    private UserInfoLevelResponse userLevelResponse;

    /**
     * Sends the level request for the session pid. Success stores the response and failure keeps
     * the previous one; both report to refreshAllIfLoaded.
     */
    private void getUserLevelInfo() {
        userLevelStatus = HttpStatus.LOADING;
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        String pid = userSession.getUser().getPid();
        AccountUserLevelInfoRequest userInfoRequest = new AccountUserLevelInfoRequest(pid);
        kdHttpManager.send(TAG, userInfoRequest, new KDHttpManager.KDHttpListener<UserInfoLevelResponse>() {
            @Override
            public void onResult(UserInfoLevelResponse response) {
                userLevelResponse = response;
                userLevelStatus = HttpStatus.SUCCESS;
                refreshAllIfLoaded();
            }

            @Override
            public void onError(int errorCode) {
                userLevelStatus = HttpStatus.FAILED;
                refreshAllIfLoaded();
            }
        }, UserInfoLevelResponse.class);
    }

    /**
     * Requests red-paper data for the session pid. It never marks redPaperStatus LOADING, so it
     * does not hold back refreshAllIfLoaded.
     */
    private void getAlipayRedPapers() {
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        String pid = userSession.getUser().getPid();
        RedPaperRequest request = new RedPaperRequest();
        request.setPid(pid);
        KDHttpManager httpTaskManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpTaskManager.send(TAG, request, new KDHttpManager.KDHttpListener<AlipayRedPaperResponseBean>() {
            @Override
            public void onResult(AlipayRedPaperResponseBean response) {
                redPaperResponse = response;
                redPaperStatus = HttpStatus.SUCCESS;
                refreshAllIfLoaded();
            }

            @Override
            public void onError(int errorCode) {
                redPaperStatus = HttpStatus.FAILED;
                refreshAllIfLoaded();
            }
        }, AlipayRedPaperResponseBean.class);
    }

    /**
     * Special-car user info answer. It is null while loading, after a failure or when the service
     * is disabled, and then the load-time refresh blanks the credit card and invoice rows.
     */
    private ClientQueryDfUserInfoResponse specialCarUserInfo;

    /**
     * Queries special-car user info with the session pid as uid and the session mobile number.
     */
    private void loadSpecialCarUserInfo() {
        specialCarStatus = HttpStatus.LOADING;

        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        String pid = userSession.getUser().getPid();

        QueryDfUserInfoRequest request = new QueryDfUserInfoRequest();
        request.setUid(pid);
        request.setUmob(userSession.getMob());
        KDHttpManager httpTaskManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpTaskManager.send(TAG, request, new KDHttpManager.KDHttpListener<ClientQueryDfUserInfoResponse>() {
            @Override
            public void onResult(ClientQueryDfUserInfoResponse response) {
                specialCarUserInfo = response;
                specialCarStatus = HttpStatus.SUCCESS;
                refreshAllIfLoaded();
            }

            @Override
            public void onError(int errorCode) {
                specialCarStatus = HttpStatus.FAILED;
                refreshAllIfLoaded();
            }
        }, ClientQueryDfUserInfoResponse.class);
    }

    /**
     * Gate that repaints everything. It returns early if the fragment is no longer added, because
     * the rows then call getResources and getString. It also returns while any status is LOADING.
     * Example: the level answer is SUCCESS and special car is still LOADING when the red-paper
     * answer arrives, so nothing is drawn; the special-car answer then triggers all five
     * refreshes.
     */
    private void refreshAllIfLoaded() {
        if (!isAdded()) {
            return;
        }
        if (userLevelStatus == HttpStatus.LOADING) {
            return;
        }
        if (redPaperStatus == HttpStatus.LOADING) {
            return;
        }
        if (specialCarStatus == HttpStatus.LOADING) {
            return;
        }
        if (receiptStatus == HttpStatus.LOADING) {
            return;
        }
        if (autoPayStatus == HttpStatus.LOADING) {
            return;
        }
        // refreshAutoPay must set autoPayItem visibility before refreshDriveInvoice reads it.
        // refreshDriveInvoice uses it to hide the whole drive section or show the spacer.
        refreshUserLevel(userLevelResponse);
        refreshRedPaper(redPaperResponse);
        saveSpecialCarInfo();
        refreshAutoPay();
        refreshDriveInvoice();
    }

    /**
     * Copies the special-car answer into preferences for later refreshes and other pages: the used
     * flag, the bill balance, and card status 1 when the card list has entries, 0 when it is empty
     * or null. With no answer nothing is written, yet both rows still refresh.
     */
    private void saveSpecialCarInfo() {
        if (specialCarUserInfo != null) {
            QueryDfUserInfoResponse result = specialCarUserInfo.getResult();
            if (result != null) {
                KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                KDPreferenceSpecialCar kdPereferenceSpecialCar = kdPreferenceManager.getKDPereferenceSpecialCar();
                kdPereferenceSpecialCar.setIfSpecialCarUsed(result.getDfcarUsed());
                kdPereferenceSpecialCar.setInvoiceBalance(result.getBillBalance());

                List<KdCreditCardBean> cardInfos = result.getCardInfos();
                if (cardInfos != null) {
                    kdPereferenceSpecialCar.setCreditCardStatus(cardInfos.isEmpty() ? 0 : 1);
                } else {
                    kdPereferenceSpecialCar.setCreditCardStatus(0);
                }
            }
        }
        // Passing true blanks both rows when no special-car answer is held, so older preference
        // values are not shown.
        refreshCreditCard(true);
        refreshSpecialCarInvoice(true);
    }

    /**
     * Shows the arrow at once. With a receipt answer it paints the amount, then tidies the drive
     * section: hidden when both the invoice and auto-pay rows are gone, spacer shown when both are
     * visible, otherwise unchanged.
     */
    private void refreshDriveInvoice() {
        driveInvoiceArrow.setVisibility(View.VISIBLE);
        // No receipt answer held (not yet arrived or never successful): the amount text is cleared
        // and the section layout is left alone.
        if (receiptAmountResponse == null) {
            String invoiceAmount = new StringBuilder().toString();
            driveInvoiceText.setText(invoiceAmount);
        } else {
            invoiceBalance = receiptAmountResponse.getAmount();
            setDriveInvoiceAmount(invoiceBalance);
            if (driveInvoiceItem.getVisibility() == View.GONE && autoPayItem.getVisibility() == View.GONE) {
                driveLayout.setVisibility(View.GONE);
            } else if (driveInvoiceItem.getVisibility() == View.VISIBLE && autoPayItem.getVisibility() == View.VISIBLE) {
                driveInvoiceSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the amount through DriveUtils.fenToYuan and CommonFormater.formatDouble and appends the
     * yuan string. Zero or negative is gray, positive is black. Also used when the drive invoice
     * page returns a new amount.
     */
    private void setDriveInvoiceAmount(long amount) {
        String amountStr = CommonFormater.formatDouble(DriveUtils.fenToYuan(amount));
        String yuan = getString(R.string.yuan);
        driveInvoiceText.setText(amountStr + yuan);
        if (amount <= 0) {
            driveInvoiceText.setTextColor(getResources().getColor(R.color.text_light_gray));
        } else {
            driveInvoiceText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Only ever shows the drive invoice row, never hides it. An enabled entrance always shows it;
     * otherwise the amount or receipt count must be above 0. Example: entrance off, amount 0 and
     * hasReceipt 2 shows it. The spacer follows the auto-pay row's current visibility.
     */
    private void checkDriveInvoiceEntrance() {
        PLog.logDebug(TAG, "checkDriveInvoiceEntrance"
                + " driveEntranceEnable:" + driveEntranceEnable
                + " amount:" + invoiceBalance
                + " hasReceipt:" + hasReceipt);
        if (driveEntranceEnable) {
            driveLayout.setVisibility(View.VISIBLE);
            if (autoPayItem.getVisibility() == View.GONE) {
                driveInvoiceSpace.setVisibility(View.GONE);
            } else {
                driveInvoiceSpace.setVisibility(View.VISIBLE);
            }
            driveInvoiceItem.setVisibility(View.VISIBLE);
        } else {
            if (invoiceBalance > 0 || hasReceipt > 0) {
                driveLayout.setVisibility(View.VISIBLE);
                if (autoPayItem.getVisibility() == View.GONE) {
                    driveInvoiceSpace.setVisibility(View.GONE);
                } else {
                    driveInvoiceSpace.setVisibility(View.VISIBLE);
                }
                driveInvoiceItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the auto-pay row only with the drive entrance enabled and at least one channel in the
     * answer. The flags fold over all channels: any bound channel gives the open text. With none
     * bound, any channel that allows opening gives the not-open text; otherwise the row hides.
     */
    private void refreshAutoPay() {
        if (driveEntranceEnable) {
            if (autoPayChannelsResponse != null && autoPayChannelsResponse.passengerFastPayStatuses != null
                    && autoPayChannelsResponse.passengerFastPayStatuses.length > 0) {
                if (driveLayout.getVisibility() == View.GONE) {
                    driveLayout.setVisibility(View.VISIBLE);
                }
                autoPayItem.setVisibility(View.VISIBLE);
                autoPayArrow.setVisibility(View.VISIBLE);
                boolean isUnbind = true;
                boolean isVisible = false;
                boolean isFirstOpen = false;
                // Example: channels {bound false, first true, allow true} and {bound false, first
                // false, allow false} end with isUnbind true, isVisible true and isFirstOpen true,
                // so the configured tip shows if it is not empty.
                for (DriveAutoPayChannelsResponse.payChannel payChannel : autoPayChannelsResponse.passengerFastPayStatuses) {
                    if (payChannel.bindFastPay) {
                        isUnbind = false;
                    }
                    if (payChannel.firstFastPay) {
                        isFirstOpen = true;
                    }
                    if (payChannel.allowOpen) {
                        isVisible = true;
                    }
                }
                if (!isUnbind) {
                    autoPayStateText.setText(getString(R.string.drive_auto_pay_open));
                    autoPayStateText.setTextColor(getResources().getColor(R.color.text_black));
                } else {
                    if (isVisible) {
                        if (isFirstOpen) {
                            // The tip comes from DriveGlobalConfig; an empty tip falls back to the
                            // same not-open text used when no channel is a first opening.
                            String alipayAutoPayOpenTip = DriveGlobalConfig.getmAlipayAutoPayOpenTip();
                            if (!TextUtils.isEmpty(alipayAutoPayOpenTip)) {
                                autoPayStateText.setText(alipayAutoPayOpenTip);
                                autoPayStateText.setTextColor(Color.parseColor("#ff5d1e"));
                            } else {
                                autoPayStateText.setText(getString(R.string.drive_auto_pay_not_open));
                                autoPayStateText.setTextColor(Color.parseColor("#ff5d1e"));
                            }
                        } else {
                            autoPayStateText.setText(getString(R.string.drive_auto_pay_not_open));
                            autoPayStateText.setTextColor(Color.parseColor("#ff5d1e"));
                        }
                    } else {
                        // No channel is bound or allows opening, so the row is removed.
                        autoPayItem.setVisibility(View.GONE);
                    }
                }
            } else {
                // A missing or empty answer, including after a failed query, hides the row.
                autoPayItem.setVisibility(View.GONE);
            }
        } else {
            autoPayItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks go ahead only when canHandleView accepts this view with the 1000L argument.
        // Several branches also report their own GardeviaUploader and KDUTManager event codes.
        if (canHandleView(v, 1000L)) {
            if (v == voucherItem) {
                FragmentIntent intent = SimpleWebViewFragment.openWithHelp(H5URLCreator.getUserVoucherURL(),
                        H5URLCreator.getVoucherRule());
                intent.addFlag(33554432);
                startFragment(intent);
                GardeviaUploader.onEvent("MOb");
                KDUTManager.sendEvent("MEb");
            } else if (v == couponItem) {
                FragmentIntent intent = SimpleWebViewFragment.openWithHelp(H5URLCreator.getUserCouponURL(),
                        H5URLCreator.getMeituanIntroduceURL());
                intent.addFlag(33554432);
                startFragment(intent);
                GardeviaUploader.onEvent("MOc");
                KDUTManager.sendEvent("MEd");
            } else if (v == creditCardItem) {
                openCreditCardPage();
                GardeviaUploader.onEvent("MOd");
                KDUTManager.sendEvent("MEf");
            } else if (v == specialCarInvoiceItem) {
                openSpecialCarInvoicePage();
                GardeviaUploader.onEvent("MOe");
                KDUTManager.sendEvent("MEh");
            } else if (v == redPaperItem) {
                GardeviaUploader.onEvent("MOf");
                KDUTManager.sendEvent("MEe");
                // Unlike the voucher, coupon and point pages, the red-paper page starts without
                // the extra flag.
                FragmentIntent alipayFragment = SimpleWebViewFragment.openWithHelp(H5URLCreator.getAlipayRedPaperURL(),
                        H5URLCreator.getAlipayRedPaperRule());
                startFragment(alipayFragment);
            } else if (v == backButton) {
                navigateBack();
            } else if (v == pointItem) {
                // The point page carries a help title and its own slide transition.
                FragmentIntent intent = SimpleWebViewFragment.openWithHelpTitle(H5URLCreator.getUserScoreURL(), H5URLCreator.getScoreMallhelpURL(),
                        getAttachedActivity().getString(R.string.kdwallet_point_rule));
                intent.addFlag(33554432);
                intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out));
                startFragment(intent);
            } else if (driveInvoiceItem == v) {
                // A zero balance is replaced by the held receipt amount, if an answer is held. A
                // nonzero balance, such as one the invoice page returned, is passed on as is.
                if (invoiceBalance == 0 && receiptAmountResponse != null) {
                    invoiceBalance = receiptAmountResponse.getAmount();
                }
                FragmentIntent intent = new FragmentIntent(DriveInvoiceFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", driveUserId);
                bundle.putLong("invoice_balance", invoiceBalance);
                intent.setExtra(bundle);
                // Request code 3 pairs with onResult, which reads the new balance back.
                startFragmentForRequest(intent, 3);
            } else if (autoPayItem == v) {
                KDUTManager.sendEvent("mes");
                KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                KDPreferenceDrive kdPreferenceDrive = kdPreferenceManager.getKDPreferenceDrive();
                KDPreferenceDrive.DdUser ddUser = kdPreferenceDrive.getUserInfo();
                // Without a valid drive user the URL carries an empty token and pid 0; without a
                // stored city it carries cityId 0. The page opens either way.
                String token = "";
                long pid = 0;
                if (ddUser != null && ddUser.isValid()) {
                    token = ddUser.getToken();
                    pid = ddUser.getPid();
                }
                SupportCityEntity cityEntity = kdPreferenceDrive.getSupportCity();
                int cityId = 0;
                if (cityEntity != null) {
                    cityId = cityEntity.getCityId();
                }
                // Marked before leaving, so onResumed re-queries the channels when the user
                // returns from the binding page.
                autoPayBinding = true;

                String url = H5URLCreator.getAutoPayBindURL() + "?token=" + token + "&pid=" + pid + "&cityId=" + cityId;
                FragmentIntent frgItent = SimpleWebViewFragment.openWithHelpTitle(
                        url,
                        H5URLCreator.getAutoPayStateURL(),
                        getString(R.string.drive_auto_pay_state)
                );
                // The extras from openWithHelpTitle may be absent, so a bundle is created if
                // needed before from_fragment is added and set back.
                Bundle bundle = frgItent.getExtra();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("from_fragment", KDWalletFragment.class.getSimpleName());
                frgItent.setExtra(bundle);
                startFragment(frgItent);
            }
        }
    }

    /**
     * Picks the page from the stored card status. 0 opens the binding page with the binding action
     * and enable_sync true. 1 opens the unbinding page with the session pid as user_id. Any other
     * value opens nothing.
     */
    private void openCreditCardPage() {
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceSpecialCar kdPereferenceSpecialCar = kdPreferenceManager.getKDPereferenceSpecialCar();

        int creditCardStatus = kdPereferenceSpecialCar.getCreditCardStatus();
        if (creditCardStatus == 0) {
            FragmentIntent intent = new FragmentIntent(CreditCardBindingFragment.class);
            intent.setAction("com.selnoren.taxi.passenger.action.BINDING_CREDIT_CARD");

            Bundle bundle = new Bundle();
            bundle.putBoolean("enable_sync", true);
            intent.setExtra(bundle);
            intent.addFlag(33554432);
            startFragment(intent);
        } else if (creditCardStatus == 1) {
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            String uid = userSession.getUser().getPid();
            FragmentIntent intent = new FragmentIntent(CreditCardUnBindingFragment.class);
            intent.addFlag(33554432);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            intent.setExtra(bundle);
            startFragment(intent);
        }
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> receiverClass) {
        super.onResumed(receiverClass);
        refreshCreditCard(false);
        if (autoPayBinding) {
            getDriveAutoPayChannel();
            autoPayBinding = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            refreshCreditCard(false);
        } else if (2 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                refreshCreditCard(false);
            }
        } else if (4 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                double invoiceBalance = getSpecialCarInvoiceBalance();
                String invoiceAmount = CommonFormater.formatDouble(invoiceBalance);
                String yuan = getString(R.string.yuan);
                specialCarInvoiceText.setText(invoiceAmount + yuan);
            }
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (requestCode == 3
                && resultCode == Activity.RESULT_OK && data != null) {
            invoiceBalance = data.getLongExtra("extra_result", invoiceBalance);
            setDriveInvoiceAmount(invoiceBalance);
        }
    }

    /**
     * With closeIfNessesary true and no special-car answer, the text is blanked. Otherwise status
     * 0 shows the stored card tip, or the default unbound text, in a fixed highlight color. Status
     * 1 shows the bound text in black, and other values leave the text unchanged.
     */
    private void refreshCreditCard(boolean closeIfNessesary) {
        creditCardArrow.setVisibility(View.VISIBLE);

        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");

        if (closeIfNessesary && specialCarUserInfo == null) {
            creditCardStateText.setText("");
        } else {
            int creditCardStatus = kdPreferenceManager.getKDPereferenceSpecialCar().getCreditCardStatus();
            if (creditCardStatus == 0) {
                String cardTip = kdPreferenceManager.getKDPereferenceSpecialCar().getCardTip();
                if (!TextUtils.isEmpty(cardTip)) {
                    creditCardStateText.setTextColor(Color.parseColor("#ff5d1e"));
                    creditCardStateText.setText(cardTip);
                } else {
                    creditCardStateText.setTextColor(Color.parseColor("#ff5d1e"));
                    creditCardStateText.setText(getString(R.string.creditcard_bind_unacccess));
                }
            } else if (creditCardStatus == 1) {
                creditCardStateText.setTextColor(getResources().getColor(R.color.text_black));
                creditCardStateText.setText(getString(R.string.creditcard_bind_access));
            }
        }
    }

    /**
     * Same blank rule as refreshCreditCard. Otherwise it shows the stored invoice balance, gray
     * when zero or below and black above.
     */
    private void refreshSpecialCarInvoice(boolean closeIfNessesary) {
        invoiceArrow.setVisibility(View.VISIBLE);

        if (closeIfNessesary && specialCarUserInfo == null) {
            specialCarInvoiceText.setText("");
        } else {

            double invoiceBalance = getSpecialCarInvoiceBalance();

            if (invoiceBalance <= 0) {
                specialCarInvoiceText.setTextColor(getResources().getColor(R.color.text_light_gray));
            } else {
                specialCarInvoiceText.setTextColor(getResources().getColor(R.color.text_black));
            }

            String invoiceAmount = CommonFormater.formatDouble(invoiceBalance);
            String yuan = getString(R.string.yuan);
            specialCarInvoiceText.setText(invoiceAmount + yuan);
        }
    }

    /**
     * Reads the balance saveSpecialCarInfo stored, so it reflects the last special-car answer that
     * carried a result.
     */
    private double getSpecialCarInvoiceBalance() {
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceSpecialCar kdPereferenceSpecialCar = kdPreferenceManager.getKDPereferenceSpecialCar();

        return kdPereferenceSpecialCar.getInvoiceBalance();
    }

    /**
     * Latest red-paper answer; null until one arrives, and left as it was when a request fails.
     */
    private AlipayRedPaperResponseBean redPaperResponse;

    /**
     * A code 0 response is stored to preferences and read back. A bound account (isbind 1) then
     * shows the row with its count; e.g. 3 gives 3 plus the count suffix. An unbound account hides
     * it. On a failure or nonzero code the cached bean decides: bound keeps the row but hides the
     * count text, anything else hides the row.
     */
    private void refreshRedPaper(AlipayRedPaperResponseBean response) {
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");

        if (response != null && response.getCode() == 0) {
            kdPreferenceManager.getKDPreferenceNew().setAlipayRedPaperBean(response);
            AlipayRedPaperResponseBean alipayRedPaperBean = kdPreferenceManager.getKDPreferenceNew().getAlipayRedPaperBean();
            if (alipayRedPaperBean != null) {
                AlipayRedPaperResponseBean.RedPaperBean resultBen = alipayRedPaperBean.getResult();
                if (resultBen != null && resultBen.getIsbind() == 1) {
                    redPaperItem.setVisibility(View.VISIBLE);
                    redPaperText.setVisibility(View.VISIBLE);
                    if (resultBen.getRedEnvelopeNum() == 0) {
                        // A zero count here uses kdwallet_no_redpaper, not the zero string used by
                        // the cached paint in onViewCreated.
                        redPaperText.setText(R.string.kdwallet_no_redpaper);
                        redPaperText.setTextColor(getResources().getColor(R.color.text_light_gray));
                    } else {
                        redPaperText.setText(resultBen.getRedEnvelopeNum() + getString(R.string.account_alipay_red_paper_nums));
                        redPaperText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                } else {
                    redPaperItem.setVisibility(View.GONE);
                }
            }
        } else {
            AlipayRedPaperResponseBean alipayRedPaperBean = kdPreferenceManager.getKDPreferenceNew().getAlipayRedPaperBean();
            if (alipayRedPaperBean != null) {
                AlipayRedPaperResponseBean.RedPaperBean resultBen = alipayRedPaperBean.getResult();
                if (resultBen != null && resultBen.getIsbind() == 1) {
                    redPaperItem.setVisibility(View.VISIBLE);
                    redPaperText.setVisibility(View.GONE);
                } else {
                    redPaperItem.setVisibility(View.GONE);
                }
            } else {
                redPaperItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A code 0 answer shows the three texts. If the user is logged in and the result is present,
     * its ptype, credit, title, voucher and coupon are copied into the session user, and the
     * answer is cached. On any other answer the texts hide but the arrows stay.
     */
    private void refreshUserLevel(UserInfoLevelResponse userLevelResponse) {
        if (userLevelResponse != null && userLevelResponse.getCode() == 0) {
            voucherText.setVisibility(View.VISIBLE);
            pointText.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.VISIBLE);
            UserSession mUserSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            // A logged-out session draws nothing even on a code 0 answer; the texts are just made
            // visible.
            if (mUserSession.isLogin()) {
                UserInfoLevelResponse.Result data = userLevelResponse.getResult();
                if (data != null) {
                    UserInfo mUser = mUserSession.getUser();
                    mUser.getPassengerInfo().setPtype(data.getPtype());
                    mUser.getPassengerInfo().setCredit(data.getCredit());
                    mUser.getPassengerInfo().setTitle(data.getTitle());
                    mUser.getPassengerInfo().setVoucher(data.getVoucher());
                    mUser.getPassengerInfo().setCoupon(data.getCoupon());
                    mUserSession.setUser(mUser);
                    KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    KDPreferenceNew kdPreferenceNew = kdPreferenceManager.getKDPreferenceNew();
                    kdPreferenceNew.setUserInfoLevel(userLevelResponse);
                    if (mUser != null) {
                        // The voucher count comes from TaxiCuponManager's total, not from the
                        // voucher value just copied from the answer.
                        int totalSize = TaxiCuponManager.getInstance().getCuponTotalSize();
                        if (totalSize == 0) {
                            voucherText.setText(R.string.kdwallet_no);
                            voucherText.setTextColor(getResources().getColor(R.color.text_light_gray));
                            voucherArrow.setVisibility(View.VISIBLE);
                        } else {
                            voucherArrow.setVisibility(View.VISIBLE);
                            voucherText.setText(String.format(getString(R.string.voucher_num_unit), totalSize));
                            voucherText.setTextColor(getResources().getColor(R.color.text_black));
                        }

                        UserInfoLevelResponse.MtCoupon mCoupon = data.getMt_coupon();
                        // A present coupon object with a nonzero valid count is formatted with
                        // kdwallet_coupon_sub; otherwise the gray no text shows.
                        if (mCoupon != null && mCoupon.getValid() != 0) {
                            couponArrow.setVisibility(View.VISIBLE);
                            couponItem.setVisibility(View.VISIBLE);
                            couponText.setText(String.format(getString(R.string.kdwallet_coupon_sub), mCoupon.getValid()));
                            couponText.setTextColor(getResources().getColor(R.color.text_black));
                        } else {
                            couponText.setText(R.string.kdwallet_no);
                            couponArrow.setVisibility(View.VISIBLE);
                            couponText.setTextColor(getResources().getColor(R.color.text_light_gray));
                        }

                        // Points come from the credit just copied into the session user; the
                        // suffix string is read through the attached activity.
                        if (mUser.getPassengerInfo().getCredit() <= 0) {
                            pointText.setTextColor(getResources().getColor(R.color.text_light_gray));
                        } else {
                            pointText.setTextColor(getResources().getColor(R.color.text_black));
                        }
                        pointArrow.setVisibility(View.VISIBLE);
                        pointText.setText(mUser.getPassengerInfo().getCredit() + getAttachedActivity().getString(R.string.kdwallet_point));
                    }
                }
            }

        } else {
            voucherText.setVisibility(View.GONE);
            voucherArrow.setVisibility(View.VISIBLE);
            pointText.setVisibility(View.GONE);
            pointArrow.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.GONE);
            couponArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the special-car invoice page with the session pid and stored balance under request
     * code 4, which onActivityResult checks for. Nothing opens without a session user.
     */
    private void openSpecialCarInvoicePage() {
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo user = userSession.getUser();
        if (user != null) {
            FragmentIntent intent = new FragmentIntent(SpecialCarInvoiceFragment.class);

            Bundle bundle = new Bundle();
            bundle.putString("user_id", userSession.getUser().getPid());
            bundle.putDouble("invoice_balance", getSpecialCarInvoiceBalance());
            intent.setExtra(bundle);

            startFragmentForRequest(intent, 4);
        }
    }

    @Override
    public void onDetach() {
        // 取消该类引起的所有网络请求
        EventManager.getDefault().post(new HttpCancelEvent(TAG));
        super.onDetach();
    }

    /**
     * Receipt answer from DriveInvoiceManager. On success the count and amount are stored, and the
     * entrance check runs before the refresh, so a value above 0 can reveal the row with the
     * entrance off. On failure only the status changes, and any held response stays.
     */
    public void onEventMainThread(DriveCanReceiptAmountEventBus event) {
        if (event.isSuccess()) {
            receiptAmountResponse = event.getReponse();
            receiptStatus = HttpStatus.SUCCESS;
            hasReceipt = receiptAmountResponse.getHasReceipt();
            invoiceBalance = receiptAmountResponse.getAmount();
            checkDriveInvoiceEntrance();
            refreshAllIfLoaded();
        } else {
            receiptStatus = HttpStatus.FAILED;
            refreshAllIfLoaded();
        }
    }

    /**
     * Auto-pay channel answer from DriveAutoPayManager. A failure drops the held answer, so
     * refreshAutoPay hides the row.
     */
    public void onEventMainThread(DriveAutoPayChannelEvent event) {
        if (event.isSuccess()) {
            autoPayChannelsResponse = event.getResponse();
            autoPayStatus = HttpStatus.SUCCESS;
            refreshAllIfLoaded();
        } else {
            autoPayChannelsResponse = null;
            autoPayStatus = HttpStatus.FAILED;
            refreshAllIfLoaded();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated; after this, events no longer update the
        // row views.
        EventManager.unregister(this);
        super.onDestroyView();
    }

    /**
     * Receipt answer used by the drive invoice row and its click; null until a successful event.
     */
    private DriveCanReceiptAmountResponse receiptAmountResponse;

    // 查询可开票的金额
    private void getDriveInvoice() {
        // Queries only for a valid drive user, recording that user's pid first. Without one no
        // query is sent and driveUserId keeps its value. DriveAccountLoginEvent runs this again.
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive kdPreferenceDrive = kdPreferenceManager.getKDPreferenceDrive();
        KDPreferenceDrive.DdUser ddUser = kdPreferenceDrive.getUserInfo();
        if (ddUser != null && ddUser.isValid()) {
            driveUserId = ddUser.getPid();
            DriveInvoiceManager.getInstance().queryReceiptAmount(driveUserId);
        }
    }

    /**
     * Held channel answer; null before any answer and after a failed one.
     */
    private DriveAutoPayChannelsResponse autoPayChannelsResponse;

    // 查询代驾快捷支付渠道
    private void getDriveAutoPayChannel() {
        // The query needs the drive preferences, a stored city and a valid drive user. If any is
        // missing, no request is made and autoPayStatus is left unchanged.
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive driveSP = kdPreferenceManager.getKDPreferenceDrive();
        if (driveSP == null) {
            PLog.logError(TAG, "driveSP is null, return");
            return;
        }
        SupportCityEntity supportCityEntity = driveSP.getSupportCity();
        KDPreferenceDrive.DdUser ddUser = driveSP.getUserInfo();
        if (supportCityEntity != null && ddUser != null && ddUser.isValid()) {
            DriveAutoPayManager.getInstance().requestAutoPayChannels(ddUser.getPid(), supportCityEntity.getCityId());
        }
    }

    @Override
    public FragmentTransitionAnimations getBackAnimations() {
        // Leaving uses no enter animation and the alpha-out exit.
        return FragmentTransitionAnimations
                .create(0, R.anim.fragment_alpha_out);
    }

    public void onEventMainThread(SpecialCarInvoiceEvent event) {
        // Invoice and card events repaint only while the fragment is added, and they read
        // preferences rather than the held special-car answer.
        if (isAdded()) {
            refreshSpecialCarInvoice(false);
        }
    }

    public void onEventMainThread(CreditCardEvent event) {
        if (isAdded()) {
            refreshCreditCard(false);
        }
    }

    /**
     * A status still null, before its load starts, is treated like a settled one.
     */
    public enum HttpStatus {
        LOADING, SUCCESS, FAILED
    }

    /**
     * After a drive login event the receipt query runs again with the stored drive user; its
     * answer repaints through the usual event path.
     */
    public void onEventMainThread(DriveAccountLoginEvent event) {
        getDriveInvoice();
    }

}
