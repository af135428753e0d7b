/*
 * Receives the reply to a voucher-list refresh on the given looper: a message with what 50339 and
 * a non-empty obj is parsed from JSON into a VoucherListResponse, and the result sets the
 * refresh-success flag and the voucher list on the app's VoucherManager.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.VoucherManager;

/**
 * 代金券刷新的Handler
 */
public class VoucherRefreshHandler extends Handler {

    final VoucherManager manager;

    public VoucherRefreshHandler(VoucherManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with any other what, a null obj or an empty string are dropped without touching
        // the manager.
        if (msg.what == 50339
                && msg.obj != null
                && !TextUtils.isEmpty(msg.obj.toString())) {
            PLog.debug("morning", "refreshVouchersFromServer  voucher return");
            // obj is read through toString, so it must carry the JSON text.
            VoucherListResponse resp = JsonUtil.fromJson(msg.obj.toString(), VoucherListResponse.class);
            App app = App.getInstance();
            // The manager updated is the one App.getInstance() returns at handling time, not the
            // one passed to the constructor.
            VoucherManager voucherManager = app.getVoucherManager();
            // A null parse result, a nonzero code or a missing result only marks the refresh as
            // failed; setVouchers is not called.
            if (resp != null) {
                // Success requires code 0 and a non-null result; the success flag is set before
                // the list is stored.
                if (resp.getCode() == 0 && resp.getResult() != null) {
                    voucherManager.setRefreshSuccess(true);
                    // The list is passed on as the result returns it, with no check for empty or
                    // null.
                    voucherManager.setVouchers(resp.getResult().getList());
                } else {
                    voucherManager.setRefreshSuccess(false);
                }
            } else {
                voucherManager.setRefreshSuccess(false);
            }
        }
    }

}
