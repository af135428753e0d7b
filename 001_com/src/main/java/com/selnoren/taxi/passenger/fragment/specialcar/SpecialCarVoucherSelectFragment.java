/*
 * Lists vouchers for a special-car order and lets the user pick one or choose none, reporting each
 * choice to a host activity that implements OnVoucherSelectionEventListener. Vouchers come from
 * the SpecialCarVoucherManager cache. When the cache is empty, the fragment registers as an
 * observer, requests the vouchers and redraws on the change callback. Under a header row whose
 * checkbox means no voucher, the list shows the chosen voucher first and then the available ones.
 * A selection change appears only when the listener runs the Runnable it is handed.
 */
package com.selnoren.taxi.passenger.fragment.specialcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.SpecialCarOrderVoucherAdapter;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SpecialCarVoucherSelectFragment extends BaseScreenFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SpecialCarVoucherManager.OnSpecialCarVoucherObserver {
    /**
     * Keys that save and restore voucherId and userId across recreation, which would otherwise go
     * through the no-argument constructor and leave both null.
     */
    public static final String KEY_VOUCHER_ID = "voucher_id";
    public static final String KEY_USER_ID = "user_id";
    private ListView listView;
    private View headView;
    private View backButton;
    CheckBox noVoucherCheckBox;
    SpecialCarOrderVoucherAdapter voucherAdapter;
    private OnVoucherSelectionEventListener selectionListener;
    private RelativeLayout emptyLayout;
    /**
     * Id of the voucher chosen on entry; that voucher is placed first in the list and preselected.
     */
    private String voucherId;
    private String userId;

    public SpecialCarVoucherSelectFragment() {
    }

    public SpecialCarVoucherSelectFragment(String voucherId, String userId) {
        this.voucherId = voucherId;
        this.userId = userId;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.special_car_voucher_select_layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is optional and every use checks it for null, so with a host that lacks the
        // interface, clicks change nothing.
        if (activity instanceof OnVoucherSelectionEventListener) {
            selectionListener = (OnVoucherSelectionEventListener)activity;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton && selectionListener != null) {
            KDUTManager.trackEvent("BJa");
            selectionListener.onBackButtonClicked(backButton);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ids saved by onSaveInstanceState replace the constructor values.
        if (savedInstanceState != null) {
            voucherId = savedInstanceState.getString(KEY_VOUCHER_ID);
            userId = savedInstanceState.getString(KEY_USER_ID);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the observer in case the request started by loadVouchers has not answered yet.
        SpecialCarVoucherManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onViewCreated() {

        listView = findView(R.id.lv_voucher);
        listView.setOnItemClickListener(this);
        headView = inflateView(R.layout.voucher_list_head_view);
        // The header takes list position 0, so adapter items sit one position lower; onItemClick
        // depends on this offset.
        listView.addHeaderView(headView);
        voucherAdapter = new SpecialCarOrderVoucherAdapter(getActivityContext());
        listView.setAdapter(voucherAdapter);
        backButton = findView(R.id.back_button);
        backButton.setOnClickListener(this);
        noVoucherCheckBox = ViewUtils.findView(headView,R.id.cb_no_voucher_selected);
        emptyLayout = findView(R.id.voucher_empty_layout);
        loadVouchers();

    }

    private void loadVouchers() {
        SpecialCarVoucherManager voucherManager = SpecialCarVoucherManager.getInstance();
        List<VoucherListResponse.Voucher> vouchers = voucherManager.getVouchers();
        if (vouchers == null || vouchers.isEmpty()) {
            // fetch network
            SpecialCarVoucherManager.getInstance().registerObserver(this);
            showProgressDialog(getString(R.string.specialcar_voucher_select_loading));
            SpecialCarVoucherManager.getInstance().requestVouchers();
        } else {
            refreshVoucherList();
        }
    }


    /**
     * Example: with saved voucher A and available vouchers B and C, the adapter gets A, B, C and A
     * is selected. If the adapter cannot select the saved voucher, the no-voucher box is checked
     * instead. An empty cache or an empty combined list hides the list and shows the empty layout.
     */
    private void refreshVoucherList() {
        SpecialCarVoucherManager voucherManager = SpecialCarVoucherManager.getInstance();
        List<VoucherListResponse.Voucher> allVouchers = voucherManager.getVouchers();
        if (allVouchers != null && !allVouchers.isEmpty()) {
            List<VoucherListResponse.Voucher> vouchers = new ArrayList<VoucherListResponse.Voucher>();
            VoucherListResponse.Voucher selectedVoucher = voucherManager.findVoucher(voucherId);
            List<VoucherListResponse.Voucher> effectiveVouchers = voucherManager.getAvailableVouchers();
            if (selectedVoucher != null) {
                vouchers.add(selectedVoucher);
            }
            vouchers.addAll(effectiveVouchers);
            if (vouchers.isEmpty()) {
                // no voucher available
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                voucherAdapter.setVouchers(vouchers);
                if (voucherAdapter.selectVoucher(selectedVoucher)) {
                    noVoucherCheckBox.setChecked(false);
                } else {
                    noVoucherCheckBox.setChecked(true);
                }

            }
        } else {
            // no voucher available
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSpecialCarVouchersChanged() {
        // One-shot observer: after the first change it redraws the list and unregisters.
        dismissProgressDialog();
        refreshVoucherList();
        SpecialCarVoucherManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_USER_ID, userId);
        outState.putString(KEY_VOUCHER_ID, voucherId);
        super.onSaveInstanceState(outState);
    }


    /**
     * A click on the current choice, meaning a checked header or the selected item, acts as back.
     * A different choice goes to the listener with a Runnable that updates the checkbox and the
     * adapter when run, so the list stays unchanged until then. For example, list position 3 maps
     * to adapter item 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // head view
            if (!noVoucherCheckBox.isChecked()) {
                // not checked, click it
                KDUTManager.trackEvent("BJb");
                if (selectionListener != null) {

                    selectionListener.onResetVoucherSelected(new Runnable() {

                        @Override
                        public void run() {
                            voucherAdapter.selectVoucher((VoucherListResponse.Voucher) null);
                            noVoucherCheckBox.setChecked(true);
                        }
                    });
                }
            } else {
                // already checked, just click back button
                if (selectionListener != null) {
                    selectionListener.onBackButtonClicked(backButton);
                }
            }
        } else {
            // normal list item
            if (voucherAdapter.getSelectedPosition() != (position - 1)) {
                // not selected, click another one
                KDUTManager.trackEvent("BJc");
                final VoucherListResponse.Voucher voucher = (VoucherListResponse.Voucher) voucherAdapter.getItem(position - 1);
                if (selectionListener != null) {
                    selectionListener.onVoucherSelected(voucher, new Runnable() {

                        @Override
                        public void run() {
                            noVoucherCheckBox.setChecked(false);
                            voucherAdapter.selectVoucher(voucher);
                        }
                    });
                }
            } else {
                // the item already checked, just click back button
                if (selectionListener != null) {
                    selectionListener.onBackButtonClicked(backButton);
                }
            }
        }
    }

    /**
     * Callbacks to the host activity; the Runnables passed to the first two apply the new
     * selection to this fragment's list when they are run.
     */
    public static interface OnVoucherSelectionEventListener {

        /**
         * 切换点击
         * @param voucher
         */
        void onVoucherSelected(VoucherListResponse.Voucher voucher, Runnable revertSelectionRunnable);

        /**
         * 取消使用点击
         */
        void onResetVoucherSelected(Runnable revertSelectionRunnable);

        /**
         * 返回点击
         */
        void onBackButtonClicked(View view);
    }
}
