/*
 * Hosts the screen where a passenger pays for a taxi order and then reviews it, with every step
 * shown as a fragment in one container layout. onCreate reads the order id from the launching
 * intent, loads the order from the local database and picks the first fragment from the intent
 * action and the stored payment state. The payment fragments report back through onPaymentChanged
 * and the back key, and the activity stacks the cash or review fragment over the Alipay one while
 * hiding it. Server replies arrive in onHttpResponse: a paid status moves the user on to the
 * review. Leaving always clears pending handler messages and finishes with result code 1.
 */
package com.selnoren.taxi.passenger.activity.payandevaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.dao.OrderPayDAO;
import com.selnoren.taxi.passenger.db.dao.RecordDAO;
import com.selnoren.taxi.passenger.domain.EvaluationOrderInfoBean;
import com.selnoren.taxi.passenger.fragment.payment.AlipayPaymentFragment;
import com.selnoren.taxi.passenger.fragment.payment.CashPaymentFragment;
import com.selnoren.taxi.passenger.fragment.payment.InvalidOrderFragment;
import com.selnoren.taxi.passenger.fragment.payment.OrderPaymentReviewFragment;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.response.AlipayPaymentStatusResponse;
import com.selnoren.taxi.passenger.response.ShareInfoAfterPayResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.fragment.payment.OnPaymentChangeListener;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class PaymentActivity extends BaseFragmentActivity implements
        OnPaymentChangeListener {
    public static final String ACTION_ORDER_PAYMENT = "com.selnoren.taxi.passenger.action.ACTION_ORDER_PAYMENT";
    public static final String ACTION_ORDER_REVIEW = "com.selnoren.taxi.passenger.action.ACTION_ORDER_REVIEW";
    /**
     * intent中包含订单id的key
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    /**
     * 支付/评价类型的key
     */
    public static final String EXTRA_EVALUATE_TYPE = "evaluate_type";

    /**
     * 从支付界面返回时的result code
     */
    public static final int RESULT_CODE_BACK = 1;
    /**
     * Bundle key under which onSaveInstanceState stores the current order info.
     */
    private static final String KEY_ORDER_INFO = "order_info";
    private static final String TAG = PaymentActivity.class.getSimpleName();

    /**
     * Order loaded in onCreate and reloaded after an Alipay payment succeeds. The shared-info and
     * pay-status replies use its order id.
     */
    private EvaluationOrderInfoBean orderInfo;
    /**
     * These three fields stay null until the matching fragment is created here. After the activity
     * is recreated they start null again, so onPaymentChanged and onAlipayPaid look the Alipay
     * fragment up in the fragment manager.
     */
    private AlipayPaymentFragment alipayFragment;
    private CashPaymentFragment cashFragment;
    private OrderPaymentReviewFragment reviewFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The support library packs a fragment index into the upper 16 bits of request codes
        // started from fragments, so only the low 16 bits are kept. For example, 0x10005 becomes 5
        // before being forwarded to the visible fragments.
        int rc = requestCode & ((1 << 16)-1);
        if (alipayFragment != null && alipayFragment.isVisible()) {
            alipayFragment.onActivityResult(rc, resultCode, data);
        }
        if (cashFragment != null && cashFragment.isVisible()) {
            cashFragment.onActivityResult(rc, resultCode, data);
        }
        if (reviewFragment != null && reviewFragment.isVisible()) {
            reviewFragment.onActivityResult(rc, resultCode, data);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.payment_layout;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a user session, or without the order id extra, the screen closes at once. An
        // order id that is present but empty leaves the activity open with no fragment added.
        if (App.getInstance().getUserSession() != null) {
            Intent it = getIntent();
            if (it != null) {
                String action = it.getAction();
                String orderId = null;
                if (it.hasExtra(EXTRA_ORDER_ID)) {
                orderId = it.getStringExtra(EXTRA_ORDER_ID);
                } else {
                    finish();
                    return;
                }

                if (!TextUtils.isEmpty(orderId)) {
                    orderInfo = loadOrderInfo(orderId);
                    if (orderInfo != null) {
                        // On a fresh start the action chooses the screen: the payment action goes
                        // straight to payment, and the review action checks whether the order is
                        // already paid. On a restore the check always runs, and its replace
                        // transactions swap out any fragments the system restored.
                        if (savedInstanceState == null) {
                            if (ACTION_ORDER_PAYMENT.equals(action)) {
                                showPayment(orderInfo);
                            } else if (ACTION_ORDER_REVIEW.equals(action)) {
                                showPaymentOrReview(orderInfo);
                            }
                        } else {
                            showPaymentOrReview(orderInfo);
                        }

                        // The last known position is sent with the passenger id only when the
                        // location manager has one. The handler passed in receives the reply.
                        AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
                        if (location != null) {
                            HttpRequest.getInstance().updateUserLocation(orderInfo.getPassengerId(),
                                    location.getLatitude(), location.getLongitude(), getHttpHandler());
                        }
                    } else {
                        finish();
                    }
                }
            }
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        boolean consumed;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    public void goBack() {
        // Clears the chosen voucher (-1) before any back handling, so a voucher picked on this
        // screen is not kept.
        App.getInstance().getVoucherManager().setSelectedVoucher(-1);
        boolean consumed = false;

        // Each non-null fragment is asked in turn, and every answer overwrites the last. When the
        // review fragment exists, its answer alone decides whether the activity closes.
        if (alipayFragment != null) {
            consumed = alipayFragment.onBackAction();
        }

        if (cashFragment != null) {
            consumed = cashFragment.onBackAction();
        }

        if (reviewFragment != null) {
            consumed = reviewFragment.onBackAction();
        }

        if (!consumed) {
            cleanUp();
            finishWithResult();
        }
    }

    private EvaluationOrderInfoBean loadOrderInfo(String orderId) {
        new EvaluationOrderInfoBean();
        EvaluationOrderInfoBean bean = new RecordDAO().queryEvaluationOrder(orderId);

        // Opening the order also resets its unread message count in the record table.
        DAOFactory.getRecordDao().resetNewMsgCount(orderId);

        if (bean != null) {
            OrderPayDAO dao = new OrderPayDAO();
            // The pay-channel check on the stored payment row decides whether Alipay is offered
            // for this order. The row's creation time becomes the payment timestamp.
            if (dao.isPayChannelOne(bean.getOrderId(), bean.getPassengerId())) {
                bean.enableAlipay();
            } else {
                bean.disableAlipay();
            }
            bean.setPayTimestamp(dao.getCreatedTime(bean.getOrderId()));
        }

        return bean;
    }

    private void showPayment(EvaluationOrderInfoBean bean) {
        if (bean.isAlipayEnable()) {
            alipayFragment = new AlipayPaymentFragment(bean, this);

            // commitAllowingStateLoss lets this first transaction go through even if the state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.payment_root_layout, alipayFragment)
                    .commitAllowingStateLoss();
        } else {
            // An order that cannot be paid by Alipay gets the invalid-order view, built from the
            // order converted to taxi info.
            InvalidOrderFragment view = new InvalidOrderFragment(EvaluationOrderInfoBean.toTaxiInfoBean(bean));
            getSupportFragmentManager().beginTransaction().add(R.id.payment_root_layout, view).commit();
        }
    }

    private void showPaymentOrReview(EvaluationOrderInfoBean bean) {
        boolean isAliPay = bean.isPayedInAlipay();
        boolean isCashPay = bean.isPayInCash();

        // An order already paid by Alipay or in cash goes to the review. An unpaid order with
        // Alipay enabled shows payment, and an unpaid order without Alipay falls back to the
        // review.
        if (isAliPay || isCashPay) {
            reviewFragment = new OrderPaymentReviewFragment(bean, this); // 显示评价界面
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_root_layout, reviewFragment).commit();
        } else {
            if (bean.isAlipayEnable()) {
                // Asks the server for the order's Alipay status. The reply is handled in
                // onHttpResponse, where a paid status jumps to the review.
                HttpRequest.getInstance().requestVerifyStatus(bean.getPassengerId(), bean.getOrderId(), getHttpHandler());
                alipayFragment = new AlipayPaymentFragment(bean, this); // 显示支付界面
                getSupportFragmentManager().beginTransaction().replace(R.id.payment_root_layout, alipayFragment).commit();
            } else {
                reviewFragment = new OrderPaymentReviewFragment(bean, this); // 显示评价界面
                getSupportFragmentManager().beginTransaction().replace(R.id.payment_root_layout, reviewFragment).commit();
            }
        }
    }

    @Override
    public void onPaymentChanged(boolean alipay) {
        // Only a true value switches screens; false is ignored.
        if (alipay) {
            final FragmentManager fm = getSupportFragmentManager();
            if (alipayFragment == null) {
                Fragment f = fm.findFragmentById(R.id.payment_root_layout);
                if (f instanceof AlipayPaymentFragment) {
                    alipayFragment = (AlipayPaymentFragment) f;
                }
            }
            if (alipayFragment != null) {
                // The Alipay fragment is marked as replaced and hidden rather than removed, so it
                // keeps its state under the cash fragment, which slides in from the right.
                alipayFragment.replaced = true;
                cashFragment = new CashPaymentFragment(orderInfo, this);
                fm.beginTransaction().setCustomAnimations(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out)
                .add(R.id.payment_root_layout, cashFragment).hide(alipayFragment).commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (orderInfo != null) {
            outState.putParcelable(KEY_ORDER_INFO, orderInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHttpResponse(int seqno, String resp) {
        // The 60024 reply is parsed as share-after-pay info, and that info is passed on to the
        // promotion manager even when its result is null. Only a non-null result is written to the
        // payment record of the current order.
        if (60024 == seqno) {
            ShareInfoAfterPayResponse response = JsonUtil.fromJson(resp, ShareInfoAfterPayResponse.class);
            if (response != null && response.getCode() == 0) {
                ShareInfoAfterPayResponse.ShareInfoAfterPay result = response.getResult();
                App.getInstance().getPromotionManager().setAfterPayShareInfo(result);
                if (result != null) {
                    DAOFactory.createPaymentDao(this).updateShareInfo(orderInfo.getOrderId(), result);
                }
            }
        } else if (71203 == seqno) {
            PLog.verbose(TAG, "cmd = " + seqno + ", json = " + resp);
            // The 71203 reply is parsed as an Alipay status. It is ignored when empty or when the
            // activity is finishing, and it acts only when the status equals 1.
            if (!TextUtils.isEmpty(resp) && !isFinishing()) {
                AlipayPaymentStatusResponse response = JsonUtil.fromJson(resp, AlipayPaymentStatusResponse.class);
                if (response != null && response.getAlipayStatus() != null) {
                    AlipayPaymentStatusResponse.AlipayPaymentStatus status = response.getAlipayStatus();
                    if (status.getStatus() == 1) { // 已从客户端支付宝支付成功
                        onAlipayPaid(status);
                    }
                }
            }
        }
    }

    private void onAlipayPaid(AlipayPaymentStatusResponse.AlipayPaymentStatus status) {
        // Stores the amount paid and the voucher amount, then refreshes vouchers. The order is
        // reloaded so that the review fragment is built with the updated payment state.
        DAOFactory.createPaymentDao(this).updatePayPrice(
                status.getOrderId(), status.getMoney(), status.getVoucherAmount());
        App.getInstance().getVoucherManager().refresh();
        orderInfo = loadOrderInfo(status.getOrderId());
        if (!isFinishing()) {
            // 进入评价界面
            final FragmentManager fm = getSupportFragmentManager();
            if (alipayFragment == null) {
                // After a restore the field is null, so the fragment in the container is cast to
                // the Alipay type. This assumes the Alipay fragment is what the container holds at
                // that moment.
                alipayFragment = (AlipayPaymentFragment) fm.findFragmentById(R.id.payment_root_layout);
            }
            alipayFragment.replaced = true;
            reviewFragment = new OrderPaymentReviewFragment(orderInfo, this); // 显示评价界面
            // The review is added on top and the Alipay fragment is hidden, mirroring the switch
            // to cash payment.
            getSupportFragmentManager().beginTransaction().add(R.id.payment_root_layout, reviewFragment).hide(alipayFragment).commit();
        }
    }

    /**
     * Drops the replies still pending for this screen (share info, pay status), so none arrives
     * after it has closed.
     */
    private void cleanUp() {
        getHttpHandler().removeCallbacksAndMessages(null);
    }

    private void finishWithResult() {
        cleanUp();
        // Result code 1 is the same value as RESULT_CODE_BACK. The exit animation slides the
        // screen out to the right.
        setResult(1);
        finish();
        overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
    }

    /**
     * Back-key hook whose return value reports whether the fragment handled the key itself; false
     * lets goBack close the activity.
     */
    public interface OnBackActionListener {
        boolean onBackAction();
    }
}
