/*
 * Lets a passenger pick a voucher for a special-car order or clear the current pick, reports that
 * choice to the server, and hands it back to the calling activity. initLayout reads the user,
 * order and current voucher ids from the launching intent and hosts a
 * SpecialCarVoucherSelectFragment, which calls back through onVoucherSelected or
 * onResetVoucherSelected. Both paths go through reportVoucherSelection. Only a server reply with
 * code 0 updates SpecialCarVoucherManager, runs the fragment's callback and finishes with
 * RESULT_OK. Any other reply shows a toast and leaves the screen open.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarVoucherSelectFragment;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.lordedor.dfcar.web.bean.request.kd.SpecialCarCouponReportRequest;

public class SpecialCarVoucherSelectionActivity extends
               BaseFragmentActivity implements
               SpecialCarVoucherSelectFragment.OnVoucherSelectionEventListener{
       /**
        * Intent keys: the first three are read from the launching intent, and the last two are
        * written into the result intent.
        */
       public static final String EXTRA_USER_ID = "user_id";
       public static final String EXTRA_VOUCHER_ID = "voucher_id";
       public static final String EXTRA_ORDER_ID = "order_id";
       public static final String EXTRA_VOUCHER_SELECTED = "voucher_selected";
       public static final String EXTRA_VOUCHER_STATE = "voucher_state";

       /**
        * Voucher id passed in by the caller and kept as the previous selection, which
        * reportVoucherSelection removes from SpecialCarVoucherManager on success. It is assigned
        * only in initLayout, so a new choice does not change it.
        */
       String voucherId;
       private String userId;
       private String orderId;

       private SpecialCarVoucherSelectFragment voucherFragment;

       Intent resultIntent;

       @Override
       public int getLayoutResId() {
               return R.layout.simple_fragment_container;
       }

       @Override
       public TitleBar createTitleBar() {
               return null;
       }

       @Override
       public void initLayout(Bundle state) {
               super.initLayout(state);

               Intent intent = getIntent();
               userId = intent.getStringExtra(EXTRA_USER_ID);
               orderId = intent.getStringExtra(EXTRA_ORDER_ID);
               voucherId = intent.getStringExtra(EXTRA_VOUCHER_ID);
               // On first creation the fragment is built and added. After a restore the fragment
               // manager has already re-created it, so it is only looked up in root_view to avoid
               // adding a second copy.
               if (state == null) {
                       voucherFragment = new SpecialCarVoucherSelectFragment(voucherId, userId);
                       getSupportFragmentManager().beginTransaction()
                                       .add(R.id.root_view, voucherFragment)
                                       .commit();
               } else {
                       voucherFragment = (SpecialCarVoucherSelectFragment) getSupportFragmentManager()
                                       .findFragmentById(R.id.root_view);
               }
       }

       @Override
       public void onBackButtonClicked(View view) {
               // The back button returns RESULT_CANCELED with no result data and reports nothing
               // to the server.
               setResult(RESULT_CANCELED);
               finish();
       }

       @Override
       public void onVoucherSelected(final VoucherListResponse.Voucher voucher, final Runnable callback) {
               // The result is set only after the server accepts the report. The fragment's
               // callback runs first, then RESULT_OK is returned with the voucher under
               // EXTRA_VOUCHER_SELECTED and EXTRA_VOUCHER_STATE set to true.
               reportVoucherSelection(voucher.getVid(), new Runnable() {
                       @Override
                       public void run() {
                               callback.run();
                               resultIntent = new Intent();
                               resultIntent.putExtra(EXTRA_VOUCHER_STATE, true);
                               resultIntent.putExtra(EXTRA_VOUCHER_SELECTED, voucher);
                               setResult(RESULT_OK, resultIntent);
                               finish();
                       }
               });
       }

       @Override
       public void onResetVoucherSelected(final Runnable callback) {
               // Clearing reports an empty coupon id. On success the result carries
               // EXTRA_VOUCHER_STATE false and no voucher, which lets the caller tell a reset from
               // a selection.
               reportVoucherSelection("", new Runnable() {
                       @Override
                       public void run() {
                               callback.run();

                               resultIntent = new Intent();
                               resultIntent.putExtra(EXTRA_VOUCHER_STATE, false);
                               setResult(RESULT_OK, resultIntent);
                               finish();
                       }
               });
       }

       /**
        * Sends the coupon id, order id and user id to the special-car order service and handles
        * the reply in a TaxiHandler bound to this activity's context. The voucherId parameter
        * shadows the field: the field names the voucher being replaced, and the parameter names
        * the new one.
        */
       private void reportVoucherSelection(final String voucherId, final Runnable callback) {
               SpecialCarCouponReportRequest request = new SpecialCarCouponReportRequest();
               request.setCupon_id(voucherId);
               request.setOid(orderId);
               request.setUid(userId);

               SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().reportSpecialCarCoupon(new
               TaxiHandler(getActivityContext()) {
                       @Override
                       public void handleResponse(int type, int flag, String errmsg, Object obj) {
                               // Only the coupon-report response type is handled; any other type
                               // falls through the switch and does nothing.
                               switch (type) {
                                       // 优惠券上报请求的返回
                                       case 76831:
                                               if (obj != null && obj instanceof ResponseBean) {
                                                       ResponseBean resultBean = (ResponseBean) obj;
                                                       // Code 0 is the only path that runs the callback.
                                                       // Any other code, or a missing or wrong-typed reply,
                                                       // shows a toast instead, so the activity stays open
                                                       // for another try.
                                                       if (resultBean.getCode() == 0) {
                                                               // SpecialCarVoucherSelectionActivity.this is needed
                                                               // to reach the field, because the parameter has the
                                                               // same name. The old selection is removed before the
                                                               // new one is added.
                                                               SpecialCarVoucherManager.getInstance().removeSelectedVoucher(
                                                                               SpecialCarVoucherSelectionActivity.this.voucherId);
                                                               SpecialCarVoucherManager.getInstance().addSelectedVoucher(voucherId);
                                                               callback.run();
                                                       } else if (resultBean.getCode() == -300) {
                                                               // Code -300 gets the fixed sync-error string instead
                                                               // of the server's errmsg.
                                                               showToast(App.getInstance().getString
                                                                       (R
                                                                                               .string
                                                                                               .specialcar_voucher_sync_error));
                                                       } else {
                                                               showToast(errmsg);
                                                       }
                                               } else {
                                                       // A null or non-ResponseBean reply is treated like a
                                                       // sync error.
                                                       showToast(App.getInstance().getString(R.string
                                                               .specialcar_voucher_sync_error));
                                               }
                                               break;
                               }
                       }
               }, request);
       }
}
