/*
 * Orders vouchers for sorting: when the conditions differ and one of them is 0, the condition
 * difference decides; otherwise the smaller value goes first and equal values fall back to the
 * earlier deadline.
 */
package unnamed;

import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.utils.VoucherManager;

import java.util.Comparator;

/**
 * 代金券的排序Comparator<p/>
 * 满减条件不同且其中一张为0时比较满减条件，<br/>
 * 否则比较减免金额，<br/>
 * 减免金额一样的则比较过期时间
 */
public class VoucherComparator implements Comparator {

    final VoucherManager manager;

    public VoucherComparator(VoucherManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object first, Object second) {
        // Raw Comparator: both arguments are cast, so an element that is not a Voucher throws
        // ClassCastException.
        return compareVouchers((VoucherListResponse.Voucher) first, (VoucherListResponse.Voucher) second);
    }

    /**
     * 比较两张代金券<p/>
     * 满减条件不同且其中一张为0时比较满减条件，<br/>
     * 否则比较减免金额，<br/>
     * 减免金额一样的则比较过期时间
     *
     * @param first  第一张代金劵
     * @param second 第二张代金劵
     * @return 第一张排在前面返回负值，排在后面返回正值，一样返回0
     */
    public int compareVouchers(VoucherListResponse.Voucher first, VoucherListResponse.Voucher second) {
        int result;
        // Condition decides the order only when the conditions differ and one is 0; every other
        // case uses the same value-then-deadline rules.
        if (first.getCondition() == second.getCondition()) {
            if (first.getValue() == second.getValue()) {
                // Equal values: the smaller deadline sorts first; only -1, 0 or 1 come from this
                // branch.
                if (first.getDeadline() < second.getDeadline()) {
                    result = -1;
                } else if (first.getDeadline() == second.getDeadline()) {
                    result = 0;
                } else {
                    result = 1;
                }
            } else {
                // Ascending by value, e.g. values 5 and 10 give -5, putting the voucher worth 5
                // first.
                result = first.getValue() - second.getValue();
            }
        } else {
            // Example: conditions 0 and 30 give 0 - 30 = -30, so the zero-condition voucher sorts
            // ahead whatever the values.
            if (first.getCondition() == 0 || second.getCondition() == 0) {
                result = first.getCondition() - second.getCondition();
            } else {
                // Both conditions nonzero, e.g. 20 and 30, so the conditions are ignored and the
                // vouchers compare by value, then deadline.
                if (first.getValue() == second.getValue()) {
                    if (first.getDeadline() < second.getDeadline()) {
                        result = -1;
                    } else if (first.getDeadline() == second.getDeadline()) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else {
                    result = first.getValue() - second.getValue();
                }
            }
        }
        return result;
    }

}
