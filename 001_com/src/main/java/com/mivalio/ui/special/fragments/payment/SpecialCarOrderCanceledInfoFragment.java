/*
 * Shows a canceled special-car order: title bar, driver info, a route map, the cancel reason and,
 * when a fee applies, a tappable fee total that opens SpecialCarOrderCanceledFeeDetailFragment.
 * onCreate loads the order row by the id in the arguments. onCreateView adds child fragments,
 * binds views, draws the reason from the stored row and then requests fresh fee data. The fee
 * callback writes the amounts into the row, reloads it into order, and redraws the reason views
 * and fee total. Back either opens the home page or pops this fragment, depending on the process
 * entrance value.
 */
package com.mivalio.ui.special.fragments.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.OrderFeeRequest;
import com.mivalio.bridge.http.specialcar.response.ClientOrderFeeResponse;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOutsetDestPreviewFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SpecialCarOrderCanceledInfoFragment extends KDBasePublishFragment implements View.OnClickListener {

    private String userId;
    private String orderId;
    /**
     * Shared by the view methods. It is loaded in onCreate and replaced by a fresh load in the fee
     * callback, so it can be null whenever no row matches.
     */
    private SpecialCarOrder order;

    private View reasonWithFeeView;
    private View reasonNoFeeView;
    private TextView reasonText;
    private TextView reasonBelowFeeText;
    private TextView feeHintText;
    private View feeDetailItem;
    private TextView feeDetailText;

    private String tag = SpecialCarOrderCanceledInfoFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("user_id")) {
                userId = extras.getString("user_id");
            }

            if (extras.containsKey("order_id")) {
                orderId = extras.getString("order_id");
            }

        }

        // A missing or empty order id leaves right away, and order then stays null.
        if (TextUtils.isEmpty(orderId)) {
            navigateBack();
        } else {
            loadOrder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setupMapLayout only registers a layout listener, so the map is added after measuring.
        // bindViews needs order already loaded and also starts the fee request.
        View root = inflater.inflate(R.layout.fragment_order_canceled_info, container, false);
        setupTitleBar(root);
        addDriverInfo(root);
        setupMapLayout(root);
        bindViews(root);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The fee row gets this listener only in the fully-paid branch of updateReasonViews,
            // so taps arrive here only then.
            case R.id.fee_detail_item:
                openFeeDetail();
                break;
        }
    }

    /**
     * 跳转到费用明细页面
     */
    private void openFeeDetail(){
        // The detail fragment reads both ids back under these same keys in its onCreate.
        FragmentIntent feeIntent = new FragmentIntent(SpecialCarOrderCanceledFeeDetailFragment.class);
        Bundle extras = new Bundle();
        extras.putString("order_id", orderId);
        extras.putString("user_id", userId);
        feeIntent.setExtra(extras);
        startFragment(feeIntent);
    }

    private void bindViews(View root) {
        reasonWithFeeView = root.findViewById(R.id.reason_with_fee);
        reasonNoFeeView = root.findViewById(R.id.reason_no_fee);
        reasonText = (TextView) root.findViewById(R.id.reason);
        reasonBelowFeeText = (TextView) root.findViewById(R.id.reason_below_fee);
        feeHintText = (TextView) root.findViewById(R.id.fee_hint);

        feeDetailItem = root.findViewById(R.id.fee_detail_item);
        // INVISIBLE keeps the row's space until showFeeDetailText receives fee data.
        feeDetailItem.setVisibility(View.INVISIBLE);
        feeDetailText = (TextView) root.findViewById(R.id.fee_detail);

        // The first pass uses the stored row, so a reason shows before the network answer.
        updateReasonViews();

        //获取最新费用详情，刷新取消原因，需要请求接口。
        fetchOrderFee();
    }

    /**
     * A zero total shows only the reason. Otherwise, when the paid amount covers the actual fee,
     * the prefixed reason sits under the fee block, the hint depends on whether orderType is 2,
     * and the fee row becomes clickable. A fee that is not fully paid runs neither branch, so
     * visibilities stay as they were. Example: total 0 gives the no-fee view; total 15, actual 15,
     * paid 15 gives the fee view.
     */
    private void updateReasonViews() {
        if (order == null) {
            return;
        }
        if (hasNoFee()) {
            reasonWithFeeView.setVisibility(View.GONE);
            reasonNoFeeView.setVisibility(View.VISIBLE);
            reasonText.setText(getCancelReason());
        } else if (isFeePaidInFull()) {
            reasonWithFeeView.setVisibility(View.VISIBLE);
            reasonNoFeeView.setVisibility(View.GONE);
            reasonBelowFeeText.setText(getString(R.string.cancel_reason_prefix) + getCancelReason());
            boolean isBookOrder = order.getOrderType().intValue() == 2;
            String hint = isBookOrder ? getString(R.string.book_order_route_detail_fee_hint) : getString(R.string.timely_order_route_detail_fee_hint);
            feeHintText.setText(hint);
            feeDetailItem.setOnClickListener(this);
        }
    }

    /**
     * Shows total plus added car fee minus reduced car fee, rounded to two decimals by formatting
     * and then parsing back. The US symbols keep a '.' separator, so parseDouble accepts the text
     * in any locale. Printing the double drops trailing zeros: 30 + 5.5 - 2 formats as "33.50" and
     * shows as " 33.5 ". A null response leaves the row invisible.
     */
    private void showFeeDetailText(OrderFeeResponse feeResponse) {

        if (feeResponse != null) {
            feeDetailItem.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            //计算实际应付费用
            double mBalances = Double.parseDouble(decimalFormat.format(feeResponse.getTotoalFee() + feeResponse.getAddedCarFee() - feeResponse.getReducedCarFee()));
            //刷新详情
            feeDetailText.setText(" " + mBalances + " ");
        }
    }


    private String getCancelReason() {
        return order.getCommentDes() == null ? "" : order.getCommentDes();
    }

    /**
     * Needs a non-null order; a total that unboxes to exactly 0 means no fee.
     */
    public boolean hasNoFee() {
        return GreenUtil.unboxDouble(order.getTotalFee()) == 0;
    }

    /**
     * True when paid is at least actual, e.g. actual 20 with paid 20 or 25; paid 10 gives false.
     */
    public boolean isFeePaidInFull() {
        double feeActual = GreenUtil.unboxDouble(order.getFeeActual());
        double feePayed = GreenUtil.unboxDouble(order.getFeePayed());
        return feePayed >= feeActual;
    }

    /**
     * The map size needs measured heights, so the work waits for the first global layout. The
     * listener removes itself so the map is added once. Example: root 1800, title bar 150, driver
     * holder 350, map_center_holder 200 gives top offset 500 and map height 1800 - 500 - 200 =
     * 1100.
     */
    private void setupMapLayout(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                FrameLayout mapHolderLayout = (FrameLayout) root.findViewById(R.id.map_center_holder);
                int mapTopHeight = findViewById(R.id.driver_info_holder).getHeight() + findViewById(R.id.title_bar).getHeight();
                int mapHeight = root.getHeight() - mapTopHeight - mapHolderLayout.getHeight();
                addRouteMap(mapTopHeight, mapHeight);
            }
        });
    }

    /**
     * A point is built only when both its latitude and longitude are non-null. The preview needs a
     * departure point, but the destination may be null. commitAllowingStateLoss lets the add go
     * through even after state has been saved.
     */
    private void addRouteMap(int mapTopHeight, int mapHeight) {
        KDLatLng departPoint = null;
        if (order != null) {
            Double orderFromLat = order.getFromLat();
            Double orderFromLng = order.getFromLng();
            if (orderFromLat != null && orderFromLng != null) {
                departPoint = new KDLatLng(orderFromLat, orderFromLng);
            }
        }
        KDLatLng destPoint = null;
        if (order != null) {
            Double orderToLat = order.getToLat();
            Double orderToLng = order.getToLng();
            if (orderToLat != null && orderToLng != null) {
                destPoint = new KDLatLng(orderToLat, orderToLng);
            }
        }
        if (departPoint != null) {
            TaxiOutsetDestPreviewFragment destPreviewFragment = new TaxiOutsetDestPreviewFragment(mapTopHeight, mapHeight, departPoint, destPoint);
            getChildFragmentManager().beginTransaction().add(R.id.map_center_holder, destPreviewFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The driver info child is added only for an order with a non-empty order id.
     */
    private void addDriverInfo(View root) {
        if (order != null && !TextUtils.isEmpty(order.getOrderId())) {
            SpecialCarDriverInfoFragment driverInfoFragment = SpecialCarDriverInfoFragment.newInstance(order.getOrderId());
            getChildFragmentManager().beginTransaction().add(R.id.driver_info_holder, driverInfoFragment).commitAllowingStateLoss();
        }
    }

    /**
     * The back label is empty when the process entrance is 2 and the home-page string otherwise,
     * matching the two paths in goBack.
     */
    private void setupTitleBar(View root) {
        TextView titleText = (TextView) root.findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.route_detail));

        View complaintButton = root.findViewById(R.id.complaint_button);
        complaintButton.setVisibility(View.GONE);

        TextView backButton = (TextView) root.findViewById(R.id.back_button);
        String backButtonText = OrderProcessControlManager.getProcessEntrance() == 2 ? null : getResources().getString(R.string.home_page);
        backButton.setText(backButtonText);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Runs goBack, then returns the base class result.
     */
    @Override
    public boolean shouldBlockClick() {
        goBack();
        return super.shouldBlockClick();
    }

    /**
     * Hides the keyboard. For entrance values other than 2 it starts the home page with flag
     * 16777216 and alpha in/out animations; for 2 it just navigates back.
     */
    private void goBack() {
        hideSoftInput();
        if (OrderProcessControlManager.getProcessEntrance() != 2) {
            FragmentIntent homeIntent = new FragmentIntent(HomePageFragment.class);
            homeIntent.addFlag(16777216);
            FragmentTransitionAnimations anim = FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
            homeIntent.setTransitionAnimations(anim);
            startFragment(homeIntent);
        } else {
            navigateBack();
        }
    }


    private void loadOrder() {
        SqliteManager sqliteManager = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        order = sqliteManager.getDaoSession().getSpecialCarOrderDao().load(orderId);
    }


    /**
     * Requests fees with the same fields as the fee-detail page but shows no progress dialog. A
     * non-zero code or an error leaves the screen as the stored row drew it.
     */
    private void fetchOrderFee() {
        String region = null;
        String mob = null;
        UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = userSession.getUser();
        if (userInfo != null) {
            region = userInfo.getPassengerInfo().getCountryCode();
            mob = userInfo.getPassengerInfo().getMob();
        }
        OrderFeeRequest orderFeeRequest = new OrderFeeRequest();
        orderFeeRequest.setOid(orderId);
        orderFeeRequest.setUid(userId);
        orderFeeRequest.setCountryCode(region);
        orderFeeRequest.setUmob(mob);
        KDHttpManager httpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(tag, orderFeeRequest, new KDHttpManager.KDHttpListener<ClientOrderFeeResponse>() {

            @Override
            public void onResult(ClientOrderFeeResponse result) {
                if (result != null && result.getCode() == 0) {
                    OrderFeeResponse feeResponse = result.getResult();
                    SqliteManager sqliteManager = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                    SpecialCarOrderDao orderDao = sqliteManager.getDaoSession().getSpecialCarOrderDao();
                    // Reassigning order means the reason views below see the updated row. If no
                    // row exists, order becomes null and updateReasonViews returns early.
                    order = orderDao.load(orderId);

                    if (feeResponse != null && order != null) {
                        order.setVoucheId(feeResponse.getCuponId());
                        order.setVoucheValue(feeResponse.getCuponFee());
                        order.setTotalFee(feeResponse.getTotoalFee());

                        order.setFeeActual(feeResponse.getActualFee());
                        order.setFeePayed(feeResponse.getPaiedFee());
                        orderDao.update(order);
                    }

                    updateReasonViews();
                    // This runs even when the row is missing, so the fee total can appear while
                    // the reason views stay unchanged.
                    showFeeDetailText(feeResponse);
                }
            }

            @Override
            public void onError(int error) {
            }
        }, ClientOrderFeeResponse.class);
    }

}
