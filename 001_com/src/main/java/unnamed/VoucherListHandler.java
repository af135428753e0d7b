/*
 * Handler running on the given looper that turns a voucher list reply, delivered as a JSON string
 * in the message, into the manager's voucher list. It then calls the manager's change
 * notification.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;

public class VoucherListHandler extends Handler {
    final SpecialCarVoucherManager manager;

    public VoucherListHandler(SpecialCarVoucherManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only messages whose what is 50339 are handled; all others get just the base handling.
        if (msg.what == 50339) {
            if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                return;
            }
            VoucherListResponse response = JsonUtil.fromJson(msg.obj.toString(),
                    VoucherListResponse.class);
            // A reply that fails to parse, has no result or has a non-zero code returns early and
            // keeps the current vouchers.
            if (response == null || response.getResult() == null || response.getCode() != 0) {
                return;
            }
            // The list is replaced, not merged. For example, three old vouchers and a reply with
            // two leave exactly the two converted ones.
            SpecialCarVoucherManager.getVouchers(manager).clear();
            SpecialCarVoucherManager.getVouchers(manager).addAll(SpecialCarVoucherManager.convertVouchers(
                    manager, response.getResult().getList()));
            SpecialCarVoucherManager.notifyVouchersChanged(manager);
        }
    }
}
