/*
 * Lets the user apply for an invoice covering a list of trips, showing their combined fee and
 * submitting the request through the special-car invoice service. The constructor copies the trips
 * and puts the user id and total fee into the arguments, and onSaveInstanceState and onCreate
 * carry the trip list across recreation. onViewCreated adds a base-info child fragment whose full
 * and non-full callbacks store the entered details and turn the apply button on or off. Clicking
 * apply builds the request from those details and the trips, saves it to preferences and sends it.
 * On success the host activity's listener receives the total fee minus the trip fees.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragment;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.request.ApplyInvoiceRequest;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarInvoiceTripApplyFragment extends BaseFragment {

    /**
     * Sent as invoiceIndependent when the checkbox is unchecked or hidden; a checked box sends 1.
     */
    private static final int INVOICE_INDEPENDENT_UNCHECKED = 0;
    /**
     * Sent as the invoice type in every request and passed to the listener on success.
     */
    private static final int INVOICE_TYPE_VALUE = 1;
    private static final String USER_ID_KEY = "user_id";
    private static final String TOTAL_FEE_KEY = "total_fee";
    private static final String INVOICE_TRIPS_KEY = "invoice_trips";
    /**
     * Assigned only in initApplyButton, so the base-info callbacks check it for null.
     */
    Button applyButton;
    /**
     * Set only when the base-info fragment reports its fields full; while it is null,
     * buildApplyRequest returns an empty request.
     */
    SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo invoiceInfo;
    /**
     * Only this list goes through saved instance state; the user id and total fee stay in the
     * arguments Bundle.
     */
    ArrayList<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem> tripItems;
    /**
     * Holds 0 or 1, switched by the checkbox listener.
     */
    int invoiceIndependent = INVOICE_INDEPENDENT_UNCHECKED;
    /**
     * Stays null unless the host activity implements the interface; then the back button does
     * nothing and a successful apply notifies nobody.
     */
    OnSpecialCarInvoiceTripApplyLietener listener;
    
    /**
     * The framework recreates fragments through this constructor, and it sets no trips or
     * arguments itself.
     */
    public SpecialCarInvoiceTripApplyFragment() {
    }

    /**
     * Copies the caller's trips into a new list, so later changes to that list do not reach this
     * fragment; a null list makes addAll throw.
     */
    public SpecialCarInvoiceTripApplyFragment(String userId, double totalFee,
                                              List<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem> tripItems) {
        this.tripItems = new ArrayList<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem>();
        this.tripItems.addAll(tripItems);
        Bundle args = new Bundle();
        args.putString(USER_ID_KEY, userId);
        args.putDouble(TOTAL_FEE_KEY, totalFee);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSpecialCarInvoiceTripApplyLietener) {
            listener = (OnSpecialCarInvoiceTripApplyLietener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the constructor's copy is kept; after recreation the list comes from
        // the Bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            tripItems = savedInstanceState.getParcelableArrayList(INVOICE_TRIPS_KEY);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.special_car_invoice_trip_apply_fragment_layout;
    }

    /**
     * The apply button is set up last and starts disabled, and only the base-info callbacks enable
     * it.
     */
    @Override
    public void onViewCreated() {
        clearChildFragments();
        initBaseInfoFragment();
        initTitleBar();
        initIndependentCheckbox();
        initApplyButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(INVOICE_TRIPS_KEY, tripItems);
        super.onSaveInstanceState(outState);
    }

    private void clearChildFragments() {
        FragmentManager fm = this.getChildFragmentManager();
        // The count is read once, before the loop, and each popBackStack call queues one pop.
        int count = fm.getBackStackEntryCount();
        // pop every entry of the child back stack
        for (int i = 0; i < count; i++) {
            fm.popBackStack();
        }
    }

    /**
     * Sums the fees of every trip; for two trips of 12.5 and 30, invoiceAmount is 42.5. With no
     * arguments the total fee falls back to 0.
     */
    private void initBaseInfoFragment() {
        double invoiceAmount = 0;
        Bundle bundle = getArguments();
        double totalFee = bundle != null ? bundle.getDouble(TOTAL_FEE_KEY) : 0;
        if (tripItems != null && !tripItems.isEmpty()) {
            for (SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem item : tripItems) {
                invoiceAmount += item.getFee();
            }
        }
        SpecialCarInvoiceBaseInfoFragment baseInfoFragment =
                new SpecialCarInvoiceBaseInfoFragment(totalFee, invoiceAmount, true);
        // A full form stores the entered details and enables apply; an incomplete one disables it.
        baseInfoFragment.setOnSpecialCarInvoiceBaseInfoChangeListener(
                new SpecialCarInvoiceBaseInfoFragment.OnSpecialCarInvoiceBaseInfoChangeListener() {
                    @Override
                    public void onSpecialCarInvoiceBaseInfoFull(
                            SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo) {
                        invoiceInfo = baseInfo;
                        if (applyButton != null) {
                            applyButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSpecialCarInvoiceBaseInfoNonFull() {
                        if (applyButton != null) {
                            applyButton.setEnabled(false);
                        }
                    }
                });
        getChildFragmentManager().beginTransaction()
                .add(R.id.invoice_base_info_holder, baseInfoFragment).commit();
        // Shows the sum rounded by CommonFormater and formatted into the fee-amount string.
        TextView invoiceAmountTV = findView(R.id.invoice_fee_amount);
        invoiceAmountTV.setText(String.format(getString(R.string.special_invoice_fee_amount_format),
                CommonFormater.formatDouble(CommonFormater.round(invoiceAmount))));
    }

    private void initTitleBar() {
        ((ImageView) findView(R.id.titlebarLeftButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored, with no event tracked.
                if (listener != null) {
                    KDUTManager.trackEvent("MEo");
                    hideSoftKeyboard();
                    listener.onSpecialCarInvoiceTripApplyCancel();
                }
            }
        });
        ((TextView) findView(R.id.titlebarTV)).setText(R.string.special_invoice_fee_apply_title);
    }

    private void initIndependentCheckbox() {
        RelativeLayout independentLayout = findView(R.id.trip_invoice_independent_layout);
        // The option appears only for two or more trips; with none or one it stays hidden and
        // invoiceIndependent stays 0.
        if (tripItems != null && tripItems.size() > 1) {
            independentLayout.setVisibility(View.VISIBLE);
            CheckBox checkBox = findView(R.id.trip_invoice_independent_checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    KDUTManager.trackEvent("MEn");
                    if (isChecked) {
                        invoiceIndependent = 1;
                    } else {
                        invoiceIndependent = 0;
                    }
                }
            });
        } else {
            independentLayout.setVisibility(View.GONE);
        }
    }

    private void initApplyButton() {
        applyButton = findView(R.id.specialcar_invoice_apply);
        // Stays disabled until the base-info form reports that it is full.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early unless isDebouncedClick accepts the click for a 1000 ms window and
                // the fragment is still added.
                if (!isDebouncedClick(v, 1000L) || !isAdded()) {
                    return;
                }

                KDUTManager.trackEvent("MEp");

                // buildApplyRequest runs while the call's arguments are evaluated, so the request
                // is built and saved before it is sent.
                SpecialCarServiceFactory.getInstance().getInvoiceService().applyInvoice(
                        new TaxiHandler(getActivity()) {
                            @Override
                            public void handleResponse(int requestId, int errno, String errmsg, Object data) {
                                // An errno of 0 means success; any other value shows the server's
                                // error message as a toast.
                                if (errno == 0) {
                                    // If the fragment is detached or has no listener, a successful
                                    // reply shows nothing.
                                    if (isAdded() && listener != null) {
                                        Bundle bundle = getArguments();
                                        if (bundle != null) {
                                            double totalFee = bundle.getDouble(TOTAL_FEE_KEY);
                                            // The remaining fee is the total minus the sum of trip
                                            // fees; a total of 100 with trips of 42.5 passes 57.5.
                                            double invoiceAmount = 0;
                                            for (SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem item :
                                                    tripItems) {
                                                invoiceAmount += item.getFee();
                                            }
                                            showToast(getString(R.string.invoice_apply_success));
                                            hideSoftKeyboard();
                                            listener.onSpecialCarInvoiceTripApplied(totalFee - invoiceAmount,
                                                    INVOICE_TYPE_VALUE);
                                        }
                                    }
                                } else {
                                    showToast(errmsg);
                                }
                            }
                        }, buildApplyRequest());
            }

            // Returns an empty request when the base-info form is not full or there are no trips.
            // Otherwise it fills the request from the form, the trips, the checkbox state and the
            // user id.
            private ApplyInvoiceRequest buildApplyRequest() {
                ApplyInvoiceRequest request = new ApplyInvoiceRequest();
                if (invoiceInfo == null || tripItems == null || tripItems.isEmpty()) {
                    return request;
                }
                double invoiceAmount = 0;
                if (tripItems != null && !tripItems.isEmpty()) {
                    for (SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem item : tripItems) {
                        // The fees are added with CommonFormater.add2.
                        invoiceAmount = CommonFormater.add2(invoiceAmount, item.getFee());
                    }
                }
                request.setAddress(invoiceInfo.address);
                request.setAmount(invoiceAmount);
                request.setContent(invoiceInfo.projectName);
                request.setCustomerPhone(invoiceInfo.taxNumber);
                request.setTitle(invoiceInfo.title);

                // trip ids joined by "#"
                int size = tripItems.size();
                StringBuilder sb = new StringBuilder();
                for (int index = 0; index < size; index++) {
                    sb.append(tripItems.get(index).getOid());
                    if (index < size - 1) {
                        sb.append("#");
                    }
                }

                request.setInvoiceIds(sb.toString());
                request.setInvoiceIndependent(invoiceIndependent);
                request.setInvoiceType(INVOICE_TYPE_VALUE);
                request.setUid(getArguments().getString(USER_ID_KEY));
                request.setPhone(invoiceInfo.taxNumber);
                request.setReceiver(invoiceInfo.receiver);
                // The request is saved before it is returned and sent, so it is stored even if the
                // call later fails.
                KDPreferenceManager.getSpecialCarPreference().saveInvoiceRequest(request);
                return request;
            }
        });
    }

    /**
     * The host activity implements this to learn the remaining fee and invoice type after a
     * successful apply, or that the user cancelled.
     */
    public interface OnSpecialCarInvoiceTripApplyLietener {
        void onSpecialCarInvoiceTripApplied(double remainFee, int invoiceType);

        void onSpecialCarInvoiceTripApplyCancel();
    }
}
