/*
 * Opens a special-car order when its row is tapped. Footer taps are ignored, and further taps are
 * locked for two seconds behind the fragment's touch blocker. The order is then cached in
 * SpecialCarCache, and a screen is chosen from the order's status.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.activity.specialcar.SpecialCarDisplayCanceledOrderActivity;
import com.selnoren.taxi.passenger.activity.specialcar.SpecialCarOrderInfoActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;

class SpecialCarItemClickListener implements AdapterView.OnItemClickListener {

    final RecordListFragment fragment;

    SpecialCarItemClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == fragment.specialCarFooterView) {
            return;
        }

        if (fragment.clickLocked) {
            return;
        } else {

            // The lock and overlay are cleared by a Runnable posted on the tapped view two seconds
            // later; any tap before then returns early.
            fragment.clickLocked = true;
            fragment.touchBlocker.setVisibility(View.VISIBLE);

            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.clickLocked = false;
                    fragment.touchBlocker.setVisibility(View.GONE);
                }
            }, 2000);
        }

        // The list position is one ahead of the adapter index, so position 1 reads the adapter's
        // first order.
        String oid = fragment.specialCarAdapter.getOrderId(position - 1);
        int status = fragment.specialCarAdapter.getOrderStatus(position - 1);

        // The order is cached before any screen opens, including for statuses that open none.
        SpecialCarCache.getInstance().setCurrentOrder(DAOFactory.getSpecialCarOrderDAO(fragment.getHostActivity()).getOrder(oid));

        PLog.debug("RecordListFragment", "order status is ===" + status);

        Intent intent = new Intent();

        // 只有已取消和特定几个状态的订单可以跳转详情
        switch (status) {
            case 4:
            case 5:
            case 10:
                intent.setClass(fragment.getHostActivity(), SpecialCarOrderInfoActivity.class);
                intent.putExtra(RecordListFragment.OID_KEY, oid);
                fragment.startActivity(intent);
            break;

            case 3:

                intent.setClass(fragment.getHostActivity(), SpecialCarDisplayCanceledOrderActivity.class);
                intent.putExtra(RecordListFragment.OID_KEY, oid);
                fragment.startActivity(intent);
                break;

            case 6:
            case 7:
            case 8:
            case 9:

                // Statuses 6 through 9 open a screen by action string, with the order id under
                // specialcar_order_id rather than OID_KEY.
                Intent rateIntent = new Intent("com.selnoren.taxi.passenger.action.REVIEW_HISTROY_SPECIALCAR_ORDER");
                rateIntent.putExtra("specialcar_order_id", oid);
                fragment.startActivity(rateIntent);
                break;

            // Other statuses open nothing, yet the tap lock still holds for two seconds.
            default:
                break;
        }
    }

}
