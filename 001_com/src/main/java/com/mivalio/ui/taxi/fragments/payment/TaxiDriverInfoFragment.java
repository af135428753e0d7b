/*
 * Driver card for one driver id. onCreate reads the id and queries the local database, so the
 * driver record is ready before onCreateView binds the name, masked plate and company. The photo
 * comes from global config, not from the record. The phone button dials the driver using the
 * logged-in passenger's country code.
 */
package com.mivalio.ui.taxi.fragments.payment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiDriver;
import com.mivalio.bridge.db.greengen.TaxiDriverDao;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.PhoneCallUtils;

import java.util.List;

public class TaxiDriverInfoFragment extends Fragment{

    private String driverId;
    /**
     * Null when the id is missing or no row matches; each bind step and callDriver check for this.
     */
    private TaxiDriver driver;

    public static TaxiDriverInfoFragment newInstance(String driverId) {
        TaxiDriverInfoFragment fragment = new TaxiDriverInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("driver_id", driverId);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("driver_id")) {
            driverId = arguments.getString("driver_id");
            // The lookup runs only when the id argument exists, so a missing key leaves driver
            // null.
            loadDriver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.taxi_driver_info_layout, container, false);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View rootView) {
        TextView driverName = (TextView) rootView.findViewById(R.id.driver_name);
        // When driver is null, each text view keeps its layout default.
        if (driver != null) {
            driverName.setText(driver.getDriverName());
        }

        TextView carNo = (TextView) rootView.findViewById(R.id.driver_car_no);
        if (driver != null) {
            carNo.setText(maskCarNo(driver.getDriverCarNo()));
        }

        TextView carTypeTV = (TextView) rootView.findViewById(R.id.driver_car_type);
        if (driver != null) {
            carTypeTV.setText(driver.getDriverCompany());
        }

        ImageView phoneImg_button = (ImageView) rootView.findViewById(R.id.driver_phone_icon);
        phoneImg_button.setImageResource(R.drawable.taxi_phone_icon_selector);
        // The button is always wired; callDriver itself does nothing without a driver.
        phoneImg_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDriver();
            }
        });

        // If the bitmap is null, setImageBitmap clears the image and the driver_icon background
        // stays visible.
        Bitmap icon = TaxiGlobalConfigManager.getInstance().getDphoto();
        ImageView head_icon = (ImageView) rootView.findViewById(R.id.driver_head_icon);
        head_icon.setBackgroundResource(R.drawable.driver_icon);
        head_icon.setImageBitmap(icon);
    }

    /**
     * Keeps the first character and the last four and replaces everything between with '*'. For
     * example, "ABC12345" (8 chars) becomes "A***2345". Empty values, or values of 5 characters or
     * fewer, return "".
     */
    private String maskCarNo(String carNo) {
        String maskedCarNo = "";
        if (!TextUtils.isEmpty(carNo) && carNo.length() > 5) {
            StringBuffer carNoBuffer = new StringBuffer();
            for (int i = 0; i < carNo.length(); i++) {
                // Index 0 and the last four indices (length-4 to length-1) fall to the else branch
                // and are copied.
                if (i != 0 && i < (carNo.length() - 4)) {
                    carNoBuffer.append("*");
                } else {
                    carNoBuffer.append(carNo.charAt(i));
                }
            }
            maskedCarNo = carNoBuffer.toString();
        }

        return maskedCarNo;
    }

    private void loadDriver() {
        if (!TextUtils.isEmpty(driverId)) {
            // The DAO is reached through the database bridge and queried by driver id.
            TaxiDriverDao taxiDriverDao = ((SqliteManager)BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getTaxiDriverDao();
            List<TaxiDriver> driverList = taxiDriverDao.queryBuilder().where(TaxiDriverDao.Properties.DriverId.eq(driverId)).list();
            if (driverList != null && !driverList.isEmpty()) {
                // Only the first matching row is used; any further matches are ignored.
                driver = driverList.get(0);
            }
        }
    }

    private void callDriver() {
        if (driver != null) {
            String mobile = driver.getDriverMobile();
            String regionCode = driver.getDriverMobRegionCode();
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            UserInfo user = userSession.getUser();
            // The call is placed only when a user is logged in and the passenger has a country
            // code.
            if (user != null && !TextUtils.isEmpty(user.getPassengerInfo().getCountryCode())) {
                // Passes the passenger's country code along with the driver's own region code and
                // mobile number.
                PhoneCallUtils.callPhoneByMcc(getActivity(),user.getPassengerInfo().getCountryCode(), regionCode, mobile);
            }
        }
    }
}
