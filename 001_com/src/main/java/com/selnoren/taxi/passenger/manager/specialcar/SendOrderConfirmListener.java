/*
 * Handles the confirm button of an alert dialog. When progress is enabled, it shows a progress
 * dialog and posts the prepared send-order request through the shared HTTP service, with the
 * response parsed as ClientSendOrderResponse and passed to the handler. It then notifies the
 * first-publish callback.
 */
package com.selnoren.taxi.passenger.manager.specialcar;

import com.normelor.platform.http.HttpService;
import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.platform.TaxiPsgerCommand;
import com.selnoren.taxi.passenger.response.specialcar.ClientSendOrderResponse;
import com.selnoren.taxi.passenger.utils.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;

class SendOrderConfirmListener implements AlertDialogUtils.OnconfirmCallback {
    final SpecialCarOrderService orderService;
    private final boolean showProgress;
    private final TaxiHandler handler;
    private final String progressMessage;
    private final SendOrderRequest request;
    private final PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback callback;

    SendOrderConfirmListener(SpecialCarOrderService orderService, boolean showProgress, TaxiHandler handler, String progressMessage, SendOrderRequest request, PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback callback) {
        this.orderService = orderService;
        this.showProgress = showProgress;
        this.handler = handler;
        this.progressMessage = progressMessage;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        // The request is sent only when showProgress is true. With false, confirming skips both
        // the dialog and the network call and goes straight to the callback.
        if(showProgress) {
            handler.showProgressDialog(progressMessage, false);
            // The device UUID comes from the handler's context.
            TaxiPsgerCommand sendOrderCommand = new TaxiPsgerCommand(76804, Utils.getDeviceUuid(handler.getContext()));
            sendOrderCommand.setRequestBody(request);
            sendOrderCommand.setMethod("POST");
            sendOrderCommand.setResponseClass(ClientSendOrderResponse.class);
            // The handler receives the command's result, so it is set before execute.
            sendOrderCommand.setHandler(handler);
            HttpService.getInstance().execute(sendOrderCommand);
        }
        // This runs once execute has returned, whatever showProgress is. A null callback is
        // skipped.
        if (null != callback) {
            callback.onFirstPublishConfirm();
        }
    }
}
