/*
 * Inflates a layout with a text and two buttons and switches their visibility by mode. In
 * before-pay mode the text and the before-pay button show; any other mode shows only the after-pay
 * button. The mode starts as before-pay. Both buttons report to one optional listener, passing the
 * clicked view and the mode in effect at click time.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

/**
 * 显示分享，付款等操作的ViewGroup, 可分享前分享后模式切换
 * ClassName:ShareViewGroup
 */
public class ShareViewGroup extends RelativeLayout implements
        View.OnClickListener {

    /**
     * 点击分享后前操作的回调接口
     */
    public interface OnShareButtonClickListener {
        /**
         * @param v     targetView
         * @param model mode 此处模式
         */
        void onShareButtonClick(View v, int model);
    }

    /**
     * 文本
     */
    private TextView mShareText;

    /**
     * 按钮
     * */
    private Button mShareBeforePayButton;
    private Button mShareAfterPayButton;

    private int mCurShareMode; // 当前模式

    private OnShareButtonClickListener mShareListener;

    public static final int MODE_SHARE_BEFORE_PAY = 1; // 标示分享+付费模式

    public static final int MODE_SHARE_AFTER_PAY = 2; // 标示只分享状态

    public ShareViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShareViewGroup(context);
    }

    public ShareViewGroup(Context context, AttributeSet attrs) {
        // Both shorter constructors route to the three-argument one with defStyle 0, so
        // initShareViewGroup runs exactly once per instance.
        this(context, attrs, 0);
    }

    public ShareViewGroup(Context context) {
        this(context, null, 0);
    }

    private void initShareViewGroup(Context context) {
        // inflate with a non-null root attaches the layout to this group and returns the group
        // itself, so findViewById searches the inflated children.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.share_pay_layout, this);
        mShareText = (TextView) contentView.findViewById(R.id.text_share);

        mShareBeforePayButton = (Button) contentView
                .findViewById(R.id.button_share_before_share);
        mShareBeforePayButton.setOnClickListener(this);

        mShareAfterPayButton = (Button) contentView
                .findViewById(R.id.button_share_after_pay);
        mShareAfterPayButton.setOnClickListener(this);

        // This starting state is the same as calling setShareViewGroupMode(MODE_SHARE_BEFORE_PAY).
        mCurShareMode = MODE_SHARE_BEFORE_PAY;

        mShareText.setVisibility(View.VISIBLE);
        mShareBeforePayButton.setVisibility(View.VISIBLE);
        mShareAfterPayButton.setVisibility(View.GONE);
    }

    /**
     * 设置显示模式
     */
    public void setShareViewGroupMode(int mode) {
        // Any other value, not just MODE_SHARE_AFTER_PAY, takes the else branch and is stored as
        // given. Example: mode 5 shows only the after-pay button, and getShareMode then returns 5.
        if (mode == MODE_SHARE_BEFORE_PAY) {
            mCurShareMode = mode;
            mShareText.setVisibility(View.VISIBLE);
            mShareBeforePayButton.setVisibility(View.VISIBLE);
            mShareAfterPayButton.setVisibility(View.GONE);
        } else {
            mCurShareMode = mode;
            mShareText.setVisibility(View.GONE);
            mShareBeforePayButton.setVisibility(View.GONE);
            mShareAfterPayButton.setVisibility(View.VISIBLE);
        }
    }

    public int getShareMode() {
        return mCurShareMode;
    }

    public void setOnShareButtonClickListener(
            OnShareButtonClickListener listener) {
        mShareListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are dropped. The mode is read when the click happens, so a
        // mode change beforehand changes what the listener receives.
        if (mShareListener != null) {
            mShareListener.onShareButtonClick(v, mCurShareMode);
        }
    }
}
