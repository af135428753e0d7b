/*
 * Shows the passenger's wallet page, with voucher, coupon, red paper, credit card and special car
 * invoice items, each opening its own web page or activity when tapped. After the view is built,
 * up to three queries start 400 ms later: user level, red paper, and special car user info when
 * that service is enabled. Each query records its progress in a HttpStatus field, and
 * refreshIfAllLoaded redraws every section only once none of them is still LOADING. Replies are
 * kept in fields and also written to preferences and caches. onStart, onResume and the activity
 * results read those stores back to refresh the credit card and invoice text.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.specialcar.invoice.SpecialCarInvoiceActivity;
import com.selnoren.taxi.passenger.domain.AlipayRedPaperResponseBean;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.WebViewTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.UserInfoLevelResponce;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryDfUserInfoResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.common.KDFragmentRunnable;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.request.QueryDfUserInfoRequest;
import com.lordedor.dfcar.web.bean.response.kd.QueryDfUserInfoResponse;

public class KDWalletFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Progress of one query. A null field means the query was never started, and
     * refreshIfAllLoaded treats that the same as a finished query.
     */
    public enum HttpStatus {LOADING, SUCCESS, FAILED}

    private static final String TAG = KDWalletFragment.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult for the bind screen. onActivityResult matches
     * it to refresh the card text whatever the result code.
     */
    private static final int REQUEST_BIND_CARD = 1;

    /**
     * Request code for the unbind screen. Its result refreshes the card text only on RESULT_OK.
     */
    private static final int REQUEST_UNBIND_CARD = 2;

    /**
     * Set to LOADING by requestUserInfoLevel, and to SUCCESS or FAILED by the HTTP callbacks for
     * code 10202.
     */
    private HttpStatus levelStatus;

    private HttpStatus redPaperStatus;

    /**
     * Stays null when special car is disabled or no session exists, so the gate never waits for it
     * in those cases.
     */
    HttpStatus dfUserInfoStatus;

    /**
     * Replaced only when a reply has taxiRc 0 and non-null data, so an earlier value (or null)
     * survives failed replies.
     */
    ClientQueryDfUserInfoResponse dfUserInfoResponse;

    /**
     * Parsed level reply. It is null until a reply arrives or if parsing fails, and
     * updateVoucherCoupon then takes its failure branch.
     */
    private UserInfoLevelResponce levelResponse;

    private AlipayRedPaperResponseBean redPaperResponse;

    PublishTransactionListener transactionListener;

    private LinearLayout voucherItem;

    private LinearLayout couponItem;

    private LinearLayout redPaperItem;

    private LinearLayout creditCardItem;

    private LinearLayout invoiceItem;

    private LinearLayout specialCarLayout;

    private TextView voucherText;

    private TextView couponText;

    private TextView creditCardStateText;

    private TextView invoiceText;

    private TextView redPaperText;

    public KDWalletFragment() {
    }

    /**
     * Back navigation and item clicks dereference publishListener. Only this constructor sets
     * it, so the no-arg one is left without that navigation.
     */
    public KDWalletFragment(FragmentManager fragmentManager, PublishTransactionListener publishListener) {
        super(fragmentManager);
        this.publishListener = publishListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_kd_wallet;
    }

    @Override
    public void onViewCreated() {
        voucherItem = findView(R.id.item_voucher);
        couponItem = findView(R.id.item_coupon);
        creditCardItem = findView(R.id.item_credit_card);
        invoiceItem = findView(R.id.item_sp_car_invoice);
        redPaperItem = findView(R.id.item_red_paper);

        voucherItem.setOnClickListener(this);
        couponItem.setOnClickListener(this);
        creditCardItem.setOnClickListener(this);
        invoiceItem.setOnClickListener(this);
        redPaperItem.setOnClickListener(this);

        voucherText = findView(R.id.tv_voucher);
        couponText = findView(R.id.tv_coupon);
        creditCardStateText = findView(R.id.tv_credit_card_state);
        invoiceText = findView(R.id.tv_sp_car_invoice);
        redPaperText = findView(R.id.tv_red_paper);
        specialCarLayout = findView(R.id.layout_sp_car);

        // The special car query runs only when that service is enabled; otherwise its whole
        // section is hidden and its status stays null.
        if (SpecialCarCache.getInstance().isEnabled()) {
            // This runnable and the one below use the same 400 ms delay and this one is posted
            // first. dfUserInfoStatus is therefore LOADING before the level and red paper queries
            // start, and the gate waits for all three.
            getHttpHandler().postDelayed(new KDFragmentRunnable(this) {
                @Override
                public void execute() {
                    queryDfUserInfo();
                }
            }, 400L);
        } else {
            specialCarLayout.setVisibility(View.GONE);
        }

        // Shows the red paper item from the stored config before any reply arrives, so a bound
        // account sees it at once. The layout's default visibility covers the unbound case.
        if (KDPreferenceManager.getNewPreference().getRedPaperConfig() != null && KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult() != null && KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult().getIsbind() == 1) {
            redPaperItem.setVisibility(View.VISIBLE);
        }

        // Both queries run in the same runnable, so levelStatus and redPaperStatus become LOADING
        // together and neither reply can pass the gate alone.
        getHttpHandler().postDelayed(new KDFragmentRunnable(this) {

            @Override
            public void execute() {
                requestUserInfoLevel();
                requestRedPaperInfo();
            }

        }, 400L);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the stored bind status again on every start, so returning from the bind or unbind
        // screens shows the current state.
        refreshCreditCardState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The invoice balance comes from SpecialCarCache, so each resume shows whatever value the
        // cache holds by then.
        refreshInvoiceBalance();
    }

    final void requestUserInfoLevel() {
        UserSession userSession = App.getInstance().getUserSession();
        // Without a session the status is left as it was (null on first load), so
        // refreshIfAllLoaded does not wait for this query.
        if (userSession != null) {
            levelStatus = HttpStatus.LOADING;
            RequestManager.getInstance().requestUserLevel(getHttpHandler(), userSession.getUserId());
        }
    }

    final void requestRedPaperInfo() {
        UserSession userSession = App.getInstance().getUserSession();
        if (userSession != null) {
            redPaperStatus = HttpStatus.LOADING;
            HttpRequest.getInstance().requestPassengerInsurance(userSession.getUserId(), getHttpHandler());
        }
    }

    /**
     * Redraws all sections once at the end instead of per reply. Example: special car disabled,
     * level SUCCESS, red paper LOADING gives no redraw; when red paper then fails, no status is
     * LOADING and all sections update. A failed or missing reply reaches the update methods as
     * null.
     */
    final void refreshIfAllLoaded() {
        if (levelStatus != HttpStatus.LOADING && redPaperStatus != HttpStatus.LOADING && dfUserInfoStatus != HttpStatus.LOADING) {
            updateVoucherCoupon(levelResponse);
            updateRedPaper(redPaperResponse);
            applyDfUserInfo();
        }
    }

    final void queryDfUserInfo() {
        UserSession userSession = App.getInstance().getUserSession();
        if (userSession != null) {
            QueryDfUserInfoRequest request = new QueryDfUserInfoRequest();
            request.setUid(userSession.getUserId());
            request.setUmob(userSession.getMobile());
            dfUserInfoStatus = HttpStatus.LOADING;
            SpecialCarServiceFactory.getInstance().getCreditCardService().queryDfUserInfo(
                    new TaxiHandler(getActivityContext()) {
                        @Override
                        public void handleResponse(int rc, int taxiRc, String message, Object data) {
                            // 仅在Fragment已添加到Activity时处理
                            if (KDWalletFragment.this.isAdded()) {
                                // rc of -1 marks a failed call. Any other rc counts as SUCCESS,
                                // even when taxiRc is non-zero and no data is stored.
                                if (rc == -1) {
                                    dfUserInfoStatus = HttpStatus.FAILED;
                                } else {
                                    dfUserInfoStatus = HttpStatus.SUCCESS;
                                    if (taxiRc == 0) {
                                        if (data != null) {
                                            dfUserInfoResponse = (ClientQueryDfUserInfoResponse) data;
                                        }
                                    }
                                }
                                // Called on both outcomes, so a failed user-info query still lets
                                // the other sections draw.
                                refreshIfAllLoaded();
                            }
                        }
                    }, request, null);
        }
    }

    private void applyDfUserInfo() {
        // Guards the preference writes and view updates when the fragment is no longer attached.
        if (!isAdded()) {
            return;
        }
        if (dfUserInfoResponse != null) {
            QueryDfUserInfoResponse result = dfUserInfoResponse.getResult();
            if (result != null) {
                // Copies the special car usage flag, bill balance and card bind status into
                // preferences. onCreditCardItemClicked and refreshCreditCardState read the bind
                // status from there later.
                KDPreferenceManager.getSpecialCarPreference().setIfSpecialCarUsed(result.getDfcarUsed());
                KDPreferenceManager.getSpecialCarPreference().setBillBalance(result.getBillBalance());
                KdCreditCardBean creditCard = result.getCardInfo();
                if (creditCard != null) {
                    // getStatus is unboxed through byteValue, so the stored status is the card's
                    // status narrowed to a byte.
                    KDPreferenceManager.getSpecialCarPreference().setCreditCardBindStatus(creditCard.getStatus().byteValue());
                    SpecialCarCache.getInstance().setKdCreditCard(creditCard);
                }
            }
        }
        // Runs even when no response was stored, so the invoice and card text always reflect the
        // current cache and preferences after the gate opens.
        refreshInvoiceBalance();
        refreshCreditCardState();
    }

    private void refreshInvoiceBalance() {
        // invoiceText is null until onViewCreated has found the views, and this method can also be
        // reached from onResume.
        if (invoiceText != null) {
            String price = CommonFormater.formatDouble(SpecialCarCache.getInstance().getSavedDoubleValue());
            String yuan = getString(R.string.yuan);
            // The text is the formatted cached balance followed by the yuan string.
            invoiceText.setText(price + yuan);
        }
    }

    /**
     * Replies arrive keyed by request code: 10202 fills the level state and 71204 the red paper
     * state. Other codes change nothing but still re-check the gate. SUCCESS is set even if
     * parsing yields null; the update methods treat a null result as a failed reply.
     */
    @Override
    public void onHttpResponse(int requestCode, String response) {
        switch (requestCode) {
            case 10202:
                levelResponse = JsonUtil.fromJson(response, UserInfoLevelResponce.class);
                levelStatus = HttpStatus.SUCCESS;
                break;
            case 71204:
                redPaperResponse = JsonUtil.fromJson(response, AlipayRedPaperResponseBean.class);
                redPaperStatus = HttpStatus.SUCCESS;
                break;
            default:
                break;
        }
        refreshIfAllLoaded();
    }

    @Override
    public void onHttpNetworkError(int requestCode) {
        switch (requestCode) {
            case 10202:
                levelStatus = HttpStatus.FAILED;
                break;
            case 71204:
                redPaperStatus = HttpStatus.FAILED;
                break;
            default:
                break;
        }
        refreshIfAllLoaded();
    }

    @Override
    public void onHttpTsInvalid(int requestCode) {
        switch (requestCode) {
            case 10202:
                levelStatus = HttpStatus.FAILED;
                break;
            case 71204:
                redPaperStatus = HttpStatus.FAILED;
                break;
            default:
                break;
        }
        refreshIfAllLoaded();
    }

    private void updateRedPaper(AlipayRedPaperResponseBean result) {
        // Runs only while attached and logged in; otherwise nothing changes and the item keeps its
        // earlier visibility.
        if (isAdded() && App.getInstance().getUserSession().isLoggedIn()) {
            if (result != null && result.getCode() == 0) {
                // A successful reply is saved as the new config first, and the visibility checks
                // below read it back from the preference.
                KDPreferenceManager.getNewPreference().setRedPaperConfig(result);
                if (KDPreferenceManager.getNewPreference().getRedPaperConfig() != null) {
                    if (KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult() != null) {
                        if (KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult().getIsbind() == 1) {
                            redPaperItem.setVisibility(View.VISIBLE);
                            // A count of zero uses its own string; otherwise the count is put
                            // before a suffix string, e.g. 3 shows as "3" followed by
                            // account_alipay_red_paper_nums.
                            if (KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult().getRedEnvelopeNum() == 0) {
                                redPaperText.setText(R.string.account_alipay_red_paper_nums_zero);
                            } else {
                                redPaperText.setText(KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult().getRedEnvelopeNum() + getString(R.string.account_alipay_red_paper_nums));
                            }
                        } else {
                            redPaperItem.setVisibility(View.GONE);
                        }
                    } else {
                        redPaperItem.setVisibility(View.GONE);
                    }
                }
            } else {
                // On a failed or non-zero-code reply, the item stays visible when the stored
                // config says bound, but its count text is hidden because no fresh count is known.
                if (KDPreferenceManager.getNewPreference().getRedPaperConfig() != null && KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult() != null && KDPreferenceManager.getNewPreference().getRedPaperConfig().getResult().getIsbind() == 1) {
                    redPaperItem.setVisibility(View.VISIBLE);
                    redPaperText.setVisibility(View.GONE);
                } else {
                    redPaperItem.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 刷新优惠券和代金券
     */
    private void updateVoucherCoupon(UserInfoLevelResponce result) {
        if (isAdded() && App.getInstance().getUserSession().isLoggedIn()) {
            // Code 0 marks a usable reply. The level fields are copied into the cached passenger
            // info and stored back through setUserInfo.
            if (result != null && result.getCode() == 0) {
                UserInfoLevelResponce.Result res = result.getResult();
                UserInfo userInfo = App.getInstance().getUserInfo();
                if (userInfo != null && res != null) {
                    userInfo.getPassengerInfo().setPtype(res.getPtype());
                    userInfo.getPassengerInfo().setCredit(res.getCredit());
                    userInfo.getPassengerInfo().setTitle(res.getTitle());
                    userInfo.getPassengerInfo().setVoucher(res.getVoucher());
                    userInfo.getPassengerInfo().setCoupon(res.getCoupon());
                    App.getInstance().setUserInfo(userInfo);
                }
                // The reply is saved to preferences even when there is no cached user info, but
                // the texts below are set only when user info exists.
                KDPreferenceManager.getNewPreference().setUserLevelResponse(result);
                if (userInfo != null) {
                    // A total of zero uses a fixed string. Any other total is formatted into
                    // account_voucher_sub, e.g. a total of 2 is substituted into that format.
                    if (userInfo.getPassengerInfo().getVoucher().getTotal() == 0) {
                        voucherText.setText(R.string.choose_voucher_no_vouchers);
                    } else {
                        voucherText.setText(String.format(getString(R.string.account_voucher_sub), userInfo.getPassengerInfo().getVoucher().getTotal()));
                    }
                    if (userInfo.getPassengerInfo().getCoupon().getTotal() == 0) {
                        couponText.setText(R.string.account_coupon_zero);
                    } else {
                        couponText.setText(String.format(getString(R.string.account_coupon_sub), userInfo.getPassengerInfo().getCoupon().getTotal()));
                    }
                }
            } else {
                // A failed reply hides both counts instead of showing stale or empty numbers.
                voucherText.setVisibility(View.GONE);
                couponText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public TitleBar createTitleBar() {
        // The back button pops this fragment from the publish fragment stack and then sends two
        // analytics events.
        return TitlebarFactory.createTitleBar(getHostActivity(), getString(R.string.kd_wallet), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishListener.getPublishFragmentsManager().popFragment();
                GardeviaUploader.sendEvent("MOa");
                KDUTManager.trackEvent("MEa");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks pass only when isDebouncedClick accepts them for a 1000 ms window. Items are told
        // apart by comparing the view reference with the views found in onViewCreated.
        if (KDWalletFragment.this.isDebouncedClick(v, 1000L)) {
            if (v == voucherItem) {
                // The voucher page is the only one opened with a listener. Its help page callback
                // sends an extra analytics event, and its finish callback does nothing.
                publishListener.getPublishFragmentsManager().showWebViewWithListener(getActivityContext().getString(R.string.account_voucher),
                        H5URLCreator.getVoucherUrl(),
                        H5URLCreator.getVoucherRuleUrl(),
                        getString(R.string.helpinfo_title_voucher), new WebViewTransactionListener() {
                            @Override
                            public void onWebViewFinish(Bundle data) {
                            }

                            @Override
                            public void onWebViewShowHelpWebView(String url,
                                                                 String title) {
                                KDUTManager.trackEvent("MEc");
                            }
                        });
                GardeviaUploader.sendEvent("MOb");
                KDUTManager.trackEvent("MEb");
            } else if (v == couponItem) {
                publishListener.getPublishFragmentsManager().showWebView(getActivityContext().getString(R.string.account_coupon),
                        H5URLCreator.getExchangeLogsUrl(),
                        H5URLCreator.getRuleDiscountUrl(),
                        getString(R.string.helpinfo_title_coupon));
                GardeviaUploader.sendEvent("MOc");
                KDUTManager.trackEvent("MEd");
            } else if (v == creditCardItem) {
                onCreditCardItemClicked();
                GardeviaUploader.sendEvent("MOd");
                KDUTManager.trackEvent("MEf");
            } else if (v == invoiceItem) {
                openSpecialCarInvoice();
                GardeviaUploader.sendEvent("MOe");
                KDUTManager.trackEvent("MEh");
            } else if (v == redPaperItem) {
                // Unlike the other branches, the red paper item sends its Gardevia event before
                // opening the page.
                GardeviaUploader.sendEvent("MOf");
                publishListener.getPublishFragmentsManager().showWebView(getActivityContext().getString(R.string.account_alipay_red_paper),
                        H5URLCreator.getAlipayCouponUrl(),
                        H5URLCreator.getAlipayCouponIntroduceUrl(),
                        getString(R.string.account_alipay_red_paper));
                KDUTManager.trackEvent("MEe");
            }
        }
    }

    private void onCreditCardItemClicked() {
        PLog.verbose(TAG, "performCreditCardItemClicked() method called!");
        Intent intent = new Intent();
        // The bind status comes from preferences, which applyDfUserInfo fills from the special car
        // user info reply.
        int bindingStatus = KDPreferenceManager.getSpecialCarPreference().getCreditCardBindStatus();

        // Status 0 opens the bind screen and status 1 the unbind screen. For any other value no
        // activity starts, while the transition call below still runs.
        if (bindingStatus == 0) {
            // 信用卡未绑定，引导跳转到绑定界面
            intent.setAction("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD");
            startActivityForResult(intent, REQUEST_BIND_CARD);
        } else if (bindingStatus == 1) {
            // 信用卡已绑定，选择是否解绑
            intent.setAction("com.selnoren.taxi.passenger.action.UNBIND_CREDIT_CARD");
            startActivityForResult(intent, REQUEST_UNBIND_CARD);
        }
        getActivity().overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
        PLog.info(TAG, "bindingStatus = " + bindingStatus);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_BIND_CARD == requestCode) {
            // Every bind screen result refreshes the text from the stored status, whatever the
            // result code.
            refreshCreditCardState();
        } else if (REQUEST_UNBIND_CARD == requestCode) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // 成功解绑了
                    refreshCreditCardState();
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshCreditCardState() {
        if (creditCardStateText != null) {
            int bindingStatus = KDPreferenceManager.getSpecialCarPreference().getCreditCardBindStatus();
            // Only statuses 0 and 1 have a text; any other value leaves the current text
            // unchanged.
            if (bindingStatus == 0) {
                creditCardStateText.setText(getString(R.string.creditcard_bind_unacccess));
            } else if (bindingStatus == 1) {
                creditCardStateText.setText(getString(R.string.creditcard_bind_access));
            }
        }
    }

    /**
     * 打开专车发票
     */
    private void openSpecialCarInvoice() {
        // 先判断是否已经登录
        UserSession userSession = App.getInstance().getUserSession();
        // A missing session or empty user id makes the tap do nothing.
        if (userSession == null || TextUtils.isEmpty(userSession.getUserId())) {
            return;
        }

        // The balance passed on is the same cached value that refreshInvoiceBalance shows, and it
        // is sent with the user id under the "user_id" and "invoice_balance" keys.
        double invoiceBalance = SpecialCarCache.getInstance().getSavedDoubleValue();
        Intent intent = new Intent(getActivity(), SpecialCarInvoiceActivity.class);
        intent.putExtra("user_id", userSession.getUserId());
        intent.putExtra("invoice_balance", invoiceBalance);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
    }

}
