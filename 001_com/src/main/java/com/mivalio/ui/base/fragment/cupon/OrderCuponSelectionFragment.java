/*
 * Shows a full-screen dialog where the user picks a voucher for an order from a list, or picks no
 * voucher through a header row. onCreate reads the current choice, the fee, the user id and the
 * voucher list from the arguments. onCreateView sorts the vouchers by value, highest first, and
 * sizes the list to at most three rows plus the header. After the first layout the list panel
 * slides up while the backdrop fades in. Tapping outside, pressing back or calling dismiss plays
 * the reverse animation and only then really dismisses. Subclasses receive the choice through
 * abstract callbacks and supply the highlight color.
 */
package com.mivalio.ui.base.fragment.cupon;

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
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.ui.taxi.widgets.adapter.TaxiVoucherAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class OrderCuponSelectionFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Passed unchanged to both selection callbacks.
     */
    private String userId;

    private double totalFee;

    /**
     * Id of the chosen voucher. When it is empty, the "no voucher" header is highlighted. It
     * changes when a different voucher is picked.
     */
    private String voucherId;

    /**
     * Comes from the arguments and is sorted in place by initListView.
     */
    private List<TaxiVoucherListResponse.Voucher> vouchers;

    private FrameLayout rootLayout;

    /**
     * Its enabled flag also serves as a guard. hidePanel disables it while the closing animation
     * runs, and the back key starts a hide only while it is enabled.
     */
    private FrameLayout transparentHolder;

    private LinearLayout listLayout;

    private ListView listView;

    private TaxiVoucherAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value is read only when its key is present. Missing keys leave the field at its
        // default (null, or 0.0 for the fee).
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("voucher_id")) {
                voucherId = bundle.getString("voucher_id");
            }
            if (bundle.containsKey("total_fee")) {
                totalFee = bundle.getDouble("total_fee");
            }
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("vouchers")) {
                vouchers = bundle.getParcelableArrayList("vouchers");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with the full-screen style. Its content comes from onCreateView.
        return new Dialog(getActivity(), R.style.Dialog_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taxi_voucher_pick_layout, container, false);
        // The back-key listener set up in initListView reads transparentHolder, which is assigned
        // on the next line. It does so only when a key arrives later, so this order works.
        initListView(inflater, view);
        initTransparentHolder(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include header rows. With one header, position 0 is "no voucher" and position
        // 1 maps to adapter index 0.
        int headerCount = listView.getHeaderViewsCount();
        if (position < headerCount) {
            onNoVoucherSelected(userId);
        } else {
            int pos = position - headerCount;
            if (pos >= 0 && pos < adapter.getCount()) {
                Object item = adapter.getItem(pos);
                if (item != null && item instanceof TaxiVoucherListResponse.Voucher) {
                    final TaxiVoucherListResponse.Voucher voucher = (TaxiVoucherListResponse.Voucher) item;
                    // Counts as a new pick when either id is empty or the ids differ. Picking the
                    // voucher that is already chosen just runs dismiss.
                    if (TextUtils.isEmpty(voucherId) || TextUtils.isEmpty(voucher.getVid()) || !voucherId.equals(voucher.getVid())) { //新选的券和已选券不一样
                        voucherId = voucher.getVid();
                        adapter.setChoosedVoucherId(voucherId);
                        adapter.notifyDataSetChanged();
                        // Posted to the list's queue, so the callback runs after this click
                        // handler returns and after the adapter has been told of the change.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                onVoucherSelected(userId, voucher);
                            }
                        });
                    } else {
                        dismiss();
                    }
                }
            }
        }

    }

    private void initListView(LayoutInflater inflater, View view) {
        FrameLayout header = (FrameLayout) inflater.inflate(R.layout.taxi_voucher_list_header, null, false);
        TextView noVoucherView = (TextView) header.findViewById(R.id.cupon_reset_view);

        listView = (ListView) view.findViewById(R.id.voucher_pick_listview);
        listView.addHeaderView(header);
        // Sorts the argument list in place, using the value order defined by the comparator below.
        Collections.sort(vouchers, new SpecialCarCuponComparator());
        adapter = new TaxiVoucherAdapter(getActivity(), getHighlightColor(), totalFee, vouchers);
        adapter.setChoosedVoucherId(voucherId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // With no chosen voucher, the "no voucher" row is drawn in the highlight color.
        if (TextUtils.isEmpty(voucherId)) {
            noVoucherView.setTextColor(getHighlightColor());
        }

        //调整ListView布局大小
        if (vouchers != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int num = vouchers.size();
            int headerNum = listView.getHeaderViewsCount();
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.taxi_voucher_item_height);
            // Shows at most three voucher rows plus the headers; more vouchers scroll. For
            // example, one header and 60px rows give (1+3)*60 = 240px for five vouchers and
            // (2+1)*60 = 180px for two.
            if (num >= 3) {
                params.height = (headerNum + 3) * itemHeight;
            } else {
                params.height = (num + headerNum) * itemHeight;
            }
            listView.setLayoutParams(params);
        }

        listLayout = (LinearLayout) view.findViewById(R.id.voucher_list_layout);
        listLayout.setVisibility(View.VISIBLE);

        rootLayout = (FrameLayout) view.findViewById(R.id.root_layout);
        // showPanel needs real heights, which exist only after layout. The listener removes itself
        // so the slide-in runs once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showPanel();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming back key-up stops the dialog's own cancel, so closing always goes
                // through the hide animation. While a hide runs, the holder is disabled and the
                // key does nothing. Other keys fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (transparentHolder.isEnabled()) {
                        hidePanel();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    private void initTransparentHolder(View view) {
        transparentHolder = (FrameLayout) view.findViewById(R.id.voucher_transparent_holder);
        transparentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
    }

    private void showPanel() {
        // The panel's y moves from just below the bottom edge to where its bottom meets the root's
        // bottom. For example, root 1920 and panel 600 give 1920 to 1320.
        float start = rootLayout.getHeight();
        float end = rootLayout.getHeight() - listLayout.getHeight();
        ObjectAnimator moveAlphaUp = ObjectAnimator.ofFloat(listLayout, "y", start, end);
        // The backdrop fades to alpha 0.8.
        ObjectAnimator showAlpha = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 0.8f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveAlphaUp, showAlpha);
        // Both animations run together for 300 ms at constant speed.
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.start();
    }

    private void hidePanel() {
        // Reverse of showPanel: the panel slides from its shown position to below the bottom while
        // the backdrop fades from 0.8 to 0.
        float start = rootLayout.getHeight() - listLayout.getHeight();
        float end = rootLayout.getHeight();
        ObjectAnimator moveAlphaUp = ObjectAnimator.ofFloat(listLayout, "y", start, end);
        ObjectAnimator showAlpha = ObjectAnimator.ofFloat(rootLayout, "alpha", 0.8f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveAlphaUp, showAlpha);
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Disabling the holder for the animation's length stops a second tap or back press
                // from starting another hide.
                transparentHolder.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                transparentHolder.setEnabled(true);
                // Calls DialogFragment.dismiss directly, because this class's dismiss would only
                // start another hide.
                OrderCuponSelectionFragment.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void dismiss() {
        // Dismissing only starts the hide animation, and the real dismissal happens when it ends.
        // When the fragment is not visible, nothing happens.
        if (isVisible()) {
            hidePanel();
        }
    }

    /**
     * Called for a tap on the header row. The dialog does not close by itself on that path.
     */
    public abstract void onNoVoucherSelected(String userId);

    public abstract void onVoucherSelected(String userId, TaxiVoucherListResponse.Voucher voucher);

    public abstract int getHighlightColor();

    private static class SpecialCarCuponComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareVouchers((TaxiVoucherListResponse.Voucher) lhs, (TaxiVoucherListResponse.Voucher) rhs);
        }

        public int compareVouchers(TaxiVoucherListResponse.Voucher lhs, TaxiVoucherListResponse.Voucher rhs) {
            // Higher values come first. For example, values 5 and 10 give 10 - 5 = 5 > 0, so 5
            // sorts after 10. A null on either side counts as equal.
            return rhs != null && lhs != null ? rhs.getValue() - lhs.getValue() : 0;
        }
    }
}
