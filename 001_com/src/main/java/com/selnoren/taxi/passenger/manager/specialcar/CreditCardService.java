/*
 * Client calls for credit-card binding and unbinding, refunds, payment with a verify code, user
 * info and card sync. Every method follows one pattern: it may show a progress dialog on the
 * handler, then builds a TaxiPsgerCommand with its own command code and the device UUID. It
 * attaches the request, sets POST and sometimes a response class, passes the handler, and hands
 * the command to the shared HttpService. None of them returns anything, so the results must be
 * picked up through the handler the command carries. Nothing here dismisses the dialogs, so that
 * is left to the handler side.
 */
package com.selnoren.taxi.passenger.manager.specialcar;

import android.app.Activity;
import android.content.Context;

import com.normelor.platform.http.HttpService;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.platform.TaxiPsgerCommand;
import com.selnoren.taxi.passenger.response.specialcar.ClientApplyVerifyCodeResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientCreditCardBindableBankResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientQueryDfUserInfoResponse;
import com.selnoren.taxi.passenger.utils.Utils;
import com.mivalio.bridge.http.specialcar.request.CreditCardBindApplyRequest;
import com.mivalio.bridge.http.specialcar.request.CreditCardBindRequest;
import com.lordedor.dfcar.web.bean.request.kd.CreditCardPaymentVerifyCodeRequest;
import com.lordedor.dfcar.web.bean.request.kd.CreditCardUnBindRequest;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardBindingStatusRequest;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardSyncRequest;
import com.mivalio.bridge.http.specialcar.request.QueryDfUserInfoRequest;
import com.mivalio.bridge.http.specialcar.request.RefundCreditCardBindApplyRequest;
import com.lordedor.dfcar.web.bean.request.kd.RefundCreditCardRequest;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardBindigStatusResponse;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardSyncResultResponse;

public class CreditCardService {

    /**
     * The only call here with no request body, so the device UUID is the command's sole input.
     */
    public void queryBindableBanks(TaxiHandler handler){
        handler.showProgressDialog(handler.getContext().getResources().getString(R.string.creditcard_doing_get_providebind_card), false);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76813, Utils.getDeviceUuid(handler.getContext()));
        command.setMethod("POST");
        // The reply type is given as ClientCreditCardBindableBankResponse.
        command.setResponseClass(ClientCreditCardBindableBankResponse.class);
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void queryDfUserInfo(TaxiHandler handler, QueryDfUserInfoRequest request, String waiteMessage){
        // A null waiteMessage skips the dialog so callers can query quietly. Any non-null text,
        // even an empty one, shows a dialog.
        if(waiteMessage != null)
            handler.showProgressDialog(waiteMessage, false);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76814, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        command.setResponseClass(ClientQueryDfUserInfoResponse.class);
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void applyBindKey(TaxiHandler handler, CreditCardBindApplyRequest request){

        Context context = handler.getContext();
        // The dialog appears only for an Activity context that is not finishing. Otherwise the
        // request still goes out, but with no dialog.
        if(context instanceof Activity && !((Activity)context).isFinishing()) {
            handler.showProgressDialog(handler.getContext().getResources().getString(R.string.creditcard_doing_get_bank_key), false);
        }
        TaxiPsgerCommand command = new TaxiPsgerCommand(76815, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        // No response class is set here, unlike the query calls.
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }


    public void bindCard(TaxiHandler handler, CreditCardBindRequest request){

        // bindCard and unbindCard share this shape and differ only in command code, progress text
        // and request type.
        handler.showProgressDialog(handler.getContext().getResources().getString(R.string.creditcard_doing_binding_card), false);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76816, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void unbindCard(TaxiHandler handler, CreditCardUnBindRequest request){

        handler.showProgressDialog(handler.getContext().getResources().getString(R.string.creditcard_doing_unbinding_card), false);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76817, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void applyRefundBindKey(TaxiHandler handler, RefundCreditCardBindApplyRequest request){
        // Identical to applyRefundBindKeyAlt except for the command code. Both name
        // ClientApplyVerifyCodeResponse as the reply type.
        handler.showProgressDialog(handler.getContext().getResources().getString(R.string.creditcard_doing_get_bank_key), false);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76826, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setResponseClass(ClientApplyVerifyCodeResponse.class);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void refundCreditCard(TaxiHandler handler, RefundCreditCardRequest request){

        // refundCreditCard and payWithVerifyCode share this progress message but send different
        // command codes and request types.
        handler.showProgressDialog(handler.getContext().getResources().getString(R.string.specialcar_partial_paying), false);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76827, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void applyRefundBindKeyAlt(TaxiHandler handler, RefundCreditCardBindApplyRequest request){
        handler.showProgressDialog(handler.getContext().getResources().getString(R.string.creditcard_doing_get_bank_key), false);
        // The only difference from applyRefundBindKey is this command code.
        TaxiPsgerCommand command = new TaxiPsgerCommand(76829, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setResponseClass(ClientApplyVerifyCodeResponse.class);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void payWithVerifyCode(TaxiHandler handler, CreditCardPaymentVerifyCodeRequest request){

        handler.showProgressDialog(handler.getContext().getResources().getString(R.string.specialcar_partial_paying), false);
        // Sends no response class, like the bind, unbind and refund calls.
        TaxiPsgerCommand command = new TaxiPsgerCommand(76830, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void queryDhfBindingStatus(TaxiHandler handler, DHFCreditCardBindingStatusRequest request) {
        // Shows a dialog with an empty message and, unlike most methods here, passes true as the
        // second argument.
        handler.showProgressDialog("", true);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76835, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setResponseClass(DHFCreditCardBindigStatusResponse.class);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }

    public void syncDhfCreditCard(TaxiHandler handler, DHFCreditCardSyncRequest request) {
        // Context.getString returns the same text as going through getResources(), as the other
        // methods do.
        handler.showProgressDialog(handler.getContext().getString(R.string.dhf_credit_card_syncing), false);
        TaxiPsgerCommand command = new TaxiPsgerCommand(76836, Utils.getDeviceUuid(handler.getContext()));
        command.setRequestBody(request);
        command.setResponseClass(DHFCreditCardSyncResultResponse.class);
        command.setMethod("POST");
        command.setHandler(handler);
        HttpService service = HttpService.getInstance();
        service.execute(command);
    }
}
