/*
 * Handles the server's reply to an order status query made for a notification jump. The progress
 * dialog is always dismissed first. A successful status for the stored order key is passed to the
 * proxy's dispatch, and a failed reply finishes the proxy.
 */
package unnamed;

import android.content.Context;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.notification.AgooJumpProxy;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientGetOrderStatusResponse;
import com.mivalio.bridge.http.specialcar.response.GetOrderStatusResponse;

public  class GetOrderStatusHandler extends TaxiHandler{

	final AgooJumpProxy proxy;
	private final String orderKey;
	
    public GetOrderStatusHandler(AgooJumpProxy proxy, final Context context, final String orderKey) {
	
	super(context);
	this.proxy = proxy;
	this.orderKey = orderKey;
}

/**
 * we handle the response .
 * @param requestId reqeustId
 * @param errorCode  errorCode
 * @param message  the response from the server
 * @param jsonBean the bean after handle code.
 */
@Override
public void handleResponse(int requestId, int errorCode, String message, Object jsonBean) {
	
	proxy.dismissProgressDialog();
	PLog.debug("morning", "code is ===" + errorCode);
	// A non-zero transport error code skips all parsing and finishes the proxy.
	if (errorCode == 0) {
		switch (requestId) {
	
			case 76807:
				// Any other bean type for this request is ignored, which leaves the proxy open
				// with its dialog closed.
				if (jsonBean instanceof ClientGetOrderStatusResponse) {
					ClientGetOrderStatusResponse positionResponse = ((ClientGetOrderStatusResponse) jsonBean);
					// The response carries its own code. Only 0 counts as success, and any other
					// value finishes the proxy.
					if (positionResponse.getCode() == 0) {
						
						
						PLog.debug("morning", "-----end------" + "轮询司机位置返回成功");
						GetOrderStatusResponse dfPositionResponse = positionResponse.getResult();
							// A successful reply without a result object dispatches nothing and
							// does not finish the proxy.
							if (dfPositionResponse != null) {
								AgooJumpProxy.dispatchSpecialCarStatus(proxy, dfPositionResponse, orderKey);
						}
					} else {
						proxy.finish();
						PLog.debug("morning", "-----end------" + "轮询司机位置返回失败");
					}
				}
				break;
			
			default:
				break;
		}

	} else {

	    proxy.finish();
	}

}}
