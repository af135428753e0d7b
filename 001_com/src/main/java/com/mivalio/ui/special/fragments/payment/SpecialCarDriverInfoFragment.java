/*
 * Shows the driver and car for one order: name, masked plate, car description, a round avatar and
 * a call button. onCreate reads the order id from the arguments and loads the stored order from
 * the local database into a SpecialCarDriverInfo snapshot. onCreateView then fills the views from
 * that snapshot, so when no order is found the fields keep whatever the layout defines. Picasso
 * fetches the avatar and the nested transformation crops it into a circle. Tapping the phone icon
 * dials the driver through PhoneCallUtils, but only when the signed-in passenger has a country
 * code.
 */
package com.mivalio.ui.special.fragments.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.PhoneCallUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class SpecialCarDriverInfoFragment extends Fragment {
    private String orderId;
    private SpecialCarDriverInfo driverInfo;

    /**
     * Stores the order id as a fragment argument, so the id is restored along with the fragment.
     */
    public static SpecialCarDriverInfoFragment newInstance(String orderId) {
        SpecialCarDriverInfoFragment fragment = new SpecialCarDriverInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("order_id")) {
                orderId = args.getString("order_id");
            }
        }
        // The database lookup runs synchronously in onCreate, before any view exists, so
        // driverInfo is already settled when onCreateView binds it; an empty or absent id skips
        // the lookup and leaves driverInfo null.
        if (!TextUtils.isEmpty(orderId)) {
            loadDriverInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.taxi_driver_info_layout, container, false);
        loadAvatar(rootView);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Uses the application context for Picasso; no request is made when there is no driver info or
     * no avatar URL, so the layout's default image stays.
     */
    private void loadAvatar(View rootView) {
        Context context = getActivity().getApplicationContext();
        ImageView avatarView = (ImageView) rootView.findViewById(R.id.driver_head_icon);
        if (driverInfo != null && !TextUtils.isEmpty(driverInfo.getAvatarUrl())) {
            String avatarUrl = driverInfo.getAvatarUrl();
            Picasso.with(context).load(avatarUrl)
                    .transform(new SpecialCarDriverAvatarTransformation()).into(avatarView);
        }
    }

    private void loadDriverInfo() {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        SpecialCarOrder specialCarOrder = sqliteManager.getDaoSession().getSpecialCarOrderDao().load(orderId);
        if (specialCarOrder != null) {
            driverInfo = new SpecialCarDriverInfo(specialCarOrder);
        }
    }

    /**
     * Each text is set only when driver info exists. The call icon is always wired, and callDriver
     * itself ignores taps when there is no driver.
     */
    private void bindViews(View rootView) {
        TextView driverName = (TextView) rootView.findViewById(R.id.driver_name);
        if (driverInfo != null) {
            driverName.setText(driverInfo.getDriverName());
        }
        TextView carNo = (TextView) rootView.findViewById(R.id.driver_car_no);
        if (driverInfo != null) {
            carNo.setText(maskCarNo(driverInfo.getCarNo()));
        }
        TextView carDesc = (TextView) rootView.findViewById(R.id.driver_car_type);
        if (driverInfo != null) {
            carDesc.setText(driverInfo.getCarDesc());
        }
        ImageView callView = (ImageView) rootView.findViewById(R.id.driver_phone_icon);
        callView.setImageResource(R.drawable.sp_car_phone_icon_selector);
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDriver();
            }
        });
    }

    // Keeps the first character and the last four, masks the rest
    private String maskCarNo(String carNo) {
        // Example: "ABC1234" has 7 characters, so index 0 and indexes 3 to 6 are kept, giving
        // "A**1234". A plate of 5 characters or fewer, or an empty or null plate, returns an empty
        // string.
        String reseult = "";
        if (!TextUtils.isEmpty(carNo) && carNo.length() > 5) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < carNo.length(); i++) {
                if (i == 0 || i >= (carNo.length() - 4)) {
                    buffer.append(carNo.charAt(i));
                } else {
                    buffer.append("*");
                }
            }
            reseult = buffer.toString();
        }
        return reseult;
    }

    /**
     * Dials only when a driver is known and the signed-in user's passenger info has a non-empty
     * country code. The passenger's code, the driver's own mobile country code and the driver's
     * number all go to PhoneCallUtils.
     */
    private void callDriver() {
        if (driverInfo != null) {
            String mobile = driverInfo.getMobile();
            String mobileMCC = driverInfo.getMobileMCC();

            UserSession userSession = (UserSession)BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            UserInfo user = userSession.getUser();

            if (user != null && !TextUtils.isEmpty(user.getPassengerInfo().getCountryCode())) {
                PhoneCallUtils.callPhoneByMcc(getActivity(), user.getPassengerInfo().getCountryCode(), mobileMCC, mobile);
            }
        }
    }

    /**
     * Turns a downloaded avatar into a circular bitmap for the driver icon.
     */
    public static class SpecialCarDriverAvatarTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = source.getWidth();
            int targetHeight = source.getHeight();
            // Crops to a square on the shorter side: a 200x300 source becomes 200x200, with a
            // corner radius of 100.
            if (targetWidth < targetHeight) {
                targetHeight = targetWidth;
            } else {
                targetWidth = targetHeight;
            }
            Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, targetWidth, targetHeight);
            final RectF rectF = new RectF(rect);
            final float roundPx = targetWidth / 2.0F;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);

            // A round rect whose radius is half the side is a filled circle; this acts as the mask
            // for the next draw.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN keeps source pixels only where the circle was drawn, so everything outside it
            // stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // The same rect is used for source and destination, so the top-left square of the
            // source is drawn, not a centred one.
            canvas.drawBitmap(source, rect, rect, paint);
            // Picasso's Transformation contract requires the source to be recycled when a
            // different bitmap is returned.
            if (source != output) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            // Picasso's cache key for this transformation; it is constant because the
            // transformation takes no parameters.
            return "special_car_driver_header_icon()";
        }
    }

    /**
     * Copies the driver and car fields out of a stored order; a null order leaves every field
     * null.
     */
    static class SpecialCarDriverInfo {
        private String driverId;
        private String driverName;
        private String mobile;
        private String mobileMCC;
        private String avatarUrl;
        private String carNo;
        private String carDesc;

        public SpecialCarDriverInfo(SpecialCarOrder specialCarOrder) {
            if ( null != specialCarOrder ) {
                driverId = specialCarOrder.getDriverId();
                driverName = specialCarOrder.getDriverName();
                mobile = specialCarOrder.getDriverMob();
                mobileMCC = specialCarOrder.getDriverMobMcc();
                avatarUrl = specialCarOrder.getAvatarUrl();
                carNo = specialCarOrder.getCarNo();
                carDesc = specialCarOrder.getCarDesc();
            }
        }

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobileMCC() {
            return mobileMCC;
        }

        public void setMobileMCC(String mobileMCC) {
            this.mobileMCC = mobileMCC;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getCarDesc() {
            return carDesc;
        }

        public void setCarDesc(String carDesc) {
            this.carDesc = carDesc;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }
    }
}
