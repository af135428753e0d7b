/*
 * Collects invoice details for a set of paid trips and submits them as one invoice application.
 * onCreate reads the user id, total fee and trip list from the arguments and the action from the
 * fragment intent. onCreateView clears the child back stack, embeds a base-info child fragment,
 * and wires the title bar, an independent-invoice checkbox and the apply button. The child's
 * listener stores the latest base info and toggles the apply button, so submitting needs complete
 * info. Clicking apply builds a request from the stored info, trips and checkbox flag and sends
 * it. On success it either goes back or saves the remaining balance and opens the invoice screen,
 * depending on the action.
 */
package com.mivalio.ui.setting.fragments.invoice;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.SpecialCarInvoiceEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.ApplyInvoiceRequest;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.ValidUtil;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

import java.util.ArrayList;

public class SpecialCarInvoiceTripApplyFragment extends KDBasePublishFragment {

    /**
     * Latest info reported by the child fragment through onInfoChanged; it stays null until then,
     * and buildRequest returns null while it is null.
     */
    private SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo;

    /**
     * Trips to invoice, read from "invoice_trips"; null when that argument is absent.
     */
    private ArrayList<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem> tripItems;

    /**
     * 单独开票标识，0：否（默认值） 1：是
     */
    private int invoiceIndependent = 0;

    /**
     * Compared in the success handler with the single-trip action to choose between going back and
     * opening the invoice screen.
     */
    private String action;

    private String userId;

    /**
     * Stays 0 unless "total_fee" is passed; it goes to the child fragment and is the base of the
     * balance saved after a successful application.
     */
    private double totalFee;

    /**
     * Assigned in setupApplyButton, which runs after setupBaseInfo has registered the child
     * listener, so that listener checks it for null.
     */
    private Button applyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is read only when its key is present, so a missing key leaves the field at
        // its default.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("user_id")) {
                userId = args.getString("user_id");
            }

            if (args.containsKey("total_fee")) {
                totalFee = args.getDouble("total_fee");
            }

            if (args.containsKey("invoice_trips")) {
                tripItems = args.getParcelableArrayList("invoice_trips");
            }
        }

        FragmentIntent fragmentIntent = getFragmentIntent();
        if (fragmentIntent != null) {
            action = fragmentIntent.getAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.special_car_invoice_trip_apply_fragment_layout, container, false);

        // Runs before setupBaseInfo, so child entries already on the back stack are removed before
        // the new base-info fragment replaces the holder.
        popChildBackStack();

        setupBaseInfo(view);
        setupTitleBar(view);
        setupIndependentCheckbox(view);
        setupApplyButton(view);

        return view;
    }

    private void popChildBackStack() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // popBackStack is asynchronous, so pop once per entry counted up front
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            fragmentManager.popBackStack();
        }
    }

    private void setupBaseInfo(View parent) {
        SpecialCarInvoiceBaseInfoFragment baseInfoFragment;
        double selectedTotalFee = 0;
        // Plain sum of paid fees, e.g. trips of 12.5 and 30 give 42.5, shown after round2 and
        // formatDouble; with no trips the label shows the formatted 0.
        if (tripItems != null && !tripItems.isEmpty()) {
            for (SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem tripItem : tripItems) {
                selectedTotalFee += tripItem.getPaidFee();
            }
        }
        // The child receives both the overall total and the sum of the selected trips.
        baseInfoFragment = new SpecialCarInvoiceBaseInfoFragment(totalFee, selectedTotalFee, true);
        baseInfoFragment.setOnSpecialCarInvoiceBaseInfoChangeListener(new SpecialCarInvoiceBaseInfoFragment.OnSpecialCarInvoiceBaseInfoChangeListener() {
            @Override
            public void onInfoIncomplete() {
                // Disabling on incomplete info keeps a partly filled form from being submitted.
                if (applyButton != null) {
                    applyButton.setEnabled(false);
                }
            }

            @Override
            public void onInfoChanged(SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo) {
                SpecialCarInvoiceTripApplyFragment.this.baseInfo = baseInfo;

                if (applyButton != null) {
                    applyButton.setEnabled(true);
                }
            }
        });
        // commitAllowingStateLoss lets the transaction proceed even when the fragment state has
        // already been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.invoice_base_info_holder, baseInfoFragment).commitAllowingStateLoss();


        TextView invoiceValue = (TextView) parent.findViewById(R.id.invoice_fee_amount);
        invoiceValue.setText(CommonFormater.formatDouble(CommonFormater.round2(selectedTotalFee)));
    }

    private void setupTitleBar(View view) {
        ImageView topLeftBtn = (ImageView) view.findViewById(R.id.titlebarLeftButton);
        topLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.sendEvent("MEo");

                hideSoftInput();
                navigateBack();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.titlebarTV);
        title.setText(R.string.special_invoice_fee_apply_title);
    }

    private void setupIndependentCheckbox(View parent) {
        RelativeLayout independentHolder = (RelativeLayout) parent.findViewById(R.id.trip_invoice_independent_layout);
        // The option only appears for more than one trip; with zero or one trip the holder is
        // hidden, no listener is attached and invoiceIndependent stays 0.
        if (tripItems != null && tripItems.size() > 1) {
            independentHolder.setVisibility(View.VISIBLE);
        } else {
            independentHolder.setVisibility(View.GONE);
            return;
        }

        CheckBox independentCB = (CheckBox) parent.findViewById(R.id.trip_invoice_independent_checkbox);
        independentCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KDUTManager.sendEvent("MEn");

                // Maps the checkbox state onto the 0/1 flag sent in the request.
                if (isChecked) {
                    invoiceIndependent = 1;
                } else {
                    invoiceIndependent = 0;
                }
            }
        });
    }

    private void setupApplyButton(View view) {
        applyButton = (Button) view.findViewById(R.id.specialcar_invoice_apply);
        // Starts disabled and is enabled only once the child reports complete info.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when canHandleView rejects this view with a 1000 ms value,
                // or when the fragment is detached.
                if (!canHandleView(v, 1000L)) {
                    return;
                }

                if (!isAdded()) {
                    return;
                }

                KDUTManager.sendEvent("MEp");

                ApplyInvoiceRequest request = buildRequest();
                // A null request means missing info or trips or an invalid phone; in the phone
                // case buildRequest has already shown a toast, and no progress dialog has been
                // shown yet.
                if (request == null) {
                    return;
                }
                showProgressDialog("");

                // The base info is saved under the user id before the request is sent, whatever
                // the server later answers.
                Bundle args = getArguments();
                if (args != null && !TextUtils.isEmpty(args.getString("user_id"))) {
                    KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    kdPreferenceManager.getKDPereferenceSpecialCar().saveBaseInfo(baseInfo, args.getString("user_id"));
                }

                KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                kdHttpManager.send("", request, new KDHttpManager.KDHttpListener<ResponseBean>() {

                    @Override
                    public void onResult(ResponseBean result) {
                        // The progress dialog is dismissed on both the result and the error path;
                        // a null result then does nothing more.
                        dismissProgressDialog();

                        if (result == null) {
                            return;
                        }

                        // Code 0 counts as success; any other code shows the server message, if it
                        // is not empty.
                        if (result.getCode() == 0) {
                            if (isAdded()) {
                                // Work after success is skipped when the fragment is no longer
                                // attached, since it needs getString and navigation.
                                double invoiceFee = 0;
                                for (SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem tripItem : tripItems) {
                                    invoiceFee += tripItem.getPaidFee();
                                }

                                showToast(getString(R.string.invoice_apply_success));
                                hideSoftInput();
                                if ("com.selnoren.taxi.passenger.action.SINGLE_TRIP_APPLY".equals(action)) {
                                    navigateBack();
                                } else {
                                    // Remaining balance is the total minus the invoiced amount via
                                    // subtract2, e.g. 100 minus 42.5 saves 57.5 for the invoice
                                    // screen.
                                    double invoiceBalance = CommonFormater.subtract2(totalFee, invoiceFee);
                                    KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                                    kdPreferenceManager.getKDPereferenceSpecialCar().saveInvoiceBalance(invoiceBalance);
                                    EventManager.getDefault().register(new SpecialCarInvoiceEvent());

                                    FragmentIntent invoiceFragment = new FragmentIntent(SpecialCarInvoiceFragment.class);
                                    invoiceFragment.addFlag(16777216);
                                    invoiceFragment.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                                    // The invoice screen is started first and this fragment then
                                    // navigates back.
                                    startFragment(invoiceFragment);
                                    navigateBack();

                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        // Errors only dismiss the dialog; no message is shown.
                        dismissProgressDialog();
                    }

                }, ResponseBean.class);
            }

            // Returns null when base info or trips are missing or the contact fails phone
            // validation; otherwise returns a fully populated request.
            private ApplyInvoiceRequest buildRequest() {
                ApplyInvoiceRequest request = null;

                if (baseInfo == null || tripItems == null || tripItems.isEmpty()) {
                    return request;
                }

                if (!ValidUtil.isValidPhone(baseInfo.contact, false)) {
                    showToast(getString(R.string.oneclickloginactivity_input_valid_11phone_number));
                    return request;
                }

                request = new ApplyInvoiceRequest();

                double invoiceFee = 0;
                if (tripItems != null && !tripItems.isEmpty()) {
                    for (SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem tripItem : tripItems) {
                        // Accumulates with add2 instead of plain addition, unlike the displayed
                        // sum in setupBaseInfo.
                        invoiceFee = CommonFormater.add2(invoiceFee, tripItem.getPaidFee());
                    }
                }

                // Address and street are joined with no separator.
                request.setAddress(baseInfo.address + baseInfo.street);
                request.setAmount(invoiceFee);
                request.setContent(baseInfo.project);
                request.setCustomerPhone(baseInfo.contact);
                request.setTitle(baseInfo.title);

                int size = tripItems.size();
                StringBuilder tripIds = new StringBuilder();
                // Order ids are joined with "#", e.g. orders A, B, C give "A#B#C"; a single trip
                // gives just its id.
                for (int i = 0; i < size; i++) {
                    tripIds.append(tripItems.get(i).getOrderId());

                    if (i < (size - 1)) {
                        tripIds.append("#");
                    }
                }
                request.setInvoiceIds(tripIds.toString());
                request.setInvoiceIndependent(invoiceIndependent);
                request.setInvoiceType(1);
                // The user id comes again from the arguments, and the contact number fills both
                // the customer phone and the phone fields.
                request.setUid(getArguments().getString("user_id"));
                request.setPhone(baseInfo.contact);
                request.setReceiver(baseInfo.addressee);

                return request;
            }
        });
    }

}
