/*
 * Keeps one shared record of the passenger's drive vouchers, reached through getInstance(): the
 * last fetched list, the selected voucher and a DriveVoucherStatus. requestVoucherList and
 * requestOrderVoucherList fetch a list through the HTTP bridge, store it, select its first entry
 * or mark the status EMPTY, and then pass a DriveVoucherRefreshEvent to the shared EventManager so
 * subscribers can read the new state. Failed fetches change only the status and send an
 * unsuccessful event. changeOrderVoucher reports its outcome only through a
 * DriveVoucherChangeEvent and leaves the stored list and selection alone. showVoucherPicker reads
 * the stored list and selection, so it shows whatever the latest fetch or setter call left behind.
 */
package com.mivalio.biz.drive.payment;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveVoucherChangeEvent;
import com.mivalio.bridge.eventbus.drive.DriveVoucherRefreshEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.request.DriveOidVoucherListRequest;
import com.mivalio.bridge.http.drive.request.DriveVoucherChanageResquest;
import com.mivalio.bridge.http.drive.request.DriveVoucherListRequest;
import com.mivalio.bridge.http.drive.response.DriveVoucherChangeResponse;
import com.mivalio.bridge.http.drive.response.DriveVoucherListResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.drive.fragments.payment.DriveVoucherPickFragment;

import java.util.ArrayList;

/**
 * 用车券Manager
 */
public class DriveVoucherManager {

    /**
     * Used both as the log tag and as the tag passed with every HTTP send from this class.
     */
    private static final String TAG = DriveVoucherManager.class.getName();
    /**
     * Created lazily on the first getInstance() call and kept for the life of the process.
     */
    private static DriveVoucherManager instance;
    /**
     * Replaced by the response's list on each successful fetch, so it can become null when the
     * response carries no list.
     */
    private ArrayList<DriveVoucherListResponse.VoucherDO> voucherList;
    /**
     * Set to the first list entry after a non-empty fetch; an EMPTY result changes only the status
     * and leaves this value as it was.
     */
    private DriveVoucherListResponse.VoucherDO currentVoucher;

    /**
     * Starts as NOMAL before any fetch has run.
     */
    private DriveVoucherStatus status = DriveVoucherStatus.NOMAL;

    private DriveVoucherManager() {
        super();
    }

    /**
     * The method is synchronized, so two threads making the first call at once still end up
     * sharing a single instance.
     */
    public synchronized static DriveVoucherManager getInstance() {
        if (instance == null) {
            instance = new DriveVoucherManager();
        }
        return instance;
    }



    public void setDriveVoucherStatus(DriveVoucherStatus status) {
        this.status = status;
    }

    public DriveVoucherStatus getDriveVoucherStatus() {
        // Logs every read, which traces how the status is consumed.
        PLog.logDebug(TAG, "getDriveVoucherStatus --> " + status);
        return status;
    }

    /**
     * 请求当前用户用车券列表
     */
    public void requestVoucherList(long passengerId, Context context) {

        // Only passengerId varies per call; voucherType, source and appType are fixed codes.
        DriveVoucherListRequest request = new DriveVoucherListRequest();
        request.setPassengerId(passengerId);
        request.setVoucherType(3);
        request.setSource(1);
        request.setAppType(1);

        // The bridge is looked up by key and cast to KDHttpManager; the listener passed to send
        // handles the finished request.
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP");

        httpManager.send(TAG, request,new KDHttpManager.KDDriveHttpListener<DriveVoucherListResponse>() {

            @Override
            public void onResult(DriveVoucherListResponse response) {

                voucherList = response.getVouchers();

                // A non-empty list selects its first voucher and sets NOMAL in one call; a null or
                // empty list only sets EMPTY.
                if (null != voucherList && voucherList.size() != 0) {

                    setCurrentVoucher(DriveVoucherStatus.NOMAL, voucherList.get(0));
                } else {
                    setDriveVoucherStatus(DriveVoucherStatus.EMPTY);
                }

                DriveVoucherRefreshEvent event = new DriveVoucherRefreshEvent();

                // The event carries the whole response, so subscribers can use fields beyond the
                // stored list.
                event.setVouchersResp(response);
                event.setSucceed(true);

                EventManager.getDefault().register(event);
            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onDriveError(DriveError error) {

                // A DriveError code of -1 maps to FAIL and every other code maps to UNAVAILABLE;
                // the event that follows carries no response.
                if (error.getCode() == -1) {
                    setDriveVoucherStatus(DriveVoucherStatus.FAIL);
                } else {
                    setDriveVoucherStatus(DriveVoucherStatus.UNAVAILABLE);
                }

                DriveVoucherRefreshEvent event = new DriveVoucherRefreshEvent();

                event.setSucceed(false);

                EventManager.getDefault().register(event);
            }

        }, DriveVoucherListResponse.class);
    }


    /**
     * Follows the same flow as requestVoucherList, but the request is tied to one order through
     * orderId and sets no source.
     */
    public void requestOrderVoucherList(long passengerId, long orderId) {

        DriveOidVoucherListRequest request = new DriveOidVoucherListRequest();
        request.passengerId = passengerId;
        request.voucherType = 3;
        request.orderId = orderId;
        request.appType = 1;

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP");

        httpManager.send(TAG, request, new KDHttpManager.KDDriveHttpListener<DriveVoucherListResponse>() {

            @Override
            public void onResult(DriveVoucherListResponse response) {

                voucherList = response.getVouchers();

                if (null != voucherList && voucherList.size() != 0) {
                    setCurrentVoucher(DriveVoucherStatus.NOMAL, voucherList.get(0));
                } else {
                    setDriveVoucherStatus(DriveVoucherStatus.EMPTY);
                }

                DriveVoucherRefreshEvent event = new DriveVoucherRefreshEvent();

                event.setVouchersResp(response);
                event.setSucceed(true);

                EventManager.getDefault().register(event);

                PLog.logDebug(TAG, "success ");
            }

            @Override
            public void onError(int errorCode) {

                PLog.logInfo(TAG, "queryVoucherList failed: " + errorCode);

                // A transport error code sets FAIL, whatever the code.
                setDriveVoucherStatus(DriveVoucherStatus.FAIL);

                DriveVoucherRefreshEvent event = new DriveVoucherRefreshEvent();

                event.setSucceed(false);

                EventManager.getDefault().register(event);

            }

            @Override
            public void onDriveError(DriveError error) {

                // Every DriveError here sets UNAVAILABLE, and the event carries the error itself
                // so subscribers can inspect its code.
                setDriveVoucherStatus(DriveVoucherStatus.UNAVAILABLE);

                DriveVoucherRefreshEvent event = new DriveVoucherRefreshEvent();

                event.setVouchersResp(null);
                event.setSucceed(false);
                event.setDriveError(error);

                EventManager.getDefault().register(event);

                PLog.logDebug(TAG, "failed " + error.getCode());
            }

        }, DriveVoucherListResponse.class);
    }

    /**
     * Asks the server to attach voucherId to orderId. The stored list and selection are not
     * updated, so code that needs them to match must call setCurrentVoucher or fetch again.
     */
    public void changeOrderVoucher(long orderId, long voucherId) {

        final DriveVoucherChanageResquest resquest = new DriveVoucherChanageResquest();

        resquest.orderId = orderId;
        resquest.voucherId = voucherId;

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP");

        // Uses the plain KDHttpListener, so only a result or an error code comes back, with no
        // DriveError callback.
        httpManager.send(TAG, resquest, new KDHttpManager.KDHttpListener<DriveVoucherChangeResponse>() {
            @Override
            public void onResult(DriveVoucherChangeResponse response) {

                DriveVoucherChangeEvent event = new DriveVoucherChangeEvent();
                // A success event carries the response, and a failure event below carries the
                // error code instead.
                event.setSuccess(true);

                event.setReponse(response);

                EventManager.getDefault().register(event);
            }

            @Override
            public void onError(int errorCode) {

                DriveVoucherChangeEvent event = new DriveVoucherChangeEvent();
                event.setSuccess(false);

                event.setErrorCode(errorCode);

                EventManager.getDefault().register(event);
            }
        }, DriveVoucherChangeResponse.class);
    }

    public void setVoucherList(ArrayList<DriveVoucherListResponse.VoucherDO> voucherList) {
        this.voucherList = voucherList;
    }

    public ArrayList<DriveVoucherListResponse.VoucherDO> getVoucherList() {
        return voucherList;
    }

    /**
     * Sets the selection and the status together; a null voucher is accepted and only logged as an
     * error.
     */
    public void setCurrentVoucher(DriveVoucherStatus status, DriveVoucherListResponse.VoucherDO currentVoucher) {

        this.currentVoucher = currentVoucher;
        setDriveVoucherStatus(status);

        if (this.currentVoucher != null) {
            PLog.logDebug(TAG, "setCurrentVoucher: " + this.currentVoucher.getMoney());
        } else {
            PLog.logError(TAG, "setCurrentVoucher: NULL !");
        }

    }

    public DriveVoucherListResponse.VoucherDO getCurrentVoucher() {
        return currentVoucher;
    }

    public void showVoucherPicker(FragmentManager fragmentManager, long totalPrice, DriveVoucherPickFragment.OnDriveVoucherChoosedListener listener) {

        DriveVoucherPickFragment dialog;

        // The current voucher's id is passed only when a selection exists and the list is
        // non-empty; otherwise -1L goes in its place.
        if (currentVoucher != null && voucherList != null && voucherList.size() != 0) {
            dialog = DriveVoucherPickFragment.newInstance(totalPrice, currentVoucher.getVoucherId(), voucherList, -1.0);
        } else {
            dialog = DriveVoucherPickFragment.newInstance(totalPrice, -1L, voucherList, -1.0);
        }

        dialog.show(fragmentManager, "VoucherDialogFragment");
        // The listener is attached after show() has been called on the dialog.
        dialog.setOnDriveVoucherChangedListener(listener);
    }

}
