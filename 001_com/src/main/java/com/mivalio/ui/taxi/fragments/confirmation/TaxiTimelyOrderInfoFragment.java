/*
 * Confirmation panel for an immediate taxi order: it reads the user, city, start, destination and
 * current location from its arguments into a TaxiTextOrderDistributionManager and shows the two
 * addresses as checkable rows. Tapping a row opens a picker fragment for a result. The bottom
 * panel feeds tips, car-pool count and remarks into the same manager. Submitting either opens
 * login when no user id is known or copies the current addresses into the manager and submits,
 * with the reply arriving through onEventMainThread. showTransferGuide, setAddressCheckable and
 * setOnSubmitButtonListener only take effect when called before onCreateView.
 */
package com.mivalio.ui.taxi.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.managers.TaxiTextOrderDistributionManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.taxi.TaxiTextOrderDistributionEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.taxi.fragments.LoginFragment;
import com.mivalio.ui.taxi.fragments.RemarkFragment;
import com.mivalio.ui.taxi.fragments.destination.TaxiOrderDestinationResetFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetFragment;
import com.mivalio.ui.taxi.widgets.common.AddPriceAndCarPoolingBottomPannel;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderBottomSupportPannel;

import java.util.concurrent.TimeUnit;

public class TaxiTimelyOrderInfoFragment extends KDConfirmInnerFragment implements View.OnClickListener, WaitForOrderBottomSupportPannel.BottomPannelClickCallBack {

    /**
     * Request codes for picker results, matched in onResult; the remark code can be replaced
     * through newInstance.
     */
    private static final int REQ_OUTSET = 2;
    private static final int REQ_DESTINATION = 1;
    private static final int REQ_LOGIN = 3;
    private static final int REQ_REMARK = 4;

    // Bundle params
    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_OUTSET = "outset";
    private static final String KEY_DESTINATION = "destination";
    private static final String KEY_CUR_LOC = "cur_loc";
    private static final String KEY_REMARK_REQ = "remark_req";


    /**
     * Set from arguments in onCreate; mUserId is also replaced after a successful login result.
     */
    private String mCityName;
    private String mUserId;

    private Button mConfirmButton;
    private CheckBox mOutsetView;
    private RelativeLayout mOutsetLayout;
    private CheckBox mDestinationView;
    private RelativeLayout mDestinationLayout;

    private AddPriceAndCarPoolingBottomPannel mBottomPannel;
    private TextView mTransferGuideTextView;
    private boolean mShowTransferGuide;

    private FavoriateAddress mOutsetAddress;
    private FavoriateAddress mDestinationAddress;
    private FavoriateAddress mCurLocAddress;
    /**
     * Defaults to REQ_REMARK; used both to launch the remark screen and to recognise its reply.
     */
    private int mRemarkRequestCode = REQ_REMARK;

    private boolean mAddressCheckable = true;
    private boolean mChangeOrder = false;

    /**
     * Default submit action, bound to the confirm button in onCreateView; it submits only when
     * canHandleView accepts the view with the value 500L.
     */
    private View.OnClickListener mSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canHandleView(v, 500L)) {
                KDUTManager.sendEvent("TDd");
                submitOrder();
            }
        }
    };

    public void showTransferGuide() {
        this.mShowTransferGuide = true;
    }

    /**
     * Must be called before onCreateView, because the listener is attached to the button only
     * there.
     */
    public void setOnSubmitButtonListener(View.OnClickListener l) {
        this.mSubmitListener = l;
    }

    /**
     * Holds the order being built; every setter on it changes what submitTimelyOrder sends.
     */
    private TaxiTextOrderDistributionManager mOrderManager = new TaxiTextOrderDistributionManager();

    public static TaxiTimelyOrderInfoFragment newInstance(String userId, String cityName,
            FavoriateAddress outset, FavoriateAddress destination, FavoriateAddress curLoc) {

        return newInstance(userId, cityName, outset, destination, curLoc, REQ_REMARK);
    }

    /**
     * Packs every value into the argument bundle that onCreate reads back; null addresses are
     * stored as null entries.
     */
    public static TaxiTimelyOrderInfoFragment newInstance(String userId, String cityName,
            FavoriateAddress outset, FavoriateAddress destination, FavoriateAddress curLoc,
            int remarkRequestCode) {

        TaxiTimelyOrderInfoFragment f = new TaxiTimelyOrderInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, userId);
        bundle.putString(KEY_CITY_NAME, cityName);
        bundle.putSerializable(KEY_OUTSET, outset);
        bundle.putSerializable(KEY_DESTINATION, destination);
        bundle.putSerializable(KEY_CUR_LOC, curLoc);
        bundle.putSerializable(KEY_REMARK_REQ, remarkRequestCode);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // User id is read first so the addresses below can be stamped with it; reordering these
        // blocks would give them a stale id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_USER_ID)) {
                mUserId = bundle.getString(KEY_USER_ID);
                mOrderManager.setUserId(mUserId);
            }
            if (bundle.containsKey(KEY_CITY_NAME)) {
                mCityName = bundle.getString(KEY_CITY_NAME);
                mOrderManager.setTaxiOrderCityName(mCityName);
            }
            if (bundle.containsKey(KEY_OUTSET)) {
                mOutsetAddress = (FavoriateAddress) bundle.getSerializable(KEY_OUTSET);
                if (mOutsetAddress != null) {
                    mOutsetAddress.setUserId(mUserId);
                }
                // The outset is handed to the manager even when null, while the destination below
                // is handed over only when non-null.
                mOrderManager.setTaxiOrderOutset(mOutsetAddress);
            }
            if (bundle.containsKey(KEY_DESTINATION)) {
                mDestinationAddress = (FavoriateAddress) bundle.getSerializable(KEY_DESTINATION);
                if (mDestinationAddress != null) {
                    mDestinationAddress.setUserId(mUserId);
                    mOrderManager.setTaxiOrderDestination(mDestinationAddress);
                }
            }
            if (bundle.containsKey(KEY_CUR_LOC)) {
                mCurLocAddress = (FavoriateAddress) bundle.getSerializable(KEY_CUR_LOC);
            }
            if (bundle.containsKey(KEY_REMARK_REQ)) {
                mRemarkRequestCode = bundle.getInt(KEY_REMARK_REQ);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.taxi_timely_order_info_confirm_layout, container,false);
        mConfirmButton = (Button) contentView.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(mSubmitListener);
        mOutsetLayout = (RelativeLayout) contentView.findViewById(R.id.outset_layout);
        mOutsetLayout.setOnClickListener(this);
        mOutsetView = (CheckBox) contentView.findViewById(R.id.outset_view);
        // A row counts as checked only when an address is known; otherwise the layout's default
        // text stays.
        if (mOutsetAddress != null) {
            mOutsetView.setChecked(true);
            mOutsetView.setText(mOutsetAddress.getMainAddr());
        }
        mDestinationLayout = (RelativeLayout) contentView.findViewById(R.id.destination_layout);
        mDestinationLayout.setOnClickListener(this);
        mDestinationView = (CheckBox) contentView.findViewById(R.id.destination_view);
        if (mDestinationAddress != null) {
            mDestinationView.setChecked(true);
            mDestinationView.setText(mDestinationAddress.getMainAddr());
        }
        mBottomPannel = (AddPriceAndCarPoolingBottomPannel) contentView.findViewById(R.id.bottom_pannel);
        // Passes this fragment as the callback, so tip, car-pool and remark choices arrive in the
        // overrides at the end.
        mBottomPannel.showAllPannels(true, this);
        // The guide is shown only if showTransferGuide ran before the view was created.
        if (mShowTransferGuide) {
            mTransferGuideTextView = (TextView) contentView.findViewById(R.id.tranfer_guide_textview);
            mTransferGuideTextView.setVisibility(View.VISIBLE);
        }
        applyAddressCheckable(contentView);
        return contentView;
    }

    /**
     * When addresses are locked, both rows stop taking clicks and their "more" markers are hidden
     * but keep their space.
     */
    private void applyAddressCheckable(View view) {
        if (!mAddressCheckable) {
            view.findViewById(R.id.outset_layout).setEnabled(false);
            view.findViewById(R.id.outset_more_begin).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.destination_layout).setEnabled(false);
            view.findViewById(R.id.destination_more).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mOutsetLayout) {
            openOutsetPicker();
        } else if (v == mDestinationLayout) {
            openDestinationPicker();
        }
    }

    /**
     * Reply to a submitted order; ignored while in change-order mode. Otherwise the progress
     * dialog from submitOrder is closed, and a failure shows the event's message or a generic
     * string when that message is empty.
     */
    public void onEventMainThread(TaxiTextOrderDistributionEvent event) {
        if (!isChangeOrder()) {
            dismissProgressDialog();
            if (!event.isSuccess()) {
                if (!TextUtils.isEmpty(event.getErrorMsg())) {
                    showToast(event.getErrorMsg());
                } else {
                    showToast(getString(R.string.taxi_timely_order_confirmation_failure));
                }
            }
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (requestCode == REQ_DESTINATION) {
            if (resultCode == Activity.RESULT_OK) {
                handleDestinationResult(data);
            }
        } else if (requestCode == REQ_LOGIN) {
            // A login result only records the user id; the order is not resubmitted automatically.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(KEY_USER_ID)) {
                mUserId = data.getStringExtra(KEY_USER_ID);
                mOrderManager.setUserId(mUserId);
            }
        } else if (requestCode == REQ_OUTSET) {
            if (resultCode == Activity.RESULT_OK) {
                handleOutsetResult(data);
            }
        } else if (requestCode == mRemarkRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                handleRemarkResult(data);
            }
        }
    }

    /**
     * If both the typed and the chosen remark are empty, the panel's remark mark is cleared,
     * otherwise it is marked set; both values are stored in the manager either way.
     */
    public void handleRemarkResult(Intent data) {
        if (data != null) {
            String inputText = data.getStringExtra("key_input");
            String selectText = data.getStringExtra("key_remark");
            if (TextUtils.isEmpty(inputText) && TextUtils.isEmpty(selectText)) {
                mBottomPannel.clearRemark();
            } else {
                mBottomPannel.setRemarkSuccess();
            }
            mOrderManager.setTaxiOrderRemark(selectText);
            mOrderManager.setTaxiOrderCustomRemark(inputText);
        }
    }

    /**
     * Returns tips, car-pool count and remarks to their empty state in both the panel and the
     * manager, keeping the two in step.
     */
    public void resetOrderDetails() {
        mBottomPannel.clearRemark();
        mBottomPannel.clearCarPooling();
        mOrderManager.setTaxiOrderPoolCount(0);
        mBottomPannel.clearAddPrice();
        mOrderManager.setTaxiOrderTips(0);
        mOrderManager.setTaxiOrderRemark("");
        mOrderManager.setTaxiOrderCustomRemark("");
    }

    private void openOutsetPicker() {
        FragmentIntent intent = new FragmentIntent(
                TaxiOrderOutsetFragment.class);
        // Forward-result flag passed along with the outset picker request.
        intent.addFlag(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        Bundle extra = new Bundle();
        extra.putString(KEY_CITY_NAME, mCityName);
        extra.putString(KEY_USER_ID, mUserId);
        // Current location is passed only when known; the initial outset is passed even when null.
        if (mCurLocAddress != null) {
            extra.putSerializable(KEY_CUR_LOC, mCurLocAddress);
        }
        extra.putSerializable("initial_outset", mOutsetAddress);
        intent.setExtra(extra);
        startFragmentForRequest(intent, REQ_OUTSET);
    }

    private void openDestinationPicker() {
        // The destination text seeds the search only when a destination was already chosen;
        // otherwise the search starts empty.
        CharSequence text = mDestinationView.isChecked() ? mDestinationView.getText().toString() : "";
        FragmentIntent i = new FragmentIntent(TaxiOrderDestinationResetFragment.class);
        Bundle extra = new Bundle();

        extra.putString(
                KEY_USER_ID, mUserId);
        extra.putString(
                KEY_CITY_NAME, mCityName);
        extra.putString(
                "search_word", text.toString());
        // Read by TaxiOrderDestinationResetFragment to build its history list in non-booking mode.
        extra.putBoolean("book_order", false);
        i.setExtra(extra);

        startFragmentForRequest(i, REQ_DESTINATION);
    }

    private void handleDestinationResult(Intent data) {
        // data is used without a null check, so a RESULT_OK reply must carry an intent; a missing
        // extra leaves the field null and the label unchanged.
        mDestinationAddress = (FavoriateAddress) data
                .getSerializableExtra("back_address");
        if (mDestinationAddress != null) {
            mDestinationView.setText(mDestinationAddress.getMainAddr());
        }
    }

    private void handleOutsetResult(Intent data) {
        mOutsetAddress = (FavoriateAddress) data
                .getSerializableExtra("favoriate_address");
        if (mOutsetAddress != null) {
            mOutsetView.setText(mOutsetAddress.getMainAddr());
        }
    }

    /**
     * Picked addresses reach the manager only here, so each submit sends the latest ones; the
     * boarding time is set to five minutes ahead, 5 × 60 × 1000 = 300000 ms.
     */
    public void submitOrder() {
        PLog.logDebug("morning", "mUserId is ===" + mUserId);
        if (TextUtils.isEmpty(mUserId)) {
            FragmentIntent loginInent = new FragmentIntent(LoginFragment.class);
            startFragmentForRequest(loginInent, REQ_LOGIN);
        } else {
            if (mOrderManager != null) {
                showProgressDialog(getString(R.string.taxi_timely_order_confirmation_progress));
                mOrderManager.setTaxiOrderOutset(mOutsetAddress);
                mOrderManager.setTaxiOrderDestination(mDestinationAddress);
                mOrderManager.setAboardRelativeTime(TimeUnit.MINUTES.toMillis(5L));
                mOrderManager.submitTimelyOrder(getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onAddPriceSelected(int price) {
        mOrderManager.setTaxiOrderTips(price);
    }

    @Override
    public void onCarPoolingSelected(int carPooling) {
        mOrderManager.setTaxiOrderPoolCount(carPooling);
    }

    @Override
    public void onRemarkClicked() {
        // Both other panels are closed before the remark screen opens, and the current remarks are
        // passed so the screen starts from them.
        mBottomPannel.setAddPricePannelClosed();
        mBottomPannel.setCarPoolingPannelClosed();
        FragmentIntent remarkIntent = new FragmentIntent(RemarkFragment.class);
        Bundle extra = new Bundle();
        extra.putBoolean("order_status", true);
        extra.putString("serverRemark", mOrderManager.getTaxiOrderRemark());
        extra.putString("inputRemark", mOrderManager.getTaxiOrderCustomRemark());
        remarkIntent.setExtra(extra);
        startFragmentForRequest(remarkIntent, mRemarkRequestCode);
        // The event is sent only when no remark is marked as set.
        if (!mBottomPannel.isRemarkSuccess()) {
            KDUTManager.sendEvent("TDm");
        }
    }

    public void setAddressCheckable(boolean addressCheckable) {
        this.mAddressCheckable = addressCheckable;
    }

    /**
     * When true, order distribution events are left to other handlers and no dialog or toast is
     * touched here.
     */
    public boolean isChangeOrder() {
        return this.mChangeOrder;
    }

    public void setChangeOrder(boolean bChangeOrder) {
        this.mChangeOrder = bChangeOrder;
    }
}
