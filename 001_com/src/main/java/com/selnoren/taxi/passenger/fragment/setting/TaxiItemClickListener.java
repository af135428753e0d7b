/*
 * Opens a taxi order when its row is tapped. Footer taps are ignored, and further taps are blocked
 * for two seconds. The row's evaluate value is mapped to an EvaluateManager state, which then
 * selects either the order detail screen or the review action.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.OrderInfoActivity;
import com.selnoren.taxi.passenger.manager.EvaluateManager;

class TaxiItemClickListener implements AdapterView.OnItemClickListener {

    final RecordListFragment fragment;

    TaxiItemClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (view == fragment.taxiFooterView) {
            return;
        }

        if (fragment.clickLocked) {
            return;
        } else {

            fragment.clickLocked = true;
            fragment.touchBlocker.setVisibility(View.VISIBLE);

            // The lock and overlay are cleared two seconds later by a Runnable posted on the
            // tapped view.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.clickLocked = false;
                    fragment.touchBlocker.setVisibility(View.GONE);
                }
            }, 2000);
        }

        // position minus one turns the list position into the adapter index, so position 1 reads
        // the first order.
        String oid  = fragment.taxiAdapter.getOrderId(position - 1);
        int orderStatus = fragment.taxiAdapter.getEvaluateType(position - 1);

        Intent intent = new Intent();

        // 未上车或等待确认时去订单详情,点评相关状态去点评页,其他情况不跳转
        EvaluateManager.EvaluateState state = EvaluateManager.getEvaluateState(orderStatus, 0L);

        // The detail screen gets the id under "oid", while the review action gets it under
        // "order_id".
        if (state == EvaluateManager.EvaluateState.STATE_NOT_ABOARD || state == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM) {
            intent.putExtra("oid", oid);
            intent.setClass(fragment.getActivityContext(), OrderInfoActivity.class);
        } else if (state == EvaluateManager.EvaluateState.STATE_WAITFOR_EVAL || state == EvaluateManager.EvaluateState.STATE_DEFAULT_GOOD || state == EvaluateManager.EvaluateState.STATE_EVALUATED) {
            intent.setAction("com.selnoren.taxi.passenger.action.ACTION_ORDER_REVIEW");
            intent.putExtra("order_id", oid);
        } else {
            // Any other state returns without starting anything, though the tap lock stays set
            // until its timer clears it.
            return;
        }

        // Both branches start through the host activity and then apply the right-in, left-out
        // transition.
        fragment.getHostActivity().startActivity(intent);
        fragment.getHostActivity().overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
    }

}
