/*
 * Shows a list of payment channels, with the first entry pinned at the top and the rest in a
 * section below a hint row that starts collapsed. setKuadiPaymentChannelView rebuilds the lower
 * items from a list. It then passes the top item to updateCheckedState, which toggles the tapped
 * item, unchecks the others when the toggle returns true, and reports getCheckedPaymentChannel to
 * the listener. Tapping the hint row calls showMoreChannels, which animates the lower section from
 * the hint height to one row height per item and sets expanded. After that, later rebuilds open
 * the section at full height without animating. When reading the selection, a checked top item
 * takes precedence over any lower item.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class DrivePaymentChannelView extends FrameLayout {

    /**
     * 优先级最高的，显示在整个view的顶部
     */
    private DrivePaymentChannelItem topChannelItem;
    /**
     * 除优先级最高的之外的，存在于channelItems集合中
     */
    private List<DrivePaymentChannelItem> channelItems;
    /**
     * Holds one row for each entry after the first. It starts GONE and is made visible by
     * showMoreChannels.
     */
    private LinearLayout moreChannelLayout;
    private RelativeLayout channelHintLayout;
    private TextView creditCardHint;
    private OnPaymentChannelChangeListener changeListener;
    /**
     * Set false when the expand animation starts and true when it ends. setKuadiPaymentChannelView
     * reads it to size the lower section directly instead of showing the hint row.
     */
    private boolean expanded;

    public DrivePaymentChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DrivePaymentChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrivePaymentChannelView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        // With attachToRoot true, inflate returns this FrameLayout itself, so the layout params
        // set next apply to this view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.drive_payment_channel_view, this, true);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        topChannelItem = (DrivePaymentChannelItem) contentView.findViewById(R.id.top_payment_channel_layout);
        channelHintLayout = (RelativeLayout) contentView.findViewById(R.id.channel_hint_layout);
        // The hint row opens the collapsed section. A tracking event is sent before the animation
        // starts.
        channelHintLayout.setClickable(true);
        channelHintLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                KDUTManager.sendEvent("dii");
                showMoreChannels();
            }
        });

        moreChannelLayout = (LinearLayout) contentView.findViewById(R.id.more_channel_layout);
        // Stays collapsed until showMoreChannels makes it visible.
        moreChannelLayout.setVisibility(GONE);

        channelItems = new ArrayList<DrivePaymentChannelItem>();
        creditCardHint = (TextView) contentView.findViewById(R.id.creditcard_channel_hint);
    }

    /**
     * @param paymentChannels 支付方式列表，其中包含 优先级最高一种支付方式 和 其余支付方式
     */
    public void setKuadiPaymentChannelView(final List<KuadiPaymentChannelItem.PaymentChannelEntry> paymentChannels) {
        // A null or empty list leaves every item, the hint row and the current selection
        // untouched.
        if (null == paymentChannels || paymentChannels.isEmpty()) {
            return;
        }
        int paymentChannelSize = paymentChannels.size();
        // 第一个放到顶端，即为优先级最高的
        topChannelItem.setKuaidiPaymentChannelEntry(paymentChannels.get(0));
        topChannelItem.setClickable(true);
        topChannelItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCheckedState(topChannelItem);
            }
        });
        // Clearing both the list and the container keeps channelItems and the children of
        // moreChannelLayout in step across repeated calls. Without this, each call would append a
        // second set of rows.
        channelItems.clear();
        moreChannelLayout.removeAllViews();
        // With a single entry there is nothing to expand, so the hint row is hidden.
        if (1 == paymentChannelSize) {
            channelHintLayout.setVisibility(GONE);
        } else {
            // 其余的支付方式，找到后一 一创建，放入 channelItems中
            Context context = getContext();
            if (expanded) {
                channelHintLayout.setVisibility(GONE);
                ViewGroup.LayoutParams params = moreChannelLayout.getLayoutParams();
                // For example, with 4 entries there are 3 lower rows, so the height is 3 ×
                // specialcar_creditcard_height. This is the same end height that showMoreChannels
                // animates to.
                params.height = getResources().getDimensionPixelSize(R.dimen.specialcar_creditcard_height) * (paymentChannelSize - 1);
                moreChannelLayout.setLayoutParams(params);
            } else {
                channelHintLayout.setVisibility(VISIBLE);
            }
            // Starts at 1 because index 0 already went to the top item.
            for (int i = 1; i < paymentChannelSize; i++) {
                KuadiPaymentChannelItem.PaymentChannelEntry entry = paymentChannels.get(i);
                final DrivePaymentChannelItem channelItem = new DrivePaymentChannelItem(context);
                channelItem.setKuaidiPaymentChannelEntry(entry);
                channelItems.add(channelItem);
                moreChannelLayout.addView(channelItem);

                channelItem.setClickable(true);
                channelItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        updateCheckedState(channelItem);
                    }
                });
            }
        }
        // 每次加载默认的支付方式
        updateCheckedState(topChannelItem);
    }

    /**
     * When the toggle returns true, every other lower item and the top item are unchecked. When it
     * returns false, the item may be re-checked so that the tap does not leave the view with no
     * selection. The listener is called in both branches.
     */
    private void updateCheckedState(DrivePaymentChannelItem checkedItem) {
        if (checkedItem.toggleKuadiPaymentChannelChecked()) {
            // 取消其余支付方式的选中状态
            for (DrivePaymentChannelItem channelItem : channelItems) {
                if (channelItem != checkedItem) {
                    channelItem.setKuadiPaymentChannelUnchecked();
                }
            }
            if (checkedItem != topChannelItem) {
                topChannelItem.setKuadiPaymentChannelUnchecked();
            }
        } else {
            boolean isContainChecked = false;
            // Skips the tapped item itself and stops at the first other lower item found checked.
            for (DrivePaymentChannelItem channelItem : channelItems) {
                if (channelItem != checkedItem) {
                    isContainChecked = channelItem.isKuadiPaymentChannelChecked();
                    if (isContainChecked) {
                        break;
                    }
                }
            }
            //判断 优先级最高的 topChannelItem
            boolean shouldCheck;
            // Example: a tapped lower item whose toggle returned false, with no other lower item
            // checked, is re-checked only if the top item is not checked. When the tapped item is
            // the top one, it is re-checked only when no lower item is checked.
            if (!isContainChecked && checkedItem != topChannelItem) {
                shouldCheck = !topChannelItem.isKuadiPaymentChannelChecked();
            } else {
                shouldCheck = !isContainChecked;
            }
            // 没有其他选中的支付方式时，保持当前项选中
            if (shouldCheck) {
                checkedItem.setKuadiPaymentChannelChecked();
            }
        }
        // The listener stays null until setOnPaymentChannelChangeListener is called.
        if (null != changeListener) {
            changeListener.onPaymentChannelChanged(getCheckedPaymentChannel());
        }
    }

    /**
     * Rows are disabled for the length of the animation, so taps cannot change the selection
     * mid-expand. onAnimationEnd re-enables them.
     */
    public void showMoreChannels() {
        setChildrenEnabled(moreChannelLayout, false);
        final ViewGroup.LayoutParams params = moreChannelLayout.getLayoutParams();
        moreChannelLayout.setVisibility(VISIBLE);
        Resources resources = getContext().getResources();
        int startHeight = resources.getDimensionPixelSize(R.dimen.specialcar_creditcard_hint_height);
        int channelsCount = channelItems.size();
        // Example: with 3 lower items the section grows from the hint height to 3 row heights.
        // With no lower items the end height is 0.
        int endHeight = resources.getDimensionPixelSize(R.dimen.specialcar_creditcard_height) * channelsCount;
        // The duration is the platform's short animation time.
        long duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setChildrenEnabled(moreChannelLayout, true);
                expanded = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // expanded goes false at the start and true only at the end, so a rebuild during
                // the animation still shows the hint layout path.
                expanded = false;
                super.onAnimationStart(animation);
                channelHintLayout.setVisibility(GONE);
            }

        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the shared params object and sets it
                // again, which triggers a relayout at the new height.
                params.height = (Integer) animation.getAnimatedValue();
                moreChannelLayout.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Recurses into nested ViewGroups, so every descendant is switched, not only the direct
     * children.
     */
    private static void setChildrenEnabled(ViewGroup viewGroup,
                                           boolean enabled) {
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * Sets the text of the TextView inside the hint row.
     */
    public void setChannelHint(String hint) {
        creditCardHint.setText(hint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnPaymentChannelChangeListener {
        void onPaymentChannelChanged(KuadiPaymentChannelItem.PaymentChannelEntry channelEntry);
    }

    /**
     * 返回最终设置的 支付方式
     */
    public KuadiPaymentChannelItem.PaymentChannelEntry getCheckedPaymentChannel() {
        // Returns the top entry if it is checked. Otherwise it returns the first checked lower
        // entry, or null when nothing is checked.
        KuadiPaymentChannelItem.PaymentChannelEntry channelEntry = null;
        if (null == channelItems || channelItems.isEmpty()) {
            // do nothing
        } else {
            for (DrivePaymentChannelItem DrivePaymentChannelItem : channelItems) {
                // 如果其余的不止一个被选中，那么会返回第一个
                if (DrivePaymentChannelItem.isKuadiPaymentChannelChecked()) {
                    channelEntry = DrivePaymentChannelItem.getPaymentChannelEntry();
                    break;
                }
            }
        }
        // A checked top item overrides whatever the loop found.
        boolean topChecked = topChannelItem.isKuadiPaymentChannelChecked();
        if (topChecked) {
            channelEntry = topChannelItem.getPaymentChannelEntry();
        }
        return channelEntry;
    }

    public void setCheckedByRandom() {
        // (0..99) % 2 gives 0 or 1, so random is 1 or 2.
        int random = (int) (Math.random() * 100) % 2 + 1;
        PLog.logDebug("DrivePaymentChannelView", "setCheckedByRandom random is:" + random);
        KuadiPaymentChannelItem.PaymentChannelEntry checkedEntry = getCheckedPaymentChannel();
        // When the current checked entry already has that code, nothing changes. Otherwise every
        // item whose code equals random is checked and every other item is unchecked. The listener
        // is not notified on this path.
        if (null == checkedEntry || checkedEntry.channelCode != random) {

            if (topChannelItem.getPaymentChannelEntry().channelCode == random) {
                topChannelItem.setKuadiPaymentChannelChecked();
            } else {
                topChannelItem.setKuadiPaymentChannelUnchecked();
            }
            for (DrivePaymentChannelItem DrivePaymentChannelItem : channelItems) {
                if (DrivePaymentChannelItem.getPaymentChannelEntry().channelCode != random) {
                    DrivePaymentChannelItem.setKuadiPaymentChannelUnchecked();
                } else {
                    DrivePaymentChannelItem.setKuadiPaymentChannelChecked();
                }
            }
        }


    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setOnPaymentChannelChangeListener(OnPaymentChannelChangeListener changeListener) {
        this.changeListener = changeListener;
    }

}
