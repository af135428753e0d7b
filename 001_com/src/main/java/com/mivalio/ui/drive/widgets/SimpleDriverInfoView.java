/*
 * Shows a driver card with name, a trip summary, a star rating, a round portrait and a call
 * button. setDriver fills every field from one Driver and starts the portrait download; the
 * download callback later swaps in the decoded bitmap. One click handler serves both buttons. The
 * call button first reports the passenger's order and location over HTTP, then opens the phone
 * dialer with the driver's number and logs an event chosen by the current order state. The
 * portrait button either hands off to a registered listener or opens the driver info web page
 * through the host fragment.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.DriverDownloadImageManager;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriverContactRequest;
import com.mivalio.bridge.http.drive.response.DriverContactResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

public class SimpleDriverInfoView extends RelativeLayout implements View.OnClickListener {
    private static final String logTag = SimpleDriverInfoView.class.getSimpleName();
    private TextView driverNameView;
    private TextView driverInfoView;
    private DriveRoundImageView portraitView;
    private View callDriverView;
    private LinearLayout driverInfoLayout;

    /**
     * Host fragment, used only as the fallback for a portrait click when no OnLayoutClickListener
     * is set; it stays null until setFragment is called, and until then that fallback does
     * nothing.
     */
    private KDBasePublishFragment fragment = null;
    /**
     * Driver last passed to setDriver; onClick reads its mobile number, so it must be set before
     * the call button is used.
     */
    private Driver driver;
    private RatingBar levelBar;
    /**
     * Constructor context, used for string resources and for starting the dial activity.
     */
    private Context context;
    private OnLayoutClickListener layoutClickListener;

    public SimpleDriverInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SimpleDriverInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates with this view as root, so the layout's views become children of this
        // RelativeLayout and the lookups below find them; both constructors run this before any
        // setter can touch the child views.
        LayoutInflater.from(getContext()).inflate(R.layout.simple_driver_info_layout, this);
        driverNameView = (TextView) findViewById(R.id.driver_name);
        driverInfoView = (TextView) findViewById(R.id.driver_info);
        portraitView = (DriveRoundImageView) findViewById(R.id.driver_portrait);
        portraitView.setOnClickListener(this);
        callDriverView = findViewById(R.id.call_driver);
        callDriverView.setOnClickListener(this);
        driverInfoLayout = (LinearLayout) findViewById(R.id.driver_info_layout);
        levelBar = (RatingBar) findViewById(R.id.driver_level_bar);
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
        // A null driver leaves whatever the previous driver put on screen in place.
        if (this.driver != null) {
            setDriverName(this.driver.name);
            // App decides whether the trip summary includes the driver's trip count; either way
            // the driving age is formatted into a string resource.
            if (App.getApp().isDriveCountShow()) {
                setDriverInfo(context.getString(R.string.driver_info, this.driver.drivingCount, this.driver.drivingAge));
            } else {
                setDriverInfo(context.getString(R.string.driver_info_without_count, this.driver.drivingAge));
            }
            DriveUtils.setRatingBar(this.driver.starLevel, levelBar);
            setDriverPortrait(this.driver.thumbUrl);
        }
    }

    /**
     * 设置司机姓名。
     *
     * @param name 司机姓名。
     */
    public void setDriverName(String name) {
        driverNameView.setText(name);
    }


    /**
     * 设置司机简介信息。
     *
     * @param info 司机简介信息。
     */
    public void setDriverInfo(String info) {
        driverInfoView.setText(info);
    }


    /**
     * 设置司机头像。
     *
     * @param portraitUrl 司机头像图像的url。
     */
    public void setDriverPortrait(String portraitUrl) {
        // The placeholder is applied only when nothing is shown yet, so a portrait from an earlier
        // download stays visible while the new one loads, and stays if the download fails.
        if (portraitView.getDrawable() == null) {
            portraitView.setImageResource(R.drawable.driver_icon);
        }
        DriverDownloadImageManager.getInstance().downloadImage(portraitUrl, new DriverDownloadImageManager.ImageDownLoaderListener() {
            @Override
            public void onSuccess(String filePath) {
                if (portraitView == null || context == null) {
                    return;
                }
                // decodeFile returns null for a missing or undecodable file, and the current image
                // is then kept.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    portraitView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void setOnLayoutClickListener(OnLayoutClickListener layoutClickListener) {
        this.layoutClickListener = layoutClickListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils.isClickValid rejects for this view with the 1000L interval are
        // dropped before either branch runs.
        if (!ViewUtils.isClickValid(v, 1000L)) {
            return;
        }
        if (v == callDriverView) {
            try {
                // The contact report goes out before the dialer opens; when it returns early for
                // lack of an order or location, the dial still goes ahead. Any exception in this
                // block, including one from a null driver or a failed startActivity, is caught and
                // printed, and the event is then skipped.
                uploadDriverContact();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driver.mobile));
                context.startActivity(intent);
                // ACCEPT and ARRIVE share one event; states not listed send none.
                switch (OrderStateManager.getInstance().getCurrentState()) {
                    case ACCEPT:
                    case ARRIVE:
                        KDUTManager.sendEvent("dgf");
                        break;
                    case START_SERVICE:
                        KDUTManager.sendEvent("dhg");
                        break;
                    case CANCEL:
                        KDUTManager.sendEvent("dne");
                        break;
                    case END_SERVICE:
                        KDUTManager.sendEvent("dnf");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == portraitView) {
            // A registered listener takes precedence over the built-in fallback; with neither a
            // listener nor a fragment the click does nothing.
            if (layoutClickListener != null) {
                layoutClickListener.onLayoutClick();
            } else {
                if (fragment != null) {
                    FragmentIntent fragmentIntent = SimpleWebViewFragment.openUrl(H5URLCreator.getDriverInfoURL());
                    fragment.startFragment(fragmentIntent);
                    KDUTManager.sendEvent("dge");
                }
            }
        }
    }

    public void setFragment(KDBasePublishFragment fragment) {
        this.fragment = fragment;
    }

    public void setPortraitMargin(Context context, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Margins go to driverInfoLayout; the cast requires its parent in the inflated layout to
        // be a RelativeLayout, or a ClassCastException is thrown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) driverInfoLayout.getLayoutParams();
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        driverInfoLayout.setLayoutParams(params);
    }

    /**
     * 上报联系司机时的订单和位置信息。
     */
    public void uploadDriverContact() {
        // The report needs an active order, the location bridge and a last known AMap location; if
        // the order or bridge is missing, or the location is null, it logs an error and sends
        // nothing.
        DriverContactRequest request = new DriverContactRequest();
        Order currentOrder = OrderInfoManager.getInstance().getActiveOrder();
        KDLocationManager kdLocationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation aMapLocation;
        if (currentOrder != null && kdLocationManager != null) {
            aMapLocation = kdLocationManager.getLastAMapLocation();
            if (aMapLocation == null) {
                PLog.logError(logTag, "没有获取位置信息");
                return;
            }
            KDLatLng kdLatLng = new KDLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            request.oid = currentOrder.orderId;
            request.pid = currentOrder.passengerId;
            // Coordinates pass through toGaoDe before being copied into the request.
            KDLatLng gaodeLatLng = kdLatLng.toGaoDe();
            request.lat = gaodeLatLng.getLat();
            request.lng = gaodeLatLng.getLng();
            ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(logTag, request, new KDHttpManager.KDHttpListener<DriverContactResponse>() {
                // Success is only logged and onError ignores the code, so the outcome never
                // reaches the caller.
                @Override
                public void onResult(DriverContactResponse result) {
                    PLog.logDebug(logTag, "upload call driver info succed");
                }

                @Override
                public void onError(int ret) {

                }
            }, DriverContactResponse.class);
        } else {
            PLog.logError(logTag, "联系司机时错误");
        }
    }

    /**
     * Lets the host replace the portrait click's default behaviour of opening the driver info
     * page.
     */
    public interface OnLayoutClickListener {
        void onLayoutClick();
    }
}
