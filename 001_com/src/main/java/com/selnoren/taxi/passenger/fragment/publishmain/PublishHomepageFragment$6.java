package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.AsyncTask;

import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;

/**
 * Special-car counterpart: loads the waiting order, drops it locally when expired, otherwise
 * shortens its timeout, then restores it into the shared cache.
 */
class PublishHomepageFragment$6 extends AsyncTask<Void, Void, SpecialCarOrder> {
    final PublishHomepageFragment fragment;
    private final PublishHomepageFragment.CheckWaitingOrderCallback callback;

    PublishHomepageFragment$6(PublishHomepageFragment fragment, PublishHomepageFragment.CheckWaitingOrderCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    protected SpecialCarOrder doInBackground(Void[] params) {
        SpecialCarOrder specialCarOrder = DAOFactory.createSpecialCarOrderDao(this.fragment.getHostContext()).queryWaitingOrder();
        if (specialCarOrder != null) {
            int timeout = specialCarOrder.getTimeout();
            long published = TimeUtils.parseToLong(specialCarOrder.getPublishTime());
            // The expiry check is inclusive: elapsed time equal to the timeout counts as expired,
            // and the order is removed from the local store.
            if (System.currentTimeMillis() - published >= timeout * 1000L) {
                DAOFactory.createSpecialCarOrderDao(this.fragment.getHostContext()).removeOrder(specialCarOrder.getOid());
                specialCarOrder = null;
            } else {
                // The remaining seconds are written both to the object and to the store. For
                // example, a timeout of 300 with 100 s elapsed leaves 200.
                int passed = (int) ((System.currentTimeMillis() - published) / 1000L);
                specialCarOrder.setTimeout(timeout - passed);
                DAOFactory.createSpecialCarOrderDao(this.fragment.getHostContext()).updateTimeout(specialCarOrder.getOid(), timeout - passed);
            }
        }
        return specialCarOrder;
    }

    protected void onPostExecute(SpecialCarOrder specialCarOrder) {
        if (specialCarOrder != null) {
            if (this.fragment.menuListener.getSlidingMenu().isMenuOpen()) {
                this.fragment.menuListener.getSlidingMenu().showContent();
            }
            SpecialCarCache.getInstance().setOrder(specialCarOrder);
            // The cached send-order request is refilled from the stored order. Both pmob and umob
            // take the order's pmob.
            SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
            request.setCityId(specialCarOrder.getCityID());
            request.setCuponId(specialCarOrder.getCuponId());
            request.setCuponVal(specialCarOrder.getCuponVal());
            request.setEndLoc(specialCarOrder.getEndLoc());
            request.setOrderTime(TimeUtils.parseToLong(specialCarOrder.getOrderTime()));
            request.setOrderType((int) specialCarOrder.getOrderType().byteValue());
            request.setPmob(specialCarOrder.getPmob());
            request.setPname(specialCarOrder.getPname());
            request.setStartLoc(specialCarOrder.getStartLoc());
            request.setUid(specialCarOrder.getPassengerId());
            request.setUmob(specialCarOrder.getPmob());
            // The container refresh runs after the cache is filled, so it sees the restored order.
            this.fragment.publishListener.getPublishContainer().refresh();
            if (this.callback != null)
                this.callback.onCheckCallback(true);
        } else {
            if (this.callback != null)
                this.callback.onCheckCallback(false);
        }
    }
}
