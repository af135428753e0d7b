/*
 * Handles two invoice calls for the drive service: asking how much can be invoiced, and submitting
 * an invoice application. Each reports its outcome as an event through EventManager's register.
 * The manager is a lazily created singleton with no state besides the instance, so calls share
 * only the bridge objects they look up. submitInvoice also stores the invoice details in
 * preferences and runs a progress dialog on the given fragment, which it dismisses in both
 * callback paths.
 */
package com.mivalio.biz.drive.wallet;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveApplyInvoiceEvent;
import com.mivalio.bridge.eventbus.drive.DriveCanReceiptAmountEventBus;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriveApplyInvoiceRequest;
import com.mivalio.bridge.http.drive.request.DriveCanReceiptAmountRequset;
import com.mivalio.bridge.http.drive.response.DriveApplyInvoiceResponse;
import com.mivalio.bridge.http.drive.response.DriveCanReceiptAmountResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceBaseInfoFragment;

public class DriveInvoiceManager {
    private static DriveInvoiceManager instance;

    private DriveInvoiceManager() {

    }

    /**
     * synchronized ensures concurrent first calls create only one instance.
     */
    public static synchronized DriveInvoiceManager getInstance() {
        if (instance == null) {
            instance = new DriveInvoiceManager();
        }
        return instance;
    }

    /**
     * 查询可开票金额.
     */
    public void queryReceiptAmount(long uid) {
        KDPreferenceManager sharedPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // The pid sent is taken from the drive user stored in preferences, not from the uid
        // argument.
        KDPreferenceDrive kdPreferenceDrive = sharedPreferenceManager.getKDPreferenceDrive();
        KDPreferenceDrive.DdUser ddUser = kdPreferenceDrive.getUserInfo();
        // With no stored user, or an invalid one, the method returns without sending a request or
        // posting any event, so subscribers get no reply at all.
        if(ddUser == null || !ddUser.isValid()) {
            return ;
        }

        long pid = ddUser.getPid();

        final DriveCanReceiptAmountRequset requset = new DriveCanReceiptAmountRequset();
        requset.setPid(pid);
        PLog.logDebug("DriveInvoiceManager", "DriveCanReceiptAmountRequset " + requset.toString());
        final KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriveInvoiceManager", requset, new KDHttpManager.KDHttpListener<DriveCanReceiptAmountResponse>() {
            @Override
            public void onResult(DriveCanReceiptAmountResponse ret) {
                // onResult always sets success to true, even for a null response, so subscribers
                // must inspect the attached response themselves.
                DriveCanReceiptAmountEventBus event = new DriveCanReceiptAmountEventBus();
                event.setReponse(ret);
                event.setSuccess(true);
                EventManager.getDefault().register(event);
            }

            @Override
            public void onError(int code) {
                // The error case carries only the code; no response is attached.
                DriveCanReceiptAmountEventBus event = new DriveCanReceiptAmountEventBus();
                event.setErrorCode(code);
                event.setSuccess(false);
                EventManager.getDefault().register(event);
            }
        }, DriveCanReceiptAmountResponse.class);
    }

    /**
     * 申请发票(代驾)
     */
    public void submitInvoice(final KDBasePublishFragment fragment, long uid,
                              SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo info) {
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // This check runs before the dialog is shown, so an early return leaves nothing to
        // dismiss.
        if (userSession.getUser() == null) {
            PLog.logError("DriveInvoiceManager", "user session is null!");
            return;
        }
        String pid = userSession.getUser().getPid();
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory
                .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // The invoice details are saved under the user's pid before sending, so they are kept even
        // if the submission later fails.
        preferenceManager.getKDPereferenceSpecialCar().saveInvoiceInfo(info, pid);

        fragment.showProgressDialog(fragment.getString(R.string.drive_commiting), false);
        DriveApplyInvoiceRequest request = new DriveApplyInvoiceRequest();
        // Address and street are joined with no separator, for example "A" and "B" become "AB".
        final StringBuilder builder = new StringBuilder().append(info.address).append(info.street);
        request.setItem(2);
        int countyCode = 0;
        try {
            // Integer.valueOf throws on a null or non-numeric reserved3 such as "abc"; the catch
            // then leaves countyCode at 0, and the request is still sent.
            countyCode = Integer.valueOf(info.reserved3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        request.setCountyCode(countyCode);
        request.setUid(uid);
        request.setTitle(info.title);
        request.setPhone(info.contact);
        request.setReceiver(info.addressee);
        request.setAddress(builder.toString());
        // info.amount goes through DriveUtils.yuanToFen before it is set on the request.
        request.setAmount(DriveUtils.yuanToFen(info.amount));
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriveInvoiceManager", request, new KDHttpManager.KDHttpListener<DriveApplyInvoiceResponse>() {
            @Override
            public void onResult(DriveApplyInvoiceResponse ret) {
                DriveApplyInvoiceEvent event = new DriveApplyInvoiceEvent(ret);
                event.setSuccess(true);

                EventManager.getDefault().register(event);
                // On success the event is posted before the dialog is dismissed, while onError
                // dismisses first and then posts.
                fragment.dismissProgressDialog();
            }

            @Override
            public void onError(int code) {
                PLog.logDebug("DriveInvoiceManager", "commit Invoice failed code:" + code);
                fragment.dismissProgressDialog();

                // The failure event is built without a response and carries only the error code.
                DriveApplyInvoiceEvent event = new DriveApplyInvoiceEvent();
                event.setSuccess(false);
                event.setErrorCode(code);
                EventManager.getDefault().register(event);
            }
        }, DriveApplyInvoiceResponse.class);
    }
}
