/*
 * Lays out two children, an icon and a text view picked by resource ids from its attributes, each
 * centered on a point given as fractions of this group's measured width and height, and passes
 * clicks on the whole group to a listener. The children are looked up in onFinishInflate, so both
 * ids must name views inflated inside this group before it is measured or laid out.
 */
package com.selnoren.taxi.passenger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;

public class LoadingMorePage extends ViewGroup implements View.OnClickListener {

    private float mIconHeightPercentage;

    private float mIconWidthPercentage;

    private float mTextHeightPercentage;

    private float mTextWidthPercentage;

    private int mIconViewId;

    private int mTextViewId;

    private View mIconView;

    private View mTextView;

    private OnLoadingPageListener mLoadingListener;

    /**
     * The defaults center the icon at half the width and half the height and the text at half the
     * width and 60 % of the height; attribute 4 is the icon id and attribute 5 the text id.
     */
    public LoadingMorePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingMorePage, defStyle, 0);

        mIconHeightPercentage = a.getFloat(0, 0.5f);
        mIconWidthPercentage = a.getFloat(1, 0.5f);
        mTextHeightPercentage = a.getFloat(2, 0.6f);
        mTextWidthPercentage = a.getFloat(3, 0.5f);
        mIconViewId = a.getResourceId(4, 0);
        mTextViewId = a.getResourceId(5, 0);

        a.recycle();

        setOnClickListener(this);
    }

    public LoadingMorePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingMorePage(Context context) {
        this(context, null);
    }

    /**
     * Padding and the children's margins play no part here. Example: a 400 × 200 group with
     * fractions 0.5 and 0.6 and a 100 × 30 child gives a center of (200, 120) and bounds 150, 105,
     * 250, 135. Integer halving drops one pixel from odd child sizes.
     */
    private void layoutItem(View v, float widthPercentage, float heightPercentage) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        int iconWidth = v.getMeasuredWidth();
        int iconHeight = v.getMeasuredHeight();

        // 以给定百分比位置为中心放置子视图
        int l = Math.round(w * widthPercentage) - iconWidth / 2;
        int r = Math.round(w * widthPercentage) + iconWidth / 2;
        int t = Math.round(h * heightPercentage) - iconHeight / 2;
        int b = Math.round(h * heightPercentage) + iconHeight / 2;

        v.layout(l, t, r, b);
    }

    /**
     * measureChildWithMargins reads each child's MarginLayoutParams, which is why every
     * generateLayoutParams variant here returns that type.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(mIconView, widthMeasureSpec, getPaddingLeft() + getPaddingRight(), heightMeasureSpec,
                getPaddingTop() + getPaddingBottom());
        measureChildWithMargins(mTextView, widthMeasureSpec, getPaddingLeft() + getPaddingRight(), heightMeasureSpec,
                getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItem(mIconView, mIconWidthPercentage, mIconHeightPercentage);
        layoutItem(mTextView, mTextWidthPercentage, mTextHeightPercentage);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIconView = findViewById(mIconViewId);
        mTextView = findViewById(mTextViewId);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * The group registers only itself as a click listener, so v is this group.
     */
    @Override
    public void onClick(View v) {
        if (mLoadingListener != null) {
            mLoadingListener.onLoadingMore(v);
        }
    }

    public void setOnLoadingPageLsitener(OnLoadingPageListener listener) {
        mLoadingListener = listener;
    }

    public static interface OnLoadingPageListener {
        void onLoadingMore(View v);
    }

    public float getIconWidthPercentage() {
        return mIconWidthPercentage;
    }

    /**
     * requestLayout leads to onLayout, which places the icon at the new fraction.
     */
    public void setIconWidthPercentage(float iconWidthPercentage) {
        mIconWidthPercentage = iconWidthPercentage;
        requestLayout();
    }

    public float getTextHeightPercentage() {
        return mTextHeightPercentage;
    }

    public void setTextHeightPercentage(float textHeightPercentage) {
        mTextHeightPercentage = textHeightPercentage;
        requestLayout();
    }
}
