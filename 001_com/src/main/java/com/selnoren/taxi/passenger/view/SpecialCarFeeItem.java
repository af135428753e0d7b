/*
 * Shows a fee summary with a tappable header and a detail section that expands and collapses below
 * it. After the first layout pass, the detail section's natural height is recorded and its height
 * set to 0. A tap on the header animates the height between 0 and that value over 300 ms. While
 * the animation runs, the section's descendants are disabled, and the bottom divider is shown or
 * hidden when it ends. initOrderFeeDetaisl fills in the fee rows and sets up the "doubt" row,
 * whose taps go to an optional listener.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.KeyValuebean;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class SpecialCarFeeItem extends LinearLayout implements View.OnClickListener {
	private View mTopLayout;
	View mBottomLayout;

	private ImageView mStateIconView;

	private SpecialCarFarePredictDetailView mFeeItemsView;

	View mBottomDivider;

	private LinearLayout mDoubeLayout;
	private TextView mDoubtTextView;

	/**
	 * The detail section's full height, captured once on the first global layout; it is 0 until
	 * then.
	 */
	int mBottomViewHeight;

	public SpecialCarFeeItem(Context context) {
		super(context);
		init(context);
	}

	public SpecialCarFeeItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpecialCarFeeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Inflating with this as root attaches the layout and returns this view, so rootView is
		// this item.
		ViewGroup rootView = (ViewGroup) inflate(context, R.layout.specialcar_actual_fee_item_layout, this);
		mTopLayout = rootView.findViewById(R.id.expandable_toggle_button);
		mBottomLayout = rootView.findViewById(R.id.expandable_slidingdown_layout);

		mTopLayout.setClickable(true);
		mTopLayout.setOnClickListener(SpecialCarFeeItem.this);
		// The listener removes itself on its first call, so the height is captured once, at its
		// natural size, before it is collapsed to 0; later content changes do not update
		// mBottomViewHeight.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// removeOnGlobalLayoutListener exists only from API 16; older versions use the
				// deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				mBottomViewHeight = mBottomLayout.getHeight();
				LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
				par.height = 0;
				mBottomLayout.setLayoutParams(par);
			}
		});

		mStateIconView = ViewUtils.findView(mTopLayout, R.id.specialcar_sliding_view);
		// The doubt row and the fee details live inside the collapsible section, so they are
		// hidden while it is collapsed.
		mDoubeLayout = ViewUtils.findView(mBottomLayout, R.id.order_debout_layout);
		mDoubeLayout.setOnClickListener(this);
		mDoubtTextView = ViewUtils.findView(mDoubeLayout, R.id.order_doubt_text);
		mFeeItemsView = ViewUtils.findView(mBottomLayout, R.id.specialcar_fee_details);

		mBottomDivider = ViewUtils.findView(rootView, R.id.bottom_divider);
	}

	@Override
	public void onClick(View v) {
		if (v == mTopLayout) {
			// Both analytics events are sent on every header tap, including taps that the checks
			// below ignore.
			KDUTManager.trackEvent("BIe");
			GardeviaUploader.sendEvent("BPi");
			// The current height decides the action: at 0 it expands, at full height it collapses,
			// and anything in between means an animation is running, so the tap is ignored. For
			// example, with a full height of 240, a tap at 120 does nothing.
			int h = mBottomLayout.getHeight();
			if (h <= 0) {
				performSlidingDownAction();
			} else if (h >= mBottomViewHeight) {
				performSlidingUpAction();
			}

		} else if (v == mDoubeLayout) {
			if (mDoubtlayoutClickListener != null) {
				mDoubtlayoutClickListener.onDoubtLayoutClicked(v);
			}
		}
	}

	/**
	 * Public, so callers can expand without a tap; it runs no matter what the current height is.
	 */
	public void performSlidingDownAction() {
		mStateIconView.setImageResource(R.drawable.icon_arrow_up);

		if (mBottomLayout instanceof ViewGroup) {
			// Children stay disabled until the animation ends, so no taps reach the content while
			// it moves.
			enableDisableViewGroup((ViewGroup) mBottomLayout, false);
		}

		final ViewGroup.LayoutParams lp = mBottomLayout.getLayoutParams();
		mBottomLayout.setVisibility(View.VISIBLE);

		final ValueAnimator animator = ValueAnimator.ofInt(0, mBottomViewHeight).setDuration(300);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mBottomLayout instanceof ViewGroup) {
					enableDisableViewGroup((ViewGroup) mBottomLayout, true);
				}
				mBottomDivider.setVisibility(VISIBLE);

			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the animated height into the shared layout params, and
				// setLayoutParams triggers a new layout.
				lp.height = ((Integer) animation.getAnimatedValue()).intValue();
				mBottomLayout.setLayoutParams(lp);
			}

		});

		animator.start();

	}

	private void performSlidingUpAction() {
		mStateIconView.setImageResource(R.drawable.icon_arrow_down);

		if (mBottomLayout instanceof ViewGroup) {
			enableDisableViewGroup((ViewGroup) mBottomLayout, false);
		}

		final ViewGroup.LayoutParams lp = mBottomLayout.getLayoutParams();
		// The section stays VISIBLE after collapsing; it is hidden only by having a height of 0.
		mBottomLayout.setVisibility(View.VISIBLE);

		final ValueAnimator animator = ValueAnimator.ofInt(mBottomViewHeight, 0).setDuration(300);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mBottomLayout instanceof ViewGroup) {
					enableDisableViewGroup((ViewGroup) mBottomLayout, true);
				}

				mBottomDivider.setVisibility(GONE);
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = ((Integer) animation.getAnimatedValue()).intValue();
				mBottomLayout.setLayoutParams(lp);
			}

		});
		animator.start();
	}

	/**
	 * Recurses through every descendant but leaves the passed group's own enabled state unchanged.
	 */
	public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {

		int childCount = viewGroup.getChildCount();

		for (int i = 0; i < childCount; i++) {

			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			}
		}

	}

	public void initOrderFeeDetaisl(List<KeyValuebean> itemData, String distance, String duration, boolean showDoubt, boolean isToDeskSubmit) {

		// -1 is passed as the warming item position.
		mFeeItemsView.setDetailDatas(distance, duration,itemData, -1);

		if (showDoubt) {
            mDoubeLayout.setVisibility(View.VISIBLE);
			// Once a doubt has been submitted, the row stays visible but is not clickable, and it
			// shows the submitted text instead of the hint.
			mDoubeLayout.setClickable(!isToDeskSubmit);

            if (isToDeskSubmit) {
                mDoubtTextView.setText(R.string.specialcar_order_doubt_submitted);
            } else {
                mDoubtTextView.setText(R.string.specialcar_order_doubt_hint);
            }

        } else {
            mDoubeLayout.setVisibility(View.GONE);
        }
	}

	public interface OnDoubtLayoutClickListener {
		public void onDoubtLayoutClicked(View view);
	}

	/**
	 * While null, taps on the doubt row are ignored.
	 */
	private OnDoubtLayoutClickListener mDoubtlayoutClickListener;

	public void setOnDoubtLayoutClickListener(OnDoubtLayoutClickListener listener) {
		mDoubtlayoutClickListener = listener;
	}
}
