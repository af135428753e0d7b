/*
 * Full-screen dialog for picking a voucher. newInstance packs the user id, the previously chosen
 * voucher id, the voucher list and the total fee, and onCreate reads them back. onCreateView
 * builds the list with a header row meaning "no voucher", caps its height, and slides the panel in
 * after the first layout. An item tap, a tap on the transparent area, or back slides the panel
 * out, and the dialog is dismissed when that animation ends. A choice is recorded in
 * DriveVoucherManager and reported to the listener. The transparent holder's enabled state marks
 * whether a slide-out is running.
 */
package com.mivalio.ui.drive.fragments.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.payment.DriveVoucherManager;
import com.mivalio.biz.drive.payment.DriveVoucherStatus;
import com.mivalio.bridge.http.drive.response.DriveVoucherListResponse;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.drive.widgets.adapter.DriveVoucherAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to choose voucher.
 */
public class DriveVoucherPickFragment extends DialogFragment implements
		ListView.OnItemClickListener {

    /**
     * The voucher id selected last time.
     */
    private Long voucherId;

    /**
     * The voucher list.
     */
    private ListView listView;

    /**
     * The layout should be slided.
     */
    private LinearLayout listLayout;

    private FrameLayout rootLayout;
    private FrameLayout transparentHolder;

    private DriveVoucherAdapter adapter;

    private double totalFee;
    private List<DriveVoucherListResponse.VoucherDO> vouchers;
    /**
     * If unset, a tap neither updates DriveVoucherManager nor notifies anyone, because both steps
     * sit inside the listener check.
     */
    private OnDriveVoucherChoosedListener listener;
	private Long userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("voucher_id")) {
				// Stays null when the key is absent. The adapter then receives null as the chosen
				// id.
				voucherId = bundle.getLong("voucher_id");
			}
            if (bundle.containsKey("total_fee")) {
                this.totalFee = bundle.getDouble("total_fee");
            }
           if(bundle.containsKey("user_id")){
        	   this.userId = bundle.getLong("user_id");
           }
           if (bundle.containsKey("vouchers")) {
                this.vouchers = bundle.getParcelableArrayList("vouchers");
            }
		}
	}

    /**
     * userId and voucherId must be non-null, because putLong unboxes them and a null would throw
     * NullPointerException.
     */
    public static DriveVoucherPickFragment newInstance(Long userId, Long voucherId, ArrayList<DriveVoucherListResponse.VoucherDO> vouchers, double totalFee) {
        DriveVoucherPickFragment fragment = new DriveVoucherPickFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("voucher_id", voucherId);
		bundle.putDouble("total_fee", totalFee);
		bundle.putLong("user_id", userId);
		bundle.putParcelableArrayList("vouchers", vouchers);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses a full-screen dialog so the dimmed root and the sliding panel can cover the whole
		// window.
		return new Dialog(getActivity(), R.style.Dialog_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.taxi_voucher_pick_layout,
				container, false);

		initList(inflater, view);
		initTransparentHolder(view);

		KDUTManager.sendPageView("Drive_Select_Coupon");
		return view;
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    KDUTManager.sendEvent("dja");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Starts the slide-out before the choice is handled; dismissal happens only when the
		// animation ends. Taps while that animation runs are ignored.
		if (!transparentHolder.isEnabled()) {
			return;
		}
		slideOut();

		// Positions below the header count belong to the header row. Example with one header:
		// position 0 means no voucher, and position 3 maps to adapter item 2.
		int headerCount = listView.getHeaderViewsCount();
		if (position < headerCount) {
			if (listener != null) {
                // Resets the stored voucher to NOTUSED before telling the listener that no voucher
                // was chosen.
                DriveVoucherManager.getInstance().setCurrentVoucher(DriveVoucherStatus.NOTUSED, null);
				listener.onNoVoucherChosen();
			}
			KDUTManager.sendEvent("djb");
		} else {
			int actualPosition = position - headerCount;
			if (actualPosition >= 0 && actualPosition < adapter.getCount()) {
				Object tag = adapter.getItem(actualPosition);

				// instanceof already rejects null, so the null check adds nothing.
				if (tag != null && tag instanceof DriveVoucherListResponse.VoucherDO) {
                    DriveVoucherListResponse.VoucherDO voucher = (DriveVoucherListResponse.VoucherDO) tag;
					// voucherId is updated even when no listener is set.
					voucherId = voucher.getVoucherId();
					if (listener != null) {
                        DriveVoucherManager.getInstance().setCurrentVoucher(DriveVoucherStatus.NOMAL, voucher);
                        listener.onVoucherChosen(voucher);
					}
				}
			}
			// Sent for every non-header tap, including positions outside the adapter's range.
			KDUTManager.sendEvent("djc");
		}
	}

    public void setOnDriveVoucherChangedListener(OnDriveVoucherChoosedListener listener) {
        this.listener = listener;
    }

	private void initList(LayoutInflater inflater, View container) {
		FrameLayout listHeader = (FrameLayout) inflater.inflate(R.layout.taxi_voucher_list_header, null, false);

		listView = (ListView) container.findViewById(R.id.voucher_pick_listview);
		// Must be added before setAdapter, which is the order ListView expects for header views.
		listView.addHeaderView(listHeader);

		adapter = new DriveVoucherAdapter(getActivity(), totalFee, vouchers);
		adapter.setChoosedVoucherId(voucherId);
        listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// 这部分代码防止数量少的时候Listview可以滑动，屏幕不足的时候View超出屏幕。
        if (vouchers != null) {
            ViewGroup.LayoutParams listParams = listView.getLayoutParams();
            int size = vouchers.size();
            int headerCount = listView.getHeaderViewsCount();
            int itemSize = getResources().getDimensionPixelSize(R.dimen.taxi_voucher_item_height);
            // Caps the list at three rows plus half a row, so the cut-off row hints at scrolling.
            // Example: item height 100 and one header give 450 for five vouchers, but 300 for two.
            if (size >= 3) {
                listParams.height = (3 + headerCount) * itemSize + (itemSize / 2);
            } else {
                listParams.height = (size + headerCount) * itemSize;
            }
            listView.setLayoutParams(listParams);
        }

		listLayout = (LinearLayout) container.findViewById(R.id.voucher_list_layout);
		listLayout.setVisibility(View.VISIBLE);

		rootLayout = (FrameLayout) container.findViewById(R.id.root_layout);
		// slideIn needs the measured heights of the root and the panel, so it waits for the first
		// layout pass and then removes its listener.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				slideIn();
			}
		});

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back is consumed on key-up. It slides out only if no slide-out is running, and
				// down events pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (transparentHolder.isEnabled()) {
						slideOut();
					}
					return true;
				} else {
					return false;
				}
			}
		});

	}

	private void initTransparentHolder(View container) {
		transparentHolder = (FrameLayout) container.findViewById(R.id.voucher_transparent_holder);
		transparentHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The holder is disabled during a slide-out, so it delivers no clicks and cannot
				// restart the animation.
				slideOut();
			}
		});
	}

	private void slideIn() {
		// Moves the panel from just below the root to the bottom edge while fading the root in to
		// 0.8 alpha. Example: root 1000 and panel 400 move the panel from 1000 to 600 over 300 ms.
		final float y = rootLayout.getHeight() - listLayout.getHeight();
		ObjectAnimator listAnimator = ObjectAnimator.ofFloat(listLayout, "y", rootLayout.getHeight(), y);
		ObjectAnimator backAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 0.8f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(listAnimator, backAnimator);
		set.setDuration(300);
		set.setInterpolator(new LinearInterpolator());
		set.start();
	}

	private void slideOut() {
		// Mirrors slideIn, moving the panel from the bottom edge back to the root's height while
		// fading to 0.
		float t = rootLayout.getHeight() - listLayout.getHeight();
		final float y = rootLayout.getHeight();
		ObjectAnimator listAnimator = ObjectAnimator.ofFloat(listLayout, "y", t, y);
		ObjectAnimator backAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 0.8f, 0f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(listAnimator, backAnimator);
		set.setDuration(300);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Disabling the holder is the guard checked by item taps and back.
				transparentHolder.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Re-enabled before dismissal. The dialog is only dismissed here, after the
				// animation ends.
				transparentHolder.setEnabled(true);
				dismiss();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		set.start();
	}

    /**
     * Receives the result of a pick. Exactly one method is called per handled tap, and only when
     * it is registered before the tap.
     */
    public interface OnDriveVoucherChoosedListener {

        void onVoucherChosen(DriveVoucherListResponse.VoucherDO voucher);

        void onNoVoucherChosen();
    }
}
