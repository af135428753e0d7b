/*
 * Shows a canceled taxi order. onCreate reads the user, order and driver ids from the arguments,
 * then loads the order and its first comment from the local database; it navigates back if the
 * order id is empty or no matching order exists. onCreateView then builds, in order, the title and
 * buttons, the driver info child fragment, a map preview added after the first layout pass, and
 * the reason text. Those steps read order and orderComment, so loadOrder must run before the view
 * is created. The complaint button opens CancelTaxiOrderComplaintFragment with the same three ids,
 * and both the back button and shouldBlockClick go through goBack.
 */
package com.mivalio.ui.taxi.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderComment;
import com.mivalio.bridge.db.greengen.TaxiOrderCommentDao;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiDriverInfoFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOutsetDestPreviewFragment;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class OrderCanceledInfoFragment extends KDBasePublishFragment {

    private String userId;
    private String orderId;
    /**
     * Stays null when the order id is empty or the query finds no row; addDriverInfo and
     * addDestPreview check for this.
     */
    private TaxiOrder order;
    /**
     * May stay null even when an order was found, for example when the order has no stored
     * comment.
     */
    private TaxiOrderComment orderComment;
    /**
     * Taken from the arguments and passed only to the complaint screen; addDriverInfo uses the
     * order's own driver id instead.
     */
    private String driverId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey("user_id")) {
                userId = bundle.getString("user_id");
            }
            if (bundle.containsKey("order_id")) {
                orderId = bundle.getString("order_id");
            }
            if (bundle.containsKey("driver_id")) {
                driverId = bundle.getString("driver_id");
            }

        }
        // navigateBack does not stop onCreate, so onCreateView can still run with order null;
        // every step there tolerates that.
        if (TextUtils.isEmpty(orderId)) {
            navigateBack();
        } else {
            loadOrder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_order_canceled_info, container, false);
        setupButtons(contentView);
        addDriverInfo(contentView);
        setupMapCentering(contentView);
        bindReason(contentView);
        return contentView;
    }

    private void bindReason(View contentView) {
        contentView.findViewById(R.id.reason_no_fee).setVisibility(View.VISIBLE);
        TextView reasonText = (TextView) contentView.findViewById(R.id.reason);
        // A comment type of 3 shows the complained string, any other type shows its description,
        // and a missing comment gives an empty string.
        String reason = orderComment != null ?
                (orderComment.getCommentType() == 3 ? getString(R.string.complained) : orderComment.getCommentDesc()) :
                "";
        // Guards against a null description, which would otherwise be set on the view as null.
        reasonText.setText(reason == null ? "" : reason);
    }

    private void setupMapCentering(final View contentView) {
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removes itself first so the preview is added once; without this, every later
                // layout pass would add another child fragment.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FrameLayout mapViewHolder = (FrameLayout) contentView.findViewById(R.id.map_center_holder);
                View driverInfoHolder = findViewById(R.id.driver_info_holder);
                View titleBar = findViewById(R.id.title_bar);
                int paddingUp = driverInfoHolder.getHeight() + titleBar.getHeight();
                // Example: content 1800, driver info 300, title bar 150 and map holder 1000 give
                // paddingUp 450 and paddingDown 1800 − 450 − 1000 = 350.
                int paddingDown = contentView.getHeight() - paddingUp - mapViewHolder.getHeight();
                addDestPreview(paddingUp, paddingDown);
            }
        });
    }

    private void addDestPreview(int paddingUp, int paddingDown) {
        if (order != null) {
            double fromLat = order.getFromLat();
            double fromLng = order.getFromLng();
            KDLatLng startPoint = new KDLatLng(fromLat, fromLng);
            // A null destination coordinate becomes 0, and the next line treats any coordinate not
            // above 0 as no destination, so the preview gets destPoint null.
            double toLat = order.getToLat() != null ? order.getToLat() : 0;
            double toLng = order.getToLng() != null ? order.getToLng() : 0;
            KDLatLng destPoint = (toLat > 0 && toLng > 0) ? new KDLatLng(toLat, toLng) : null;
            TaxiOutsetDestPreviewFragment destPreviewFragment
                    = new TaxiOutsetDestPreviewFragment(paddingUp, paddingDown, startPoint, destPoint);
            // Allows the commit even after the fragment's state has been saved, since this runs
            // from a layout callback.
            getChildFragmentManager().beginTransaction().add(R.id.map_center_holder, destPreviewFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void addDriverInfo(View contentView) {
        // Reads the driver id stored on the order, so no driver panel is added when the order is
        // missing or has no driver id.
        String driverId = order != null ? order.getDriverId() : null;
        if (!TextUtils.isEmpty(driverId)) {
            TaxiDriverInfoFragment fragment = TaxiDriverInfoFragment.newInstance(driverId);
            getChildFragmentManager().beginTransaction().add(R.id.driver_info_holder, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void setupButtons(View contentView) {
        TextView title = (TextView) contentView.findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.route_detail));

        Button complaint = (Button) contentView.findViewById(R.id.complaint_button);
        complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentIntent intent = new FragmentIntent(CancelTaxiOrderComplaintFragment.class);
                intent.setAction("com.selnoren.taxi.passenger.action.CANCEL_ORDER_COMPLAINT");
                final Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putString("user_id", userId);
                bundle.putString("driver_id", driverId);
                intent.setExtra(bundle);
                startFragment(intent);
            }
        });

        TextView back = (TextView) contentView.findViewById(R.id.back_button);
        // When the process entrance is 2, the back button gets no text; otherwise it shows the
        // home page string.
        back.setText(OrderProcessControlManager.getProcessEntrance() == 2 ? null
                : getResources().getString(R.string.home_page));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void goBack() {
        hideSoftInput();
        // Entrance 2 just pops this fragment; any other value starts HomePageFragment with flag
        // 16777216 and alpha fade animations.
        if (OrderProcessControlManager.getProcessEntrance() != 2) {
            final FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
            intent.addFlag(16777216);
            intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in,
                    R.anim.fragment_alpha_out));
            startFragment(intent);
        } else {
            navigateBack();
        }
    }

    @Override
    public boolean shouldBlockClick() {
        goBack();
        // Returns true to report the click as handled after goBack has run.
        return true;
    }

    private void loadOrder() {
        final SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        // Matches on both order id and user id; when several rows match, only the first is used.
        List<TaxiOrder> orders = sqliteManager.getDaoSession().getTaxiOrderDao()
                .queryBuilder().where(TaxiOrderDao.Properties.OrderId.eq(orderId),
                        (TaxiOrderDao.Properties.UserId.eq(userId))).list();
        if (orders != null && !orders.isEmpty()) {
            order = orders.get(0);
        }
        //本地没有找到该订单时关闭页面
        if (order == null) {
            navigateBack();
        } else {
            QueryBuilder<TaxiOrderComment> orderCommentQueryBuilder =
                    sqliteManager.getDaoSession().getTaxiOrderCommentDao().queryBuilder();
            // The comment lookup filters on order id alone, not on user id.
            orderCommentQueryBuilder.where(TaxiOrderCommentDao.Properties.OrderId.eq(orderId));
            List<TaxiOrderComment> orderComments = orderCommentQueryBuilder.build().list();
            if (orderComments != null && !orderComments.isEmpty()) {
                orderComment = orderComments.get(0);
            }
        }
    }

}
