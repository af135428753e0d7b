/*
 * Full-screen dialog for picking a taxi voucher. The voucher list is sorted by value from highest
 * to lowest. A header row above the list clears the current choice. The list slides up over a
 * dimmed backdrop once the layout is first measured. Tapping a row, the backdrop or the back key
 * plays the reverse slide and then dismisses the dialog. A tapped row or the header is also
 * reported as a TaxiVoucherChoosedEvent through EventManager. The backdrop's enabled flag acts as
 * the "closing" state that stops repeated taps.
 */
package com.mivalio.ui.taxi.fragments.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.ui.taxi.widgets.adapter.TaxiVoucherAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaxiVoucherPickFragment extends DialogFragment implements
        AdapterView.OnItemClickListener {

    private static final String PARAM_VOUCHER_ID = "voucher_id";
    private static final String PARAM_TOTAL_FEE = "total_fee";
    private static final String PARAM_VOUCHER_LIST = "vouchers";

    /**
     * Id chosen when the dialog opened, or null or empty if none. It is not updated by a new pick.
     */
    private String voucherId;
    private double totalFee;
    /**
     * Sorted in place in initListView, so the ArrayList taken from the arguments bundle is
     * reordered.
     */
    private List<TaxiVoucherListResponse.Voucher> vouchers;
    private ListView listView;
    private TaxiVoucherAdapter adapter;
    private LinearLayout listLayout;
    private FrameLayout rootLayout;
    /**
     * Backdrop around the list. Its enabled flag is false while the slide-out animation runs.
     */
    private FrameLayout transparentHolder;

    /**
     * 创建优惠券选择Fragment
     *
     * @param fragmentManagerTag   未使用
     * @param choosedVoucherId     已选中的voucherId, 若没有voucher选中则为null或""
     * @param vouchers             优惠券列表
     * @param totalFee             总价
     * @return 新的Fragment实例
     */
    public static TaxiVoucherPickFragment newInstance(String fragmentManagerTag, String choosedVoucherId,
                                                      ArrayList<TaxiVoucherListResponse.Voucher> vouchers, double totalFee) {
        TaxiVoucherPickFragment fragment = new TaxiVoucherPickFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_VOUCHER_ID, choosedVoucherId);
        args.putDouble(PARAM_TOTAL_FEE, totalFee);
        args.putParcelableArrayList(PARAM_VOUCHER_LIST, vouchers);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys missing from the arguments leave the defaults: a null id, a fee of 0.0 and a null
        // list.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(PARAM_VOUCHER_ID)) {
                voucherId = args.getString(PARAM_VOUCHER_ID);
            }

            if (args.containsKey(PARAM_TOTAL_FEE)) {
                totalFee = args.getDouble(PARAM_TOTAL_FEE);
            }

            if (args.containsKey(PARAM_VOUCHER_LIST)) {
                vouchers = args.getParcelableArrayList(PARAM_VOUCHER_LIST);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Dialog_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.taxi_voucher_pick_layout, container, false);
        // initListView sets a back-key listener that reads transparentHolder, which is assigned on
        // the next line; key events only arrive after both calls.
        initListView(inflater, v);
        initTransparentHolder(v);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The slide-out starts before the event is posted. Dismiss follows only when the 300 ms
        // animation ends. Taps while that animation runs are ignored.
        if (!transparentHolder.isEnabled()) {
            return;
        }
        slideListOut();

        // ListView positions include the header rows, so position 0 is the reset header and the
        // first voucher is at headerCount.
        int headerCount = listView.getHeaderViewsCount();
        if (position < headerCount) {
            // A header tap posts a reset event with a null voucher.
            notifyVoucherChoosed(true, null);
        } else {
            int index = position - headerCount;
            // Positions outside the adapter range, or items that are not Voucher objects, post no
            // event, but the dialog still closes.
            if (index >= 0 && index < adapter.getCount()) {
                Object obj = adapter.getItem(index);
                if (obj != null && obj instanceof TaxiVoucherListResponse.Voucher) {
                    notifyVoucherChoosed(false, (TaxiVoucherListResponse.Voucher) obj);
                }
            }
        }
    }

    private void initListView(LayoutInflater inflater, View root) {
        FrameLayout header = (FrameLayout) inflater.inflate(R.layout.taxi_voucher_list_header, null, false);
        TextView tv = (TextView) header.findViewById(R.id.cupon_reset_view);
        // The reset row is drawn in the highlight colour when no voucher is chosen, for example
        // when the id is null or "".
        if (TextUtils.isEmpty(voucherId)) {
            tv.setTextColor(getResources().getColor(R.color.taxi_voucher_item_choosed));
        } else {
            tv.setTextColor(getResources().getColor(R.color.taxi_voucher_text_black));
        }

        listView = (ListView) root.findViewById(R.id.voucher_pick_listview);
        listView.addHeaderView(header);

        // 此处对优惠券进行排序
        if (vouchers != null) {
            Collections.sort(vouchers, new TaxiCuponComparator());
        }
        adapter = new TaxiVoucherAdapter(getActivity(), getResources().getColor(R.color.taxi_voucher_item_choosed), totalFee, vouchers);
        adapter.setChoosedVoucherId(voucherId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The list shows at most the header plus three voucher rows. With one header and 60 px
        // rows, five vouchers give (1+3)*60 = 240 px and two vouchers give (2+1)*60 = 180 px. A
        // null list keeps the layout height from the XML.
        if (vouchers != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int vouchersCount = vouchers.size();
            int headerCount = listView.getHeaderViewsCount();
            int minVisibleItemCount = 3;
            int singleVoucherHeight = getResources().getDimensionPixelSize(R.dimen.taxi_voucher_item_height);
            if (vouchersCount >= minVisibleItemCount) {
                params.height = (headerCount + minVisibleItemCount) * singleVoucherHeight;
            } else {
                params.height = (vouchersCount + headerCount) * singleVoucherHeight;
            }
            listView.setLayoutParams(params);
        }

        listLayout = (LinearLayout) root.findViewById(R.id.voucher_list_layout);
        listLayout.setVisibility(View.VISIBLE);

        rootLayout = (FrameLayout) root.findViewById(R.id.root_layout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the slide-in runs only once, on the first layout,
                // when rootLayout and listLayout have real heights.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                slideListIn();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release is handled. Returning true consumes it, so the dialog's own
                // back handling does not close it without the animation.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // 加对这个标志的判断, 以防在动画未完成前又重复调用slideListOut()
                    if (transparentHolder.isEnabled()) {
                        slideListOut();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A tap on the backdrop closes the dialog without posting an event. While disabled during the
     * slide-out, the view delivers no clicks.
     */
    private void initTransparentHolder(View root) {
        transparentHolder = (FrameLayout) root.findViewById(R.id.voucher_transparent_holder);
        transparentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideListOut();
            }
        });
    }

    /**
     * For example, with a root height of 1000 px and a list height of 300 px, the list's y moves
     * from 1000 to 700.
     */
    private void slideListIn() {
        // The list starts just below the bottom of rootLayout and ends flush with it, while
        // rootLayout's alpha goes from 0 to 0.8, all over 300 ms.
        float fromY = rootLayout.getHeight();
        float toY = rootLayout.getHeight() - listLayout.getHeight();
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(listLayout,
                "y", fromY, toY);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rootLayout,
                "alpha", 0f, 0.8f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(translationAnim, alphaAnim);
        animSet.setDuration(300);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
    }

    /**
     * This reverses slideListIn: the list moves from flush with the bottom to just below it, and
     * the backdrop fades from 0.8 to 0 over 300 ms. The dialog is dismissed only when the
     * animation ends.
     */
    private void slideListOut() {
        float toY = rootLayout.getHeight();
        float fromY = rootLayout.getHeight() - listLayout.getHeight();
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(listLayout,
                "y", fromY, toY);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rootLayout,
                "alpha", 0.8f, 0f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(translationAnim, alphaAnim);
        animSet.setDuration(300);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 在开始动画后, 禁用透明区域的响应, 以防快速点击之后, 多次执行组件的dismiss方法
                transparentHolder.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束之后重新将透明区域的响应置为true, 以响应用户在区域上的点击事件
                transparentHolder.setEnabled(true);
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    /**
     * The event carries the id the dialog was opened with, not the id of the picked voucher; the
     * new choice is in voucher, and isReset marks the header row.
     */
    private void notifyVoucherChoosed(boolean isReset, TaxiVoucherListResponse.Voucher voucher) {
        TaxiVoucherChoosedEvent event = new TaxiVoucherChoosedEvent();
        event.isReset = isReset;
        event.voucher = voucher;
        event.voucherId = this.voucherId;
        EventManager.getDefault().post(event);
    }

    /**
     * 优惠券比较器
     */
    private static class TaxiCuponComparator implements Comparator<TaxiVoucherListResponse.Voucher> {
        @Override
        public int compare(TaxiVoucherListResponse.Voucher lhs, TaxiVoucherListResponse.Voucher rhs) {
            return compareByValue(lhs, rhs);
        }

        // ￥100 -> ￥20
        public int compareByValue(TaxiVoucherListResponse.Voucher lhs, TaxiVoucherListResponse.Voucher rhs) {
            // Sorts vouchers by value from highest to lowest. For example, compare(20, 100)
            // returns 80, so the 100 voucher comes first.
            return rhs.getValue() - lhs.getValue();
        }
    }

    /**
     * Posted once for each valid tap on a row or the header. It is not posted when the dialog
     * closes through the backdrop or the back key.
     */
    public static class TaxiVoucherChoosedEvent {
        public boolean isReset;
        public String voucherId;
        public TaxiVoucherListResponse.Voucher voucher;
    }

}
