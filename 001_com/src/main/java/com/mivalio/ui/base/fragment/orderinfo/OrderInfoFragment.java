/*
 * Shows an order's details screen: a route map preview, a driver info area, a rating bar with
 * per-level remark tags, a free-text remark capped at 50 characters, a submit button and a
 * gift-sharing button backed by a child share fragment. Subclasses supply the order data,
 * coordinates, existing rating, tag sets and submission, while this class wires the views and runs
 * the panel animations. onCreate reads the arguments and starts loading the order, and
 * onViewCreated runs the view setup in a fixed order. Several heights are measured by one-shot
 * layout listeners and later drive the two-panel height animations. The payment area height is
 * kept across recreation through the saved state.
 */
package com.mivalio.ui.base.fragment.orderinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.taxi.response.TaxiGiftConfigResponse;
import com.mivalio.bridge.util.KDFragmentRunnable;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.PaymentFrameLayout;
import com.mivalio.ui.common.widgets.SocialShareFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOutsetDestPreviewFragment;
import com.mivalio.ui.taxi.widgets.common.AutoFitContainer;
import com.mivalio.ui.taxi.widgets.common.EvaluateTagView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks on the remark tags come back through onCheckChanged, which keeps selectedBeans in step
 * with the tag views built by bindLevelTags.
 */
public abstract class OrderInfoFragment extends KDBasePublishFragment implements EvaluateTagView.RemarkViewCheckChangeListener {

    /**
     * Taken from the "order_id" argument; while it is empty, neither loadOrder nor submission
     * runs.
     */
    protected String orderId;

    protected String userId;

    private RatingBar ratingBar;

    private AutoFitContainer complaintGrid;

    /**
     * Rebuilt from scratch by bindLevelTags each time the rounded rating level changes.
     */
    private EvaluateTagView[] tagViews;

    /**
     * Made visible for 500 ms right after submission, then hidden again.
     */
    private FrameLayout keyInterceptLayout;

    private EditText othersEditText;

    private LinearLayout commentDetailsLayout;

    private LinearLayout evaluateAboveLayout;

    private View evaluationBottomLayout;

    private View rootView;

    /**
     * Set from the "check_show_gift_dialog" argument when present, otherwise false.
     */
    protected boolean showGiftDialog = false;

    /**
     * Height of the payment area, either restored from the saved "height" key or measured once
     * after layout; a positive value skips the measurement.
     */
    private int savedHeight;

    // -----------------------
    // GiftSharing----------------------------
    // ---------------------------------------
    private TextView giftSharingView;

    /**
     * Child fragment placed in R.id.root_view, either found there after recreation or newly
     * created.
     */
    protected SocialShareFragment shareFragment;

    /**
     * Zero until the bottom layout's first layout pass; getScreenHeight subtracts it twice.
     */
    private int bottomLayoutHeight = 0;

    /**
     * Measured height of the upper evaluation panel, used as that panel's open height in
     * showEvaluation and hideEvaluation.
     */
    int aboveLayoutHeight = 0;

    /**
     * Keeps the remark text at no more than 50 characters by trimming the characters just before
     * the cursor.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int selectionStart;

        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example with a collapsed cursor: 48 characters plus a 5-character paste at the end
            // gives 53 with the cursor at 53. The loop deletes [52,53), [51,52), [50,51), leaving
            // 50 characters and the cursor at 50.
            if (s.toString().length() > 50) {
                selectionStart = othersEditText.getSelectionStart();
                selectionEnd = othersEditText.getSelectionEnd();
                // The listener is removed so the deletions and setText below do not call
                // afterTextChanged again; it is added back at the end.
                othersEditText.removeTextChangedListener(textWatcher);
                showToast(getString(R.string.special_car_evaluation_too_many_words));
                while (s.toString().length() > 50) {
                    s.delete(selectionStart - 1, selectionEnd);
                    --selectionStart;
                    --selectionEnd;
                }

                // setText moves the cursor, so the trimmed cursor position is put back right after
                // it.
                othersEditText.setText(s);
                othersEditText.setSelection(selectionStart);
                othersEditText.addTextChangedListener(textWatcher);
            }
        }
    };

    /**
     * Tags the user has checked, in the order they were checked; cleared whenever a new tag level
     * is bound and passed as-is to submitEvaluation.
     */
    private List<EvaluationBean> selectedBeans = new ArrayList<EvaluationBean>();

    /**
     * The saved height is restored only when an arguments bundle exists, because its check sits
     * inside the arguments branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("order_id")) {
                this.orderId = bundle.getString("order_id");
            }

            if (bundle.containsKey("user_id")) {
                this.userId = bundle.getString("user_id");
            }

            if (bundle.containsKey("check_show_gift_dialog")) {
                this.showGiftDialog = bundle.getBoolean("check_show_gift_dialog");
            }

            // 临时存储Height
            if (savedInstanceState != null && savedInstanceState.containsKey("height")) {
                savedHeight = savedInstanceState.getInt("height");
            }
        }

        // Loading starts here, before any view exists, and only when both ids are non-empty.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(orderId)) {
            loadOrder(userId, orderId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; all view wiring waits for onViewCreated.
        View view = inflater.inflate(R.layout.order_info_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so initViews and its helpers can look up child views.
        rootView = view;
        initViews();
    }

    /**
     * Order matters: initEvaluationViews runs initCommentDetails before initPaymentLayout, whose
     * layout listener reads ratingBar.
     */
    protected void initViews() {
        initTopButtons(rootView);
        initBottomLayout(rootView);
        initHolder(R.id.driver_info_holder);
        initMapLayout(rootView);
        initStatusHolder(R.id.order_status_holder);
        initEvaluationViews(rootView);
    }

    /**
     * Called from onCreate before the view hierarchy exists.
     */
    protected abstract void loadOrder(String userId, String orderId);

    /**
     * Both buttons ignore taps repeated within 800 ms through canHandleView. The complaint button
     * is hidden here but still gets its listener.
     */
    protected void initTopButtons(View view) {
        TextView backButton = (TextView) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canHandleView(v, 800L)) {
                    onBackClicked();
                }
            }
        });

        Button complaintButton = (Button) view.findViewById(R.id.complaint_button);
        complaintButton.setVisibility(View.GONE);
        complaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canHandleView(v, 800L)) {
                    onComplaintClicked();
                }
            }
        });
    }

    /**
     * Background resource applied to both side gray views and the bottom layout.
     */
    protected abstract int getBackgroundRes();

    /**
     * Applies the gray background and records the bottom layout's height after its first layout.
     */
    private void initBottomLayout(View view) {
        int grayRes = getBackgroundRes();

        // 设置包括显示模糊地图灰色背景
        View leftGrayView = view.findViewById(R.id.left_gray_view);
        leftGrayView.setBackgroundResource(grayRes);
        view.findViewById(R.id.right_gray_view).setBackgroundResource(grayRes);

        final FrameLayout bottomLayout = (FrameLayout) view.findViewById(R.id.bottom_layout);
        bottomLayout.setBackgroundResource(grayRes);
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the height is recorded only once.
                bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int bottomHeight = bottomLayout.getHeight();
                bottomLayoutHeight = bottomHeight;
            }
        });
    }

    /**
     * A null start point means no map preview is added.
     */
    protected abstract KDLatLng getStartLatLng();

    protected abstract KDLatLng getEndLatLng();

    /**
     * A non-null value above zero marks the order as already rated; the bar then becomes
     * read-only.
     */
    protected abstract Double queryRating(String orderId);

    protected abstract void initHolder(int holderId);

    /**
     * Waits for the first layout so the paddings come from real heights. Top padding is the info
     * holder plus the title bar; bottom padding is what remains under the map holder. Example:
     * root 1920, title 150, info 300, map 900 gives top 450 and bottom 570.
     */
    private void initMapLayout(final View view) {

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FrameLayout mapHolder = (FrameLayout) view.findViewById(R.id.map_center_holder);
                FrameLayout infoHolder = (FrameLayout) view.findViewById(R.id.driver_info_holder);
                int titleHeight = view.findViewById(R.id.title_bar).getHeight();
                final int mapTopPadding = infoHolder.getHeight() + titleHeight;
                final int mapBottomPadding = view.getHeight() - mapTopPadding - mapHolder.getHeight();

                // If adding the preview throws, it is tried once more 500 ms later from
                // KDFragmentRunnable's onFragmentReady callback; an exception there is not caught
                // here.
                try {
                    showMapPreview(mapTopPadding, mapBottomPadding);
                } catch (Exception e) {
                    new Handler().postDelayed(new KDFragmentRunnable(OrderInfoFragment.this) {
                        @Override
                        public void onFragmentReady() {
                            showMapPreview(mapTopPadding, mapBottomPadding);
                        }
                    }, 500L);
                }
            }
        });
    }

    /**
     * The evaluation bottom layout starts visible and the key intercept layout starts hidden.
     */
    private void initEvaluationViews(View view) {
        initCommentDetails(view);
        initComplaintGrid(view);
        initConfirmButton(view);
        initSharing(view);
        initPaymentLayout(view);

        keyInterceptLayout = (FrameLayout) view.findViewById(R.id.key_intercept_layout);
        keyInterceptLayout.setVisibility(View.GONE);

        // 底部dialog显示
        evaluationBottomLayout = view.findViewById(R.id.evaluation_bottom_layout);
        evaluationBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * After recreation the child fragment manager may already hold a share fragment at root_view;
     * reusing it avoids adding a second one. Otherwise a new one is created with (2, 7, orderId).
     */
    private void initSharing(View view) {
        Object restored = getChildFragmentManager().findFragmentById(R.id.root_view);
        if (restored instanceof SocialShareFragment) {
            shareFragment = (SocialShareFragment) restored;
        } else {
            shareFragment = SocialShareFragment.newRequestInstance(2, 7, orderId);
            addChildFragment(R.id.root_view, shareFragment);
        }

        giftSharingView = (TextView) view.findViewById(R.id.gift_sharing_view);
        giftSharingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses whatever shareFragment holds at click time, so a replacement from
                // updateShareDisplay takes effect here.
                shareFragment.showMenu();
            }
        });
    }

    /**
     * Swaps the current share fragment for a new one created with (2, 5, orderId). Only the button
     * text is taken from the bean.
     */
    protected void updateShareDisplay(TaxiGiftConfigResponse.ShareDisplayBean shareDisplayBean) {
        removeChildFragment(shareFragment);
        shareFragment = SocialShareFragment.newRequestInstance(2, 5, orderId);
        addChildFragment(R.id.root_view, shareFragment);

        giftSharingView.setText(shareDisplayBean.getButtontxt());

    }


    /**
     * Returns true when it handles the event itself: it closes an open share menu first;
     * otherwise, if the bottom layout is gone, it reopens the evaluation. In all other cases it
     * defers to the superclass.
     */
    @Override
    public boolean shouldBlockClick() {
        boolean result = true;
        if (shareFragment.isShowing()) {
            shareFragment.hideMenu();
        } else {
            if (evaluationBottomLayout.getVisibility() == View.GONE) {
                showEvaluation();
            } else {
                result = super.shouldBlockClick();
            }
        }
        return result;
    }

    /**
     * The details layout is set to height 0 after its first layout, so it starts collapsed until
     * an animation changes it.
     */
    private void initCommentDetails(final View view) {
        final LinearLayout commentDetails = (LinearLayout) view.findViewById(R.id.comment_details_layout);
        commentDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                commentDetails.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentDetails.getLayoutParams();
                layoutParams.height = 0;
                commentDetails.setLayoutParams(layoutParams);
            }
        });
        ratingBar = (RatingBar) view.findViewById(R.id.evaluate_rating_bar);

        Double ratingCount = queryRating(orderId);
        // Example: a stored rating of 4.6 sets progress 5 and no change listener is attached; null
        // or 0 leaves the bar editable.
        if (ratingCount != null && ratingCount > 0.0) {
            ratingBar.setIsIndicator(true);
            ratingBar.setProgress(Math.round(ratingCount.floatValue()));
        } else {
            ratingBar.setIsIndicator(false);
            initRatingListener(view, commentDetails);
        }
    }

    /**
     * commentDetailsLayout and evaluateAboveLayout are assigned only here, so only an editable
     * rating sets them up for the height animations.
     */
    private void initRatingListener(final View view, LinearLayout commentDetails) {
        // --------------初始化第一个底部弹出布局-----------------
        commentDetailsLayout = commentDetails;

        // --------------初始化第二个底部弹出布局-----------------
        evaluateAboveLayout = (LinearLayout) view.findViewById(R.id.evaluate_above_layout);
        evaluateAboveLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // One-shot measurement; aboveLayoutHeight stays 0 until this runs.
                evaluateAboveLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                aboveLayoutHeight = evaluateAboveLayout.getHeight();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Each change rebinds the tags for the rounded level. Only while the details
                // layout is still collapsed (height no greater than the edge slop) does it call
                // hideEvaluation, which expands that layout.
                int level = Math.round(rating);
                bindLevelTags(level, view);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentDetailsLayout.getLayoutParams();
                int height = layoutParams.height;
                int edgeSlop = ViewConfiguration.getEdgeSlop();
                if (height <= edgeSlop) {
                    hideEvaluation();
                }
            }
        });
    }

    private void initComplaintGrid(View view) {
        complaintGrid = (AutoFitContainer) view.findViewById(R.id.complaint_grid);
    }

    /**
     * The fragment is added only when a start point exists and the holder is empty, so the delayed
     * retry or a recreated view cannot add a second preview. commitAllowingStateLoss lets the
     * commit go through even after state has been saved.
     */
    private void showMapPreview(final int mapTopPadding,
                                final int mapBottomPadding) {
        KDLatLng start = getStartLatLng();
        KDLatLng end = getEndLatLng();
        if (start != null && getChildFragmentManager().findFragmentById(R.id.map_center_holder) == null) {
            TaxiOutsetDestPreviewFragment fragment = new TaxiOutsetDestPreviewFragment(
                    mapTopPadding, mapBottomPadding, start, end);
            getChildFragmentManager().beginTransaction().add(R.id.map_center_holder, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Attaches the 50-character watcher to the remark field and styles the submit button.
     */
    private void initConfirmButton(View view) {
        othersEditText = (EditText) view.findViewById(R.id.others_edit_text);
        othersEditText.addTextChangedListener(textWatcher);
        Button button = (Button) view.findViewById(R.id.confirm_button);
        button.setTextColor(getResources().getColor(R.color.special_car_timely_order_confirm_yellow));
        button.setText(R.string.special_car_evaluation_submit);
        button.setBackgroundResource(R.drawable.special_car_confirm_btn_selector);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // 如果orderid为空说明订单出现异常，不能进行评价操作。
                if (TextUtils.isEmpty(orderId) || !canHandleView(view, 100L)) {
                    return;
                }

                hideSoftInput();
                // Shown for 500 ms after submission; the isAdded check skips hiding it once the
                // fragment is detached.
                keyInterceptLayout.setVisibility(View.VISIBLE);
                keyInterceptLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            keyInterceptLayout.setVisibility(View.GONE);
                        }
                    }
                }, 500L);

                // 已评价则不能再评价
                ratingBar.setIsIndicator(true);

                // Reads the bar's integer progress, not getRating, and widens it to float.
                float rating = ratingBar.getProgress();

                String others = othersEditText.getText().toString();

                // The live selection list is passed, not a copy.
                submitEvaluation(rating, others, selectedBeans);

                // 关闭底部第二层布局，展示评论
                showEvaluation();
            }
        });
    }

    protected abstract void submitEvaluation(float rating, String others, List<EvaluationBean> selectedBeans);

    /**
     * Shows the bottom layout and, over 300 ms, shrinks the details layout from the usable screen
     * height to 0 while growing the upper panel from 0 to its measured height.
     */
    protected void showEvaluation() {
        evaluationBottomLayout.setVisibility(View.VISIBLE);

        int[] fromHeights = new int[]{getScreenHeight(), 0};
        int[] toHeights = new int[]{0, aboveLayoutHeight};

        animateLayoutHeights(fromHeights, toHeights);
    }

    /**
     * With no saved height, it sums the upper panel, the line layout, the rating bar and 1.5 times
     * the intrinsic height of evaluation_bg_mid. Example: 400 + 20 + 80 + 1.5 × 33 = 549.5, which
     * the compound assignment truncates to 549.
     */
    private void initPaymentLayout(final View view) {
        if (savedHeight > 0) {
            PaymentFrameLayout paymentFrameLayout = (PaymentFrameLayout) view.findViewById(R.id.payment_frame_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paymentFrameLayout.getLayoutParams();
            layoutParams.height = savedHeight;
            paymentFrameLayout.setLayoutParams(layoutParams);
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int paymentLayoutHeight = 0;
                    // 加上评价选点和我的评价高度
                    LinearLayout aboveLayout = (LinearLayout) view.findViewById(R.id.evaluate_above_layout);
                    paymentLayoutHeight += aboveLayout.getHeight();

                    LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.evaluation_line_layout);
                    paymentLayoutHeight += bottomLayout.getHeight() + ratingBar.getHeight();
                    Drawable drawable = getAttachedActivity().getResources().getDrawable(R.drawable.evaluation_bg_mid);
                    paymentLayoutHeight += drawable.getIntrinsicHeight() * 1.5d;
                    PaymentFrameLayout paymentFrameLayout = (PaymentFrameLayout) view.findViewById(R.id.payment_frame_layout);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paymentFrameLayout.getLayoutParams();
                    layoutParams.height = paymentLayoutHeight;
                    paymentFrameLayout.setLayoutParams(layoutParams);
                    // Stored so onSaveInstanceState can persist it and a recreated view can skip
                    // this measurement.
                    savedHeight = paymentLayoutHeight;
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreate reads this value back under the same "height" key.
        outState.putInt("height", savedHeight);
        super.onSaveInstanceState(outState);
    }

    /**
     * The reverse of showEvaluation: hides the bottom layout, grows the details layout from 0 to
     * the usable screen height and collapses the upper panel to 0.
     */
    private void hideEvaluation() {
        evaluationBottomLayout.setVisibility(View.GONE);

        int[] fromHeights = new int[]{0, getScreenHeight()};
        int[] toHeights = new int[]{aboveLayoutHeight, 0};

        animateLayoutHeights(fromHeights, toHeights);
    }

    /**
     * fromHeights are the start and end heights of the details layout, and toHeights those of the
     * upper panel. Both run linearly together for 300 ms. The layout-params casts must match each
     * view's parent type, FrameLayout and LinearLayout.
     */
    private void animateLayoutHeights(int[] fromHeights, int[] toHeights) {
        ValueAnimator firstAnimator = ValueAnimator.ofInt(fromHeights);
        firstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentDetailsLayout
                        .getLayoutParams();
                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                commentDetailsLayout.setLayoutParams(layoutParams);
            }
        });
        firstAnimator.setInterpolator(new LinearInterpolator());

        ValueAnimator secondAnimator = ValueAnimator.ofInt(toHeights);
        secondAnimator.setInterpolator(new LinearInterpolator());
        secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) evaluateAboveLayout.getLayoutParams();
                layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
                evaluateAboveLayout.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(firstAnimator, secondAnimator);
        set.setDuration(300L);
        set.start();
    }

    /**
     * Example: a 1920-pixel display with a 200-pixel bottom layout gives 1520. Before that layout
     * is measured, the full display height is returned.
     */
    @SuppressWarnings("deprecation")
    private int getScreenHeight() {
        WindowManager manager = (WindowManager) getAttachedActivity().getSystemService(Context.WINDOW_SERVICE);
        int height = manager.getDefaultDisplay().getHeight();
        return height - bottomLayoutHeight * 2;
    }

    /**
     * If the map is null or has no entry for the level, the current tags and selection stay as
     * they are. A present but null or empty entry clears both. Otherwise it builds enabled,
     * unselected beans and one tag view per bean, sized to the root width. Each bean is stored as
     * its view's tag so onCheckChanged can recover it.
     */
    private void bindLevelTags(int level, View view) {
        Map<Integer, EvaluationLevelTag[]> levelTags = getLevelTagMap();
        if (levelTags != null && levelTags.containsKey(level)) {
            EvaluationLevelTag[] tags = levelTags.get(level);

            complaintGrid.removeAllViews();
            selectedBeans.clear();

            if (null == tags || tags.length <= 0) {
                return;
            }

            List<EvaluationBean> beans = new ArrayList<>(tags.length);
            for (EvaluationLevelTag tag : tags) {
                EvaluationBean bean = new EvaluationBean();
                bean.setEnable(true);
                bean.setRemark(tag.remark);
                bean.setSelected(false);
                bean.setId(tag.id);
                beans.add(bean);
            }
            int size = beans.size();
            tagViews = new EvaluateTagView[size];
            for (int i = 0; i < size; ++i) {
                EvaluationBean bean = beans.get(i);
                final EvaluateTagView tagView = new EvaluateTagView(getActivity());
                tagView.setTag(bean);
                tagView.setBGMode(1);
                tagView.bind(view.getWidth(), bean, this);
                tagViews[i] = tagView;
            }
            complaintGrid.setItemViews(tagViews);
        }
    }

    /**
     * Keys are rounded rating levels as computed in the rating listener; values are the tags shown
     * for that level.
     */
    protected abstract Map<Integer, EvaluationLevelTag[]> getLevelTagMap();

    /**
     * Its id and remark are copied into a new EvaluationBean each time a level is bound.
     */
    public static class EvaluationLevelTag {

        public long id;

        public String remark;

    }

    /**
     * Per-tag state handed to the tag views and to submitEvaluation. Without an equals override,
     * removal from selectedBeans matches the same instance only.
     */
    public static class EvaluationBean {

        private String remark;

        private boolean selected;

        private boolean enable;

        private long id;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

    }

    /**
     * Adds the bean carried in the view's tag when checked and removes it when unchecked. A view
     * whose tag is not an EvaluationBean is ignored.
     */
    @Override
    public void onCheckChanged(boolean checked, EvaluateTagView remarkViews) {
        Object obj = remarkViews.getTag();
        if (obj != null && obj instanceof EvaluationBean) {
            EvaluationBean bean = (EvaluationBean) obj;
            if (checked) {
                selectedBeans.add(bean);
            } else {
                selectedBeans.remove(bean);
            }
        }
    }

    /**
     * Receives R.id.order_status_holder from initViews.
     */
    protected abstract void initStatusHolder(int useHolder);

    /**
     * Runs only after the 800 ms debounce on the back button passes.
     */
    protected abstract void onBackClicked();

    /**
     * Runs only after the 800 ms debounce, though the button is hidden in initTopButtons.
     */
    protected abstract void onComplaintClicked();

}
