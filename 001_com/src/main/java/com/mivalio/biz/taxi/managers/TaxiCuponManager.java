/*
 * Keeps a per-user cache of taxi vouchers in one process-wide instance and publishes refreshed
 * lists as events. loadCupons makes the cache entry from the current session if needed, then
 * fetches the voucher list. It merges the vtype-0 vouchers into the entry so vouchers marked used
 * locally stay used. Then it posts clones of the unused ones. Login and logout events replace or
 * drop the entry and cancel that user's pending fetch. onInit must run first, because it registers
 * for those events.
 */
package com.mivalio.biz.taxi.managers;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.AccountLoginEvent;
import com.mivalio.bridge.eventbus.account.AccountLogoutEvent;
import com.mivalio.bridge.eventbus.account.VoucherRefreshEvent;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.TaxiQueryVoucherListRequest;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.http.taxi.response.UserInfoResponse;
import com.mivalio.bridge.user.UserSession;

import java.util.ArrayList;
import java.util.List;

public class TaxiCuponManager implements BridgeLifeCycleListener {

    private static TaxiCuponManager instance;

    /**
     * Null while no user is known; each use checks for null, and logout sets it back to null.
     */
    private AccountTaxiCuponEntry cuponEntry;

    private TaxiCuponManager() {
    }

    public static synchronized TaxiCuponManager getInstance() {
        if (instance == null) {
            instance = new TaxiCuponManager();
        }
        return instance;
    }

    /**
     * If there is no entry yet, one is made from the session user's pid; with no session or an
     * empty pid, nothing is sent and no event is posted.
     */
    public void loadCupons() {
        if (cuponEntry == null) {
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            if (userSession != null && !TextUtils.isEmpty(userSession.getUser().getPid())) {
                cuponEntry = new AccountTaxiCuponEntry(userSession.getUser().getPid());
            }
        }
        if (cuponEntry != null) {
            String userId = cuponEntry.getUserId();
            TaxiQueryVoucherListRequest request = new TaxiQueryVoucherListRequest();
            request.setUserId(userId);
            KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            // The tag "cupon"+userId lets logout cancel this exact request through an
            // HttpCancelEvent.
            kdHttpManager.send("cupon" + userId, request, new KDHttpManager.KDHttpListener<TaxiVoucherListResponse>() {
                @Override
                public void onResult(TaxiVoucherListResponse voucherListResponse) {
                    if ((voucherListResponse != null) && (voucherListResponse.getCode() == 0)) {
                        TaxiVoucherListResponse.VoucherInfo voucherInfo = voucherListResponse.getResult();
                        if (voucherInfo != null) {
                            // Checked again because a logout during the request may have cleared
                            // the entry; then no event is posted.
                            if (cuponEntry != null) {
                                List<TaxiVoucherListResponse.Voucher> vouchers = voucherInfo.getList();
                                // The count is taken from the full server list before filtering,
                                // so getCuponTotalSize may be larger than the cached list.
                                cuponEntry.cuponCount = vouchers != null ? vouchers.size() : 0;
                                cuponEntry.mergeCupons(filterVouchers(vouchers));
                                postVoucherRefresh(true, cuponEntry.getCupons());
                                return;
                            }
                        }
                    }
                    // A failed or empty reply still posts an event marked unsuccessful, carrying
                    // the cached vouchers so listeners keep their current data.
                    if (cuponEntry != null) {
                        postVoucherRefresh(false, cuponEntry.getCupons());
                    }
                }

                // Network errors post no event, so listeners hear nothing for this load.
                @Override
                public void onError(int code) {
                }

                private ArrayList<TaxiVoucherListResponse.Voucher> filterVouchers(List<TaxiVoucherListResponse.Voucher> rawList) {
                    ArrayList<TaxiVoucherListResponse.Voucher> result = new ArrayList<TaxiVoucherListResponse.Voucher>();
                    if (rawList != null && !rawList.isEmpty()) {
                        for (TaxiVoucherListResponse.Voucher v : rawList) {
                            // Only vouchers with vtype 0 are cached and shown.
                            if (v.getVtype() == 0) {
                                result.add(v);
                            }
                        }
                    }
                    return result;
                }
            }, TaxiVoucherListResponse.class);
        }
    }

    public void markVoucherUsed(String vid) {
        if (cuponEntry != null) {
            cuponEntry.markVoucherUsed(vid);
        }
    }

    public void markVoucherUnused(String vid) {
        if (cuponEntry != null) {
            cuponEntry.markVoucherUnused(vid);
        }
    }

    public int getCuponTotalSize() {
        return cuponEntry != null ? cuponEntry.cuponCount : 0;
    }

    /**
     * Sends only vouchers whose use state is 0, as clones, so subscribers cannot change the cached
     * objects.
     */
    private void postVoucherRefresh(boolean success, List<TaxiVoucherListResponse.Voucher> vouchers) {
        VoucherRefreshEvent event = new VoucherRefreshEvent();
        event.setSuccess(success);
        ArrayList<TaxiVoucherListResponse.Voucher> list = new ArrayList<TaxiVoucherListResponse.Voucher>();
        if (vouchers != null && !vouchers.isEmpty()) {
            try {
                for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
                    if (voucher.getUseState() == 0) {
                        TaxiVoucherListResponse.Voucher vc = ((TaxiVoucherListResponse.Voucher) voucher.clone());
                        list.add(vc);
                    }
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        event.setVouchers(list);
        EventManager.getDefault().post(event);
    }

    /**
     * Cancels the pending voucher request for the departing user before dropping the cache, so a
     * late reply does not fill in a new entry.
     */
    public void onEvent(AccountLogoutEvent event) {
        if (cuponEntry != null) {
            HttpCancelEvent httpCancelEvent = new HttpCancelEvent("cupon" + cuponEntry.getUserId());
            EventManager.getDefault().post(httpCancelEvent);
        }
        cuponEntry = null;
    }

    /**
     * A successful login starts a fresh, empty entry for the new pid; other login results keep the
     * current entry.
     */
    public void onEvent(AccountLoginEvent event) {
        UserInfoResponse userInfoResponse = event.getBean();
        if (userInfoResponse != null && userInfoResponse.getUserInfo() != null && userInfoResponse.getCode() == 0) {
            cuponEntry = new AccountTaxiCuponEntry(userInfoResponse.getUserInfo().getPid());
        }
    }

    /**
     * Registration is what routes the login and logout events to the onEvent methods above.
     */
    @Override
    public void onInit(Context context) {
        EventManager.register(this);
    }

    @Override
    public void onDestroy() {
        EventManager.unregister(this);
    }

    /**
     * cuponCount is the server's total and cupons the filtered list; the list is mutated in place
     * by merges and mark calls.
     */
    static class AccountTaxiCuponEntry {

        private int cuponCount;

        private String userId;

        private List<TaxiVoucherListResponse.Voucher> cupons;

        public AccountTaxiCuponEntry(String userId) {
            this.userId = userId;
            this.cupons = new ArrayList<TaxiVoucherListResponse.Voucher>();
        }

        public String getUserId() {
            return userId;
        }

        public List<TaxiVoucherListResponse.Voucher> getCupons() {
            return cupons;
        }

        /**
         * Rebuilds the list from newCupons but keeps the local object for any voucher marked used
         * (state 1) whose vid the server still returns. Example: local A(used), B(unused); server
         * sends A, C. The result is local A (still used) and server C, while B is dropped.
         */
        public void mergeCupons(List<TaxiVoucherListResponse.Voucher> newCupons) {
            List<TaxiVoucherListResponse.Voucher> lostCupons = new ArrayList<TaxiVoucherListResponse.Voucher>();
            for (TaxiVoucherListResponse.Voucher voucher : cupons) {
                if (voucher.getUseState() == 1) {
                    lostCupons.add(voucher);
                }
            }
            cupons.clear();
            for (TaxiVoucherListResponse.Voucher v : newCupons) {
                boolean lost = false;
                for (TaxiVoucherListResponse.Voucher vl : lostCupons) {
                    if (v.getVid().equalsIgnoreCase(vl.getVid())) {
                        cupons.add(vl);
                        lost = true;
                        break;
                    }
                }
                if (!lost) {
                    cupons.add(v);
                }
            }
        }

        /**
         * Matches vid exactly and flags only the first hit; the voucher then drops out of refresh
         * events until it is marked unused.
         */
        public void markVoucherUsed(String vid) {
            if (!TextUtils.isEmpty(vid)) {
                for (TaxiVoucherListResponse.Voucher v : cupons) {
                    if (vid.equals(v.getVid())) {
                        v.setUseState(1);
                        break;
                    }
                }
            }
        }

        /**
         * Matches vid ignoring case and resets the first hit to unused.
         */
        public void markVoucherUnused(String vid) {
            if (!TextUtils.isEmpty(vid)) {
                for (TaxiVoucherListResponse.Voucher v : cupons) {
                    if (vid.equalsIgnoreCase(v.getVid())) {
                        v.setUseState(0);
                        break;
                    }
                }
            }
        }
    }
}
