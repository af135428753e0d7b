/*
 * Handles the HTTP reply to an evaluation submitted for the order held by EvaluateManager. When
 * the reply parses and carries code 0, it writes the evaluation value into the local records row
 * for that order. It then reports the code to the manager's listener. Network errors report the
 * fixed code -200 and an invalid token reports -3. Every report passes 0 as the second argument
 * and the manager's order id as the third.
 */
package unnamed;

import android.content.ContentValues;

import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class EvaluateSubmitHandler extends KDHttpHandler {
    final EvaluateManager manager;

    public EvaluateSubmitHandler(EvaluateManager evaluateManager, int n) {
        super();
        this.manager = evaluateManager;
        this.evaluate = n;
    }

    @Override
    public void onHttpResponse(int errorCode, String result) {
        super.onHttpResponse(errorCode, result);
        // Only errorCode 30009 is processed; with any other value the listener is not called from
        // this method.
        if (errorCode == 30009) {
            ResponseBean response = JsonUtil.fromJson(result, ResponseBean.class);
            // Stays -200 when the body does not parse to a ResponseBean, which is the same code a
            // network error reports.
            int code = -200;
            if (response != null) {
                code = response.getCode();
                // The local record is updated only when the code is 0, so a rejected submit leaves
                // the stored evaluation unchanged; the listener still gets the non-zero code.
                if (code == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("evaluate", this.evaluate);
                    // Sets column evaluate in every records row whose order_id equals the
                    // manager's order id.
                    EvaluateManager.contextOf(manager).getContentResolver().update(TaxiURIField.RECORDS_URI, cv, "order_id= ?", new String[]{EvaluateManager.orderIdOf(manager)});
                }
            }
            // The listener may be null, so it is checked before each call in this class.
            if (EvaluateManager.listenerOf(manager) != null) {
                EvaluateManager.listenerOf(manager).onEvaluateSubmitEnd(code, 0, EvaluateManager.orderIdOf(manager));
            }
        }
    }

    @Override
    public void onHttpNetworkError(int errorCode) {
        if (EvaluateManager.listenerOf(manager) != null) {
            EvaluateManager.listenerOf(manager).onEvaluateSubmitEnd(-200, 0, EvaluateManager.orderIdOf(manager));
        }
    }

    @Override
    public void onHttpTokenInvalid(int errorCode) {
        if (EvaluateManager.listenerOf(manager) != null) {
            EvaluateManager.listenerOf(manager).onEvaluateSubmitEnd(-3, 0, EvaluateManager.orderIdOf(manager));
        }
    }

    private final int evaluate;
}
