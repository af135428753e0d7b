/*
 * Shows a finished taxi order and lets the passenger pay, rate the driver, complain or share.
 * onCreate loads the order, its payment and any saved comment from the local database by the order
 * and user ids passed in, and navigates back when the order id is empty or no order matches.
 * onViewCreated adds child fragments for the driver, the payment state, sharing and, after the
 * first layout, a route preview. Picking a star expands an animated panel of tags; confirming
 * submits the rating and collapses the panel, and the result comes back as an event. Recent paid
 * orders also request a gift configuration, whose event may show a dialog.
 */
package com.mivalio.ui.taxi.fragments.payment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.riskmanagement.UserPreferenceUploadManager;
import com.mivalio.biz.taxi.evaluate.EvaluateManager;
import com.mivalio.biz.taxi.homepage.GetEvaluateTagsUtils;
import com.mivalio.biz.taxi.managers.TaxiGiftManager;
import com.mivalio.biz.taxi.managers.TaxiPaymentChannelManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderComment;
import com.mivalio.bridge.db.greengen.TaxiOrderCommentDao;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.taxi.response.TaxiEvaluateResponseBean;
import com.mivalio.bridge.http.taxi.response.TaxiGiftConfigResponse;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.orderinfo.OrderInfoFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.mivalio.ui.common.widgets.SocialShareFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.CancelTaxiOrderComplaintFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.widgets.common.AutoFitContainer;
import com.mivalio.ui.taxi.widgets.common.EvaluateTagView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.picasso.Picasso;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the tag check listener so that each EvaluateTagView bound in loadEvaluateTags reports
 * its selection changes into remarks.
 */
public class TaxiOrderInfoFragment extends KDBasePublishFragment implements EvaluateTagView.RemarkViewCheckChangeListener {

    /**
     * Identifiers read from the arguments in onCreate. orderId and userId together select the
     * order row, and all three are forwarded to the complaint page and to the evaluation upload.
     */
    private String userId;
    private String orderId;
    private String driverId;
    /**
     * Selected tag texts, each followed by a comma, as in "A,B,". It is reset to empty whenever
     * the rating changes, because the tag grid is rebuilt with nothing selected.
     */
    private String remarks = "";
    /**
     * Rows loaded by loadOrderFromDb. taxiOrderComment stays null when no comment row exists for
     * the order, which leaves the rating bar editable.
     */
    private TaxiOrder taxiOrder;
    private TaxiOrderPayment taxiOrderPayment;
    private TaxiOrderComment taxiOrderComment;
    private EditText othersEditText;
    private SocialShareFragment shareFragment;
    private AutoFitContainer complaintGrid;
    private LinearLayout commentDetailsLayout;
    private LinearLayout evaluateAboveLayout;
    /**
     * Views for the current score's tags, at most eight; the array is replaced on every rating
     * change that yields tags.
     */
    private EvaluateTagView[] tagViews;
    private RatingBar ratingBar;
    /**
     * These two views always take opposite visibilities. A visible ratingBarBottom marks the
     * details panel as collapsed, and the rating listener checks this before expanding the panel.
     */
    private View evaluationTopMargin;
    private View ratingBarBottom;
    /**
     * Overlay shown for one second after confirming and hidden at all other times.
     */
    private FrameLayout keyInterceptLayout;
    /**
     * When true, a gift event also shows the welfare dialog. It is set from the
     * check_show_gift_dialog argument and is false otherwise.
     */
    protected boolean checkShowGiftDialog = false;

    /**
     * Reads the optional arguments and restores the above-layout height saved by
     * onSaveInstanceState. It then either leaves at once for a missing order id or loads the
     * database rows that the view setup reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("order_id")) {
                orderId = bundle.getString("order_id");
            }
            if (bundle.containsKey("driver_id")) {
                driverId = bundle.getString("driver_id");
            }
            if(bundle.containsKey("check_show_gift_dialog")){
                checkShowGiftDialog = bundle.getBoolean("check_show_gift_dialog");
            }
        }
        if (savedInstanceState != null) {
            aboveHeight = savedInstanceState.getInt("above_height");
        }
        if (TextUtils.isEmpty(orderId)) {

            navigateBack();

        } else {
            loadOrderFromDb();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taxi_order_info_layout, container, false);
    }

    /**
     * Keeps the measured height of the layout above the rating bar. After recreation,
     * setupCommentLayouts pins the layout to this height and the animations use it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("above_height", aboveHeight);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles the gift configuration result requested in onViewCreated. With a sharing entry, the
     * dialog is built only when checkShowGiftDialog is set, while the share button text is updated
     * either way. The share fragment is replaced even when the entry is null.
     */
    public void onEventMainThread(TaxiGiftManager.GiftDialogEvent dialogEvent) {
        final TaxiGiftConfigResponse.ShareDisplayBean shareDisplay = dialogEvent.getSharingEntry();
        if (shareDisplay != null) {
            if(checkShowGiftDialog) {
                LayoutInflater inflater = LayoutInflater.from(getAttachedActivity());
                View treasureBoxView = inflater.inflate(R.layout.cancelable_alert_welfare_dialog, null);
                TextView dialogTitleTxt = (TextView) ViewUtils.findView(treasureBoxView, R.id.dialog_title);
                dialogTitleTxt.setText(shareDisplay.getStitle());
                TextView dialogMsgTxt = (TextView) ViewUtils.findView(treasureBoxView, R.id.dialog_msg);
                dialogMsgTxt.setText(shareDisplay.getSubtitle());
                // The dialog image is loaded from the local cache file named after the sharing
                // url, not from the url itself.
                File file = new File(Utils.CACHE_DIR + File.separator + Utils.getCacheFileName(shareDisplay.getSurl()));
                FragmentActivity mContext = getAttachedActivity();

                ImageView imgView = (ImageView) ViewUtils.findView(treasureBoxView, R.id.net_img);

                Picasso.with(mContext)
                        .load(file).transform(new TaxiGiftManager.GiftTransformation(mContext, 468f / 648f, 234f / 648f)).into(imgView);

                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext, this);
                builder.setCustomView(treasureBoxView);
                builder.setShowExitButton(true);
                builder.setNegativeButton(shareDisplay.getButtontxt());
                builder.setCancelable(true);
                // Closing the dialog with the exit button only records tracking events.
                builder.setExitClickListener(new CustomAlertDialog.OnCustomAlertDialogExitClickListener() {

                    @Override
                    public void onExit(CustomAlertDialog dialog) {
                        KDUTManager.sendEvent("TIg");
                        GardeviaUploader.onEvent("TMn");
                    }
                });
                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onPositiveClick(CustomAlertDialog customAlertDialog) {

                    }

                    // The negative button carries the sharing entry's button text. Clicking it
                    // records an event and opens the share menu only when stype is 0.
                    @Override
                    public void onNegativeClick(CustomAlertDialog customAlertDialog) {
                        KDUTManager.sendEvent("TIf");
                        if (shareDisplay.getStype() == 0) {
                            shareFragment.showMenu();
                        }
                    }
                });

                CustomAlertDialog dialog = builder.create();
                dialog.show();
            }
            giftSharingView.setText(shareDisplay.getButtontxt());
        }
        // Swaps in a new share fragment built with different request arguments, whatever the event
        // carried.
        refreshShareFragment();
    }

    /**
     * Reports the outcome of the evaluation submitted from the confirm button. It shows a success
     * toast, or else the server message when present, or else a generic failure text.
     */
    public void onEventMainThread(EvaluateManager.TaxiEvaluationResultEvent event) {
        if (event.isSuccess()) {
            showToast(getString(R.string.special_car_order_evaluation_success));
        } else {
            String errMsg = event.getErrMsg();
            if (!TextUtils.isEmpty(errMsg)) {
                showToast(errMsg);
            } else {
                showToast(getString(R.string.special_car_order_evaluation_failure));
            }
        }
    }

    /**
     * Builds the screen from the rows loaded in onCreate, so taxiOrder and taxiOrderPayment must
     * be set by the time this runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupButtons(view);
        addDriverInfoFragment(view);
        setupPaymentStatus();
        setupLayoutListener(view);
        setupViews(view);
        setupShareFragment(view);
        keyInterceptLayout = (FrameLayout) view.findViewById(R.id.key_intercept_layout);
        keyInterceptLayout.setVisibility(View.GONE);

        // Requests the gift configuration only for a payment made less than three days
        // (259,200,000 ms) ago with a total of at least 4. A pay time of 0 makes the difference
        // far larger than that window, so no request is made.
        long payTime = GreenUtil.unboxLong(taxiOrderPayment.getPayTime());
        long now = TimeUtils.getNowGmt8Millis();
        if (now - payTime < TimeUnit.DAYS.toMillis(3)
                && GreenUtil.unboxDouble(taxiOrderPayment.getPayTotal()) >= 4) {
            new TaxiGiftManager(userId, orderId).requestGiftConfig(getAttachedActivity(), this);
        }
    }

    /**
     * Loads the first order that matches both the order id and the user id, and navigates back
     * without loading anything else when none matches. Otherwise it loads the payment row with the
     * order id as its key, and the first comment row for the order, if any, becomes
     * taxiOrderComment.
     */
    private void loadOrderFromDb() {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        DaoSession daoSession = sqliteManager.getDaoSession();
        final List<TaxiOrder> tmpList = daoSession
                .getTaxiOrderDao()
                .queryBuilder()
                .where(TaxiOrderDao.Properties.OrderId.eq(orderId),
                        TaxiOrderDao.Properties.UserId.eq(userId))
                .list();
        if (tmpList != null && !tmpList.isEmpty()) {
            taxiOrder = tmpList.get(0);
        }
        if (taxiOrder == null) {
            navigateBack();
        } else {
            taxiOrderPayment = daoSession.getTaxiOrderPaymentDao().load(orderId);
            // load comment local
            DaoSession session = sqliteManager.getDaoSession();
            QueryBuilder<TaxiOrderComment> builder = session.getTaxiOrderCommentDao().queryBuilder();
            builder.where(TaxiOrderCommentDao.Properties.OrderId.eq(orderId));
            List<TaxiOrderComment> telatedCommentList = builder.build().list();
            if (telatedCommentList != null && !telatedCommentList.isEmpty()) {
                taxiOrderComment = telatedCommentList.get(0);
            }
        }
    }

    /**
     * Uses the driver id stored on the order row, not the driver_id argument, and adds the driver
     * panel only when that id is non-empty. commitAllowingStateLoss lets the transaction run even
     * after the state has been saved.
     */
    private void addDriverInfoFragment(View view) {
        String driverOrderId = this.taxiOrder.getDriverId();
        if (!TextUtils.isEmpty(driverOrderId)) {
            final TaxiDriverInfoFragment fragment = TaxiDriverInfoFragment.newInstance(driverOrderId);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.driver_info_holder, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Wires the complaint button to open the complaint page for a result with request code 1. The
     * back button is labelled by entry point: the home page text for entrance 1, no text for any
     * other, and empty text for entrances 2 and 3.
     */
    private void setupButtons(View view) {
        final Button complaintButton = (Button) view.findViewById(R.id.complaint_button);
        complaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentIntent fragmentIntent = new FragmentIntent(CancelTaxiOrderComplaintFragment.class);
                fragmentIntent.setAction("com.selnoren.taxi.passenger.action.ABOARD_COMPLAINT");
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putString("user_id", userId);
                bundle.putString("driver_id", driverId);
                fragmentIntent.setExtra(bundle);
                startFragmentForRequest(fragmentIntent, 1);
            }
        });
        TextView backButton = (TextView) view.findViewById(R.id.back_button);
        backButton.setText(OrderProcessControlManager.getProcessEntrance() == 1 ?
                getResources().getString(R.string.home_page) : null);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        if (OrderProcessControlManager.getProcessEntrance() == 2
                || OrderProcessControlManager.getProcessEntrance() == 3) {
            backButton.setText("");
        }
    }

    /**
     * A positive pay time means the order is paid. Channel 3 then shows the cash summary, channels
     * 1 and 2 show the online summary, and any other channel adds no status fragment. An unpaid
     * order gets the replenish fragment instead.
     */
    private void setupPaymentStatus() {
        Long payTime = taxiOrderPayment.getPayTime();
        if (payTime != null && payTime > 0) {
            // just add different payment status fragment
            final int payChannel = taxiOrderPayment.getPayChannel();
            if (payChannel == 3) {
                addCashPaymentFragment();
            } else if (payChannel == 1) {
                addOnlinePaymentFragment();
            } else if (payChannel == 2) {
                addOnlinePaymentFragment();
            }
        } else {
            addReplenishPaymentFragment();
        }
    }

    /**
     * The cash summary takes no arguments, unlike the online one, which receives the amounts.
     */
    private void addCashPaymentFragment() {
        TaxiCashPaymentOrderInfoFragment cashPaymentOrderInfoFragment = new TaxiCashPaymentOrderInfoFragment();
        getChildFragmentManager().beginTransaction()
                .add(R.id.order_status_holder, cashPaymentOrderInfoFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Passes the amounts in the order total, actual, voucher, which is not the order in which they
     * are read.
     */
    private void addOnlinePaymentFragment() {
        if (this.taxiOrderPayment != null) {
            double payTotal = GreenUtil.unboxDouble(taxiOrderPayment.getPayTotal());
            double payVoucher = GreenUtil.unboxDouble(taxiOrderPayment.getPayVoucher());
            double payActual = GreenUtil.unboxDouble(taxiOrderPayment.getPayActual());

            TaxiOrderPaymentOnlineFragment paymentFragment = TaxiOrderPaymentOnlineFragment.newInstance(payTotal, payActual, payVoucher);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.order_status_holder, paymentFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Adds the replenish panel, and when the passenger chooses to pay, routes them to the cash or
     * the online payment page.
     */
    private void addReplenishPaymentFragment() {
        TaxiOrderReplenishPaymentFragment replenishPaymentFragment = TaxiOrderReplenishPaymentFragment.newInstance(orderId);
        getChildFragmentManager().beginTransaction()
                .add(R.id.order_status_holder, replenishPaymentFragment)
                .commitAllowingStateLoss();
        replenishPaymentFragment.setOnPaymentListener(new TaxiOrderReplenishPaymentFragment.OnPaymentListener() {

            @Override
            public void onPayment(String replenishPrice) {
                // A pay-enable flag of 0 allows cash only. A null or any other value tries the
                // online channels for the order's city and falls back to cash when that list is
                // null or empty.
                final Integer taxiPayEnable = taxiOrderPayment.getPayEnable();
                if (taxiPayEnable != null && taxiPayEnable == 0) {
                    // only cash
                    openCashPayment();
                } else {
                    // try get online payment channels
                    final TaxiPaymentChannelManager paymentChannelManager =
                            new TaxiPaymentChannelManager(getAttachedActivity(), taxiOrder.getCity());
                    List<KuadiPaymentChannelItem.PaymentChannelEntry> paymentChannels =
                            paymentChannelManager.getKuaidiPaymentChannels();
                    if (paymentChannels == null || paymentChannels.isEmpty()) {
                        // we can only choose cash
                        openCashPayment();
                    } else {
                        // we can open payment page
                        openOnlinePayment();
                    }
                }
            }

            private void openCashPayment() {
                FragmentIntent fragmentIntent = new FragmentIntent(TaxiOrderCashPaymentFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putString("user_id", userId);
                fragmentIntent.setExtra(bundle);
                startFragment(fragmentIntent);
            }

            // Unlike the cash path, this path also calls navigateBackWithFlag(false) after
            // starting the online payment page.
            private void openOnlinePayment() {
                FragmentIntent fragmentIntent = new FragmentIntent(TaxiOrderPaymentFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                bundle.putString("order_id", orderId);
                fragmentIntent.setExtra(bundle);
                startFragment(fragmentIntent);
                navigateBackWithFlag(false);
            }
        });
    }

    /**
     * The map preview needs the holder's measured position, so it is added on the first global
     * layout. The listener removes itself, so the fragment is added only once.
     */
    private void setupLayoutListener(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final FrameLayout mapHolder = (FrameLayout) view.findViewById(R.id.map_center_holder);
                // The top margin is the holder's position in the view, wherever the holder is
                // nested. For example, a 300 px holder at 200 px in a 1200 px view gives top 200
                // and bottom 700.
                final int mapTopMargin = ViewUtils.topWithin(mapHolder, view);
                final int mapBottomMargin = view.getHeight() - mapTopMargin - mapHolder.getHeight();
                addMapPreviewFragment(mapTopMargin, mapBottomMargin);
            }
        });
    }

    private void setupViews(View view) {
        setupRatingBar(view);
        setupComplaintGrid(view);
        setupOthersEditAndConfirm(view);
        evaluationTopMargin = view.findViewById(R.id.evaluation_top_margin);
        ratingBarBottom = view.findViewById(R.id.rating_bar_bottom);
    }

    private TextView giftSharingView;

    private void setupShareFragment(View view) {
        shareFragment = SocialShareFragment.newRequestInstance(1, 7, orderId);
        addChildFragment(R.id.root_view, shareFragment);
        giftSharingView = (TextView) view.findViewById(R.id.gift_sharing_view);
        giftSharingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFragment.showMenu();
            }
        });
    }

    private void refreshShareFragment() {
        removeChildFragment(shareFragment);
        shareFragment = SocialShareFragment.newRequestInstance(1, 5, orderId);
        addChildFragment(R.id.root_view, shareFragment);
    }

    /**
     * The start point is always built. The destination is passed as null unless both stored
     * coordinates are above zero: for example, toLat 30.5 with a null toLng gives toLng 0, so the
     * preview gets only the start.
     */
    private void addMapPreviewFragment(int topMargin, int bottomMargin) {
        if (taxiOrder != null) {
            double fromLat = taxiOrder.getFromLat();
            double fromLng = taxiOrder.getFromLng();
            KDLatLng fromPoint = new KDLatLng(fromLat, fromLng);

            double toLat = taxiOrder.getToLat() != null ? taxiOrder.getToLat() : 0;
            double toLng = taxiOrder.getToLng() != null ? taxiOrder.getToLng() : 0;
            KDLatLng toPoint = null;
            if (toLat > 0 && toLng > 0) {
                toPoint = new KDLatLng(toLat, toLng);
            }
            TaxiOutsetDestPreviewFragment previewFragment =
                    new TaxiOutsetDestPreviewFragment(topMargin, bottomMargin, fromPoint, toPoint);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.map_center_holder, previewFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Keeps remarks as comma-terminated texts. Checking a tag appends "tip,". Unchecking prefixes
     * a comma so the first entry also matches ",tip,", replaces that match with a single comma and
     * drops the prefix: removing B from "A,B,C," goes ",A,B,C," to ",A,C," to "A,C,".
     */
    @Override
    public void onCheckChanged(boolean checked, EvaluateTagView remarkView) {
        String tip = remarkView.getRemarkString();
        if (checked) {
            remarks += tip + ",";
        } else if (!TextUtils.isEmpty(remarks)) {
            // The contains test can match the end of a longer tag, such as "B," inside "AB,". The
            // comma-bounded replace then leaves "AB" untouched.
            if (remarks.contains(tip + ",")) {
                remarks = ("," + remarks).replace("," + tip + ",", ",").substring(1);
            }
        }
    }

    /**
     * Collapses the details panel to zero height after its first layout. An existing comment with
     * a positive level shows that level read-only and skips setupCommentLayouts, so no rating
     * listener is attached and the panel never expands; otherwise the bar stays editable.
     */
    private void setupRatingBar(View view) {
        // This local is stored into the commentDetailsLayout field only by setupCommentLayouts,
        // and the animations and back handling read that field.
        final LinearLayout commentDetailsLayout = (LinearLayout) view.findViewById(R.id.comment_details_layout);
        commentDetailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                commentDetailsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) commentDetailsLayout.getLayoutParams();
                lp.height = 0;
                commentDetailsLayout.setLayoutParams(lp);
            }
        });
        ratingBar = (RatingBar) view.findViewById(R.id.evaluate_rating_bar);
        if (taxiOrderComment != null) {
            Float commentLevel = taxiOrderComment.getCommentLevel();
            if (commentLevel != null && commentLevel > 0) {
                // already rated: show the rating read-only
                ratingBar.setIsIndicator(true);
                // The level is rounded before it is set as progress; for example, 4.6 becomes 5.
                ratingBar.setProgress(Math.round(commentLevel));
            } else {
                ratingBar.setIsIndicator(false);
                setupCommentLayouts(view, commentDetailsLayout);
            }
        } else {
            ratingBar.setIsIndicator(false);
            setupCommentLayouts(view, commentDetailsLayout);
        }
    }

    /**
     * Measured height of the layout above the rating bar. It is 0 until the first layout, then
     * serves as the expanded size in the height animations, and it survives recreation through the
     * saved state.
     */
    int aboveHeight = 0;

    /**
     * Records the above layout's height after its first layout. When a height was restored, the
     * layout is pinned to it at once, and the listener still re-reads the height after layout.
     */
    private void setupCommentLayouts(final View view, final LinearLayout commentDetailsLayout) {
        this.commentDetailsLayout = commentDetailsLayout;
        evaluateAboveLayout = (LinearLayout) view.findViewById(R.id.evaluate_above_layout);
        evaluateAboveLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                evaluateAboveLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                aboveHeight = evaluateAboveLayout.getHeight();
            }
        });
        if (aboveHeight > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) evaluateAboveLayout.getLayoutParams();
            lp.height = aboveHeight;
            evaluateAboveLayout.setLayoutParams(lp);
        }
        // Each rating change clears remarks, because the grid is rebuilt with nothing selected,
        // then loads the tags for the rounded score. The details expand only while they are
        // collapsed, so changing stars with the panel open just swaps the tags.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int scored = Math.round(rating);
                remarks = "";
                loadEvaluateTags(scored, view);
                if (ratingBarBottom.getVisibility() == View.VISIBLE) {
                    // expand the evaluation details
                    showEvaluationDetail();
                }
            }
        });
    }

    /**
     * Only looks up the grid here; loadEvaluateTags fills it on each rating change.
     */
    private void setupComplaintGrid(final View view) {

        complaintGrid = (AutoFitContainer) view.findViewById(R.id.complaint_grid);
    }

    /**
     * The remark box is capped at 50 characters by wordLimitWatcher.
     */
    private void setupOthersEditAndConfirm(View view) {
        othersEditText = (EditText) view.findViewById(R.id.others_edit_text);
        othersEditText.addTextChangedListener(wordLimitWatcher);
        final Button confirmButton = (Button) view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // An empty order id ends the click after the keyboard is hidden. Past this point,
                // submission is gated by canHandleView with 500.
                if (TextUtils.isEmpty(orderId)) return;
                if (canHandleView(v, 500)) {
                    // Shows the intercept overlay for 1000 ms. The isAdded check skips hiding it
                    // if the fragment is no longer added by then.
                    keyInterceptLayout.setVisibility(View.VISIBLE);
                    keyInterceptLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                keyInterceptLayout.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                    // Starts the risk controller and uploads the last known location, when there
                    // is one, before the evaluation itself is sent.
                    RiskControllerManager.getInstance().start(3);
                    // collect user feature
                    final KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
                    AMapLocation myLocation = locationManager.getLastAMapLocation();
                    if (myLocation != null) {
                        UserPreferenceUploadManager manager = new UserPreferenceUploadManager(userId, orderId, driverId);
                        manager.uploadPreferenceType3(myLocation.getLatitude(), myLocation.getLongitude());
                    }
                    // Locks the rating before submitting. The score sent is
                    // ratingBar.getProgress(), together with the selected tag texts and the
                    // free-text remark, and the result returns through TaxiEvaluationResultEvent.
                    ratingBar.setIsIndicator(true);
                    String otherExtraRemark = othersEditText.getText().toString();
                    final EvaluateManager manager = new EvaluateManager(orderId, driverId, userId);
                    manager.setOrderId(orderId);
                    manager.submitDriverEvaluation(ratingBar.getProgress(), remarks, otherExtraRemark);
                    hideEvaluationDetail();
                }
            }
        });
    }

    /**
     * Expands the comment details and collapses the layout above the rating bar.
     */
    private void showEvaluationDetail() {
        evaluationTopMargin.setVisibility(View.VISIBLE);
        ratingBarBottom.setVisibility(View.GONE);
        // The details grow from 0 to the dimension height while the above layout shrinks from
        // aboveHeight to 0, both over the same 300 ms.
        int detailTargetHeight = getResources().getDimensionPixelSize(R.dimen.taxi_evaluation_detail_height);
        animateLayoutHeights(new int[]{0, detailTargetHeight},
                new int[]{aboveHeight, 0});
    }

    /**
     * Collapses the comment details and restores the layout above the rating bar.
     */
    private void hideEvaluationDetail() {
        evaluationTopMargin.setVisibility(View.GONE);
        ratingBarBottom.setVisibility(View.VISIBLE);
        // Reverses showEvaluationDetail. The details height reaches the dimension only while the
        // panel is expanded, and handleBackPress uses that to detect an open panel.
        int detailTargetHeight = getResources().getDimensionPixelSize(R.dimen.taxi_evaluation_detail_height);
        animateLayoutHeights(new int[]{detailTargetHeight, 0},
                new int[]{0, aboveHeight});
    }

    /**
     * Runs both height animations together for 300 ms with linear timing and writes each frame's
     * value into the layout params. The casts require commentDetailsLayout in a FrameLayout and
     * evaluateAboveLayout in a LinearLayout, and both fields must already be set by
     * setupCommentLayouts.
     */
    private void animateLayoutHeights(int[] commentDetailsHeightBound, int[] aboveLayoutHeightBound) {
        // animate comment details;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(commentDetailsHeightBound);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) commentDetailsLayout.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                commentDetailsLayout.setLayoutParams(lp);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        // animate above layout
        ValueAnimator gardeviaValueAnimator = ValueAnimator.ofInt(aboveLayoutHeightBound);
        gardeviaValueAnimator.setInterpolator(new LinearInterpolator());
        gardeviaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) evaluateAboveLayout.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                evaluateAboveLayout.setLayoutParams(lp);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator, gardeviaValueAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Picks the tag list for scores 1 to 5. Any other score, such as 0, or missing tag data leaves
     * the grid empty after removeAllViews. At most eight tags are shown, so ten configured tags
     * give eight views, each bound with the root view's width and this fragment as its check
     * listener.
     */
    private void loadEvaluateTags(int score, final View view) {
        TaxiEvaluateResponseBean.EvaluateTagsBean tagsBean = GetEvaluateTagsUtils.getTaxiEvaluateTags();
        List<String> tags = null;
        if (tagsBean != null) {
            switch (score) {
                case 1:
                    tags = tagsBean.getStar1();
                    break;
                case 2:
                    tags = tagsBean.getStar2();
                    break;
                case 3:
                    tags = tagsBean.getStar3();
                    break;
                case 4:
                    tags = tagsBean.getStar4();
                    break;
                case 5:
                    tags = tagsBean.getStar5();
                    break;
            }
        }
        complaintGrid.removeAllViews();
        if (tags != null && tags.size() > 0) {
            List<OrderInfoFragment.EvaluationBean> evaluationBeanList = new ArrayList<OrderInfoFragment.EvaluationBean>(tags.size());

            for (String s : tags) {
                OrderInfoFragment.EvaluationBean evaluationBean = new OrderInfoFragment.EvaluationBean();
                evaluationBean.setEnable(true);
                evaluationBean.setRemark(s);
                evaluationBean.setSelected(false);
                evaluationBeanList.add(evaluationBean);
            }
            if (evaluationBeanList == null || evaluationBeanList.size() <= 0) return;
            int size = evaluationBeanList.size() < 8 ? evaluationBeanList.size() : 8;
            tagViews = new EvaluateTagView[size];
            for (int i = 0; i < size; i++) {
                final EvaluateTagView tagView = new EvaluateTagView(getActivity());
                OrderInfoFragment.EvaluationBean bean = evaluationBeanList.get(i);
                tagView.bind(view.getWidth(), bean, this);
                tagViews[i] = tagView;
            }
            complaintGrid.setItemViews(tagViews);
        }
    }

    /**
     * Routes the intercepted click to the back handling and always reports it as consumed.
     */
    @Override
    public boolean shouldBlockClick() {
        handleBackPress();
        return true;
    }

    /**
     * Back takes these steps in order: close the share menu if it is open; else, when the details
     * panel is fully expanded, reset the rating to 0 and collapse the panel; else hide the
     * keyboard and go to the travel records for entrance 2, or to the home page otherwise.
     * evaluateAboveLayout is null when the order was already rated, which skips the panel check.
     */
    private void handleBackPress() {
        if (shareFragment.isShowing()) {
            shareFragment.hideMenu();
        } else if (evaluateAboveLayout != null
                && ((FrameLayout.LayoutParams) commentDetailsLayout.getLayoutParams()).height
                >= getResources().getDimensionPixelSize(R.dimen.taxi_evaluation_detail_height)) {
            ratingBar.setProgress(0);
            hideEvaluationDetail();
        } else {
            hideSoftInput();
            if (OrderProcessControlManager.getProcessEntrance() == 2) {
                FragmentIntent fragmentIntent = new FragmentIntent(TravelRecordsTabFragment.class);
                fragmentIntent.addFlag(16777216);
                // The travel records page opens with no enter animation, only the fade-out,
                // whereas the home page fades both in and out.
                fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out));
                startFragment(fragmentIntent);
            } else {
                FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);
                fragmentIntent.addFlag(16777216);
                fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                startFragment(fragmentIntent);
            }
        }
    }

    /**
     * Plain holder for a tag's text with its selected and enabled flags.
     */
    public static class EvaluateBean {
        private String remark;
        private boolean selected;
        private boolean enable;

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
    }

    /**
     * Caps the remark box at 50 characters by deleting the characters just before the cursor until
     * the text fits. For a caret at 52 in 52 characters, it deletes position 51 and then 50,
     * leaving 50 characters with the caret at 50. The watcher removes itself during the edit so
     * that setText does not re-enter it, then adds itself back.
     */
    private TextWatcher wordLimitWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            if (content.length() > 50) {
                // The cursor positions are captured before deleting, and each pass moves them back
                // by one to follow the removed character.
                selectionStart = othersEditText.getSelectionStart();
                selectionEnd = othersEditText.getSelectionEnd();
                othersEditText.removeTextChangedListener(wordLimitWatcher);
                showToast(getString(R.string.special_car_evaluation_too_many_words));
                while (editable.toString().length() > 50) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
                othersEditText.setText(editable);
                othersEditText.setSelection(selectionStart);
                othersEditText.addTextChangedListener(wordLimitWatcher);
            }
        }
    };

}
