/*
 * Shows the cancel-reason screen for a special-car order, collects one reason, and sends the
 * cancellation in up to two requests. Selecting an option collapses the others and records its
 * text and numeric code, while the commit button is enabled or disabled from the selection and the
 * free-text length. submitCancel sends the request with tryCancel set to true. On code 0 it marks
 * the stored order as state 3 and either finishes or, when the reply carries a positive fee, asks
 * the user to confirm. On confirmation, sendForceCancel resends the same request object with
 * tryCancel set to false and then opens the payment screen or the home page, with the payDone flag
 * deciding which action the payment screen receives.
 */
package com.mivalio.ui.special.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.evaluate.TaxiEvaluateDependentParams;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderPaymentDoneEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.CancelOrderAcceptedRequest;
import com.mivalio.bridge.http.specialcar.response.CancelOrderAcceptedResponse;
import com.mivalio.bridge.http.specialcar.response.ClientForceCancelOrderResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.PhoneCallUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.evaluate.EvaluationOptionItem;
import com.mivalio.ui.common.widgets.evaluate.OnEvaluationOptionItemListener;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderCanceledPaymentFragment;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

public class CancelSPCarOrderReasonFragment extends KDBasePublishFragment implements
        View.OnClickListener, OnEvaluationOptionItemListener {

    // TitleBar
    private ImageView backButton;

    private Button commitButton;

    /**
     * Read from the fragment arguments in onCreate; supplies the order ID and passenger ID for
     * both requests, the local order lookup and the payment screen bundle.
     */
    private TaxiEvaluateDependentParams dependentParams;

    /**
     * Six mutually exclusive reason options; onOptionSelected collapses every option except the
     * tapped one, so at most one stays opened.
     */
    private EvaluationOptionItem optionReason1;
    private EvaluationOptionItem optionReason2;
    private EvaluationOptionItem optionReason3;
    private EvaluationOptionItem optionReason4;
    private EvaluationOptionItem optionReason5;
    private EvaluationOptionItem optionOther;

    private EditText otherReasonEdit;
    /**
     * Localized text of the chosen fixed reason, or null when the free-text option is chosen,
     * which makes submitCancel fall back to the edit text.
     */
    private String reasonText;
    /**
     * Code sent with the request: 1, 3, 6, 7 and 8 for the five fixed options and 4 for the
     * free-text option; it stays 0 if nothing was ever selected.
     */
    private int reasonCode;
    /**
     * True only while the free-text option is the last one selected; decides whether commit
     * enablement depends on the typed text.
     */
    private boolean otherSelected;

    private String pendingText;

    /**
     * Set by onEventMainThread when a payment-done event arrives; openPaymentFragment reads it to
     * choose the intent action.
     */
    private boolean payDone = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one the caller used; a wrong key leaves dependentParams null
            // and the later requests would dereference it.
            dependentParams = (TaxiEvaluateDependentParams) bundle
                    .getSerializable("depentdent_params");
        } else {
            // Without arguments there is no order to cancel, so the screen leaves immediately.
            navigateBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.cancel_sp_car_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        optionReason1 = (EvaluationOptionItem) findViewById(R.id.option_reason1);
        optionReason2 = (EvaluationOptionItem) findViewById(R.id.option_reason2);
        optionReason3 = (EvaluationOptionItem) findViewById(R.id.option_reason3);
        optionReason4 = (EvaluationOptionItem) findViewById(R.id.option_reason4);
        optionReason5 = (EvaluationOptionItem) findViewById(R.id.option_reason5);
        optionOther = (EvaluationOptionItem) findViewById(R.id.option_other);

        // Each option reports taps back through onOptionSelected and onOptionDeselected, which
        // hold the single-selection and button-enable rules.
        optionReason1.setOnEvaluationOptionItemListener(this);
        optionReason2.setOnEvaluationOptionItemListener(this);
        optionReason3.setOnEvaluationOptionItemListener(this);
        optionReason4.setOnEvaluationOptionItemListener(this);
        optionReason5.setOnEvaluationOptionItemListener(this);
        optionOther.setOnEvaluationOptionItemListener(this);

        commitButton = (Button) findViewById(R.id.comment_button);
        // The commit button starts in whatever state the layout gives it; the listeners below
        // toggle it afterwards.
        commitButton.setOnClickListener(this);

        TextView titlebarTV = (TextView) findViewById(R.id.titlebarTV);
        titlebarTV.setText(R.string.waitfordriver_activity_cancel_route);

        backButton = (ImageView) findViewById(R.id.titlebarLeftButton);
        backButton.setOnClickListener(this);

        TextView titlebarRightTextView = (TextView) findViewById(R.id.titlebarRightTextView);
        titlebarRightTextView.setText(R.string.display_order_canceled_kefu);
        // The right title-bar text starts a phone call, passing the passenger's country code from
        // the user session as both code arguments.
        titlebarRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                String mMcc = userSession.getUser()
                        .getPassengerInfo()
                        .getCountryCode();

                PhoneCallUtils.callPhoneByMcc(getAttachedActivity(), mMcc, mMcc,
                        "4000000000");
            }
        });


        otherReasonEdit = (EditText) findViewById(R.id.cancel_taxi_order_other_reason_et);
        // Enables commit once the typed text reaches 5 characters, e.g. "late" (4) disables it and
        // "later" (5) enables it; it acts on every edit, whatever option is open.
        otherReasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                if(text != null) {
                    if(text.length() >= 5) {
                        commitButton.setEnabled(true);
                    } else {
                        commitButton.setEnabled(false);
                    }
                } else {
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both branches send two analytics events before acting; the commit branch then validates
        // and sends the cancellation.
        if (v == commitButton) {
            GardeviaUploader.onEvent("TIf");

            KDUTManager.sendEvent("BGi");
            submitCancel();
        } else if(v == backButton) {
            GardeviaUploader.onEvent("TIa");

            KDUTManager.sendEvent("BGc");
            navigateBack();
        }
    }

    @Override
    public void onOptionSelected(EvaluationOptionItem item) {
        // Each branch stores the reason text and code for the tapped option, collapses the other
        // five, and clears or sets otherSelected.
        if(item == optionReason1) {
            reasonText = getString(R.string.cancel_order_reason_1);
            reasonCode = 1;
            optionReason2.collapse();
            optionReason3.collapse();
            optionReason4.collapse();
            optionReason5.collapse();
            optionOther.collapse();
            otherSelected = false;
        } else if(item == optionReason2) {
            reasonText = getString(R.string.cancel_order_reason_5);
            reasonCode = 3;
            optionReason1.collapse();
            optionReason3.collapse();
            optionReason4.collapse();
            optionReason5.collapse();
            optionOther.collapse();
            otherSelected = false;
        } else if(item == optionReason3) {
            reasonText = getString(R.string.cancel_order_reason_2);
            reasonCode = 6;
            optionReason1.collapse();
            optionReason2.collapse();
            optionReason4.collapse();
            optionReason5.collapse();
            optionOther.collapse();
            otherSelected = false;
        } else if(item == optionReason4) {
            reasonText = getString(R.string.cancel_order_reason_3);
            reasonCode = 7;
            optionReason1.collapse();
            optionReason2.collapse();
            optionReason3.collapse();
            optionReason5.collapse();
            optionOther.collapse();
            otherSelected = false;
        } else if(item == optionReason5) {
            reasonText = getString(R.string.cancel_order_reason_4);
            reasonCode = 8;
            optionReason1.collapse();
            optionReason2.collapse();
            optionReason3.collapse();
            optionReason4.collapse();
            optionOther.collapse();
            otherSelected = false;
        } else if(item == optionOther) {
            reasonText = null;
            reasonCode = 4;
            optionReason1.collapse();
            optionReason2.collapse();
            optionReason3.collapse();
            optionReason4.collapse();
            optionReason5.collapse();
            otherSelected = true;
        }
        // A fixed reason enables commit at once; the free-text option enables it only if at least
        // 5 characters are already typed, matching the text watcher.
        if(!otherSelected) {
            commitButton.setEnabled(true);
        } else {
            String otherReason = otherReasonEdit.getText().toString();
            if(otherReason != null && otherReason.length() >= 5) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }
        // The keyboard is hidden so the option list stays visible after each tap.
        hideSoftInput();
    }

    @Override
    public void onOptionDeselected(EvaluationOptionItem item) {
        // Commit is disabled only when no option remains opened; deselecting one while another is
        // open leaves the button as it was.
        if(!optionReason1.isEvaluationOptionItemOpened() &&
           !optionReason2.isEvaluationOptionItemOpened() &&
           !optionReason3.isEvaluationOptionItemOpened() &&
           !optionReason4.isEvaluationOptionItemOpened() &&
           !optionReason5.isEvaluationOptionItemOpened() &&
           !optionOther.isEvaluationOptionItemOpened()) {
            commitButton.setEnabled(false);
        }
        hideSoftInput();
    }

    /**
     * Accepts free text of 3 to 50 characters inclusive and shows a toast for the failing bound,
     * e.g. 2 characters gives the "less than 3" toast and false, and 51 gives the "more than 50"
     * toast and false.
     */
    private boolean isOtherReasonDescriptionValid(String text) {
        // Empty text returns early, so only one toast is shown for it.
        if (TextUtils.isEmpty(text)) {
            showToast(getString(R.string.specialcar_cancel_order_reason_alert_less_3));
            return false;
        }

        int length = text.length();
        if (length < 3) {
            showToast(getString(R.string.specialcar_cancel_order_reason_alert_less_3));
        }
        if (length > 50) {
            showToast(getString(R.string.specialcar_cancel_order_reason_alert_more_50));
        }

        return length >= 3 && length <= 50;
    }

    private void submitCancel() {
        // Text length is checked only when the free-text option is open; a fixed reason goes
        // straight to the request.
        if (optionOther.isEvaluationOptionItemOpened()) {
            String text = otherReasonEdit.getText().toString();
            if (!isOtherReasonDescriptionValid(text)) {
                return;
            }
        }

        final CancelOrderAcceptedRequest request = new CancelOrderAcceptedRequest();
        request.setOid(dependentParams.getOrderID());
        request.setUid(dependentParams.getPassengerID());
        // The first request is sent with tryCancel set to true; sendForceCancel later flips this
        // same object to false.
        request.setTryCancel(true);
        // The sent reason is the fixed option's text, or the typed text when reasonText is null or
        // empty; the same value is saved into the local order on success.
        final String comment = TextUtils.isEmpty(reasonText) ? otherReasonEdit.getText().toString() : reasonText;
        request.setReason(comment);
        request.setReasonCode(reasonCode);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // The class name is passed as the request tag.
        httpManager.send(CancelSPCarOrderReasonFragment.class.getName(),
                request,
                new KDHttpManager.KDHttpListener<ClientForceCancelOrderResponse>() {
                    @Override
                    public void onResult(ClientForceCancelOrderResponse response) {
                        // The reply can arrive after the fragment is detached, so all UI and
                        // database work is skipped when it is no longer added.
                        if (isAdded()) {
                            dismissProgressDialog();
                            PLog.logDebug("com_selnoren_taxi_passenger", "ClientForceCancelOrderResponse");
                            // On code 0 the local order is loaded by ID, set to state 3 and given
                            // the reason before the fee check, so the fee path also stores it that
                            // way.
                            if (response.getCode() == 0) {
                                SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                                SpecialCarOrderDao specialCarOrderDao = sqliteManager.getDaoSession().getSpecialCarOrderDao();
                                SpecialCarOrder order = specialCarOrderDao.load(dependentParams.getOrderID());
                                order.setOrderState(3);
                                order.setCommentDes(comment);
                                specialCarOrderDao.update(order);

                                CancelOrderAcceptedResponse result = response.getResult();
                                // A positive fee, e.g. 5, is formatted into the confirmation
                                // message; a null or zero fee takes the direct success path
                                // instead.
                                if (result != null && result.getFee() != null && result.getFee() > 0) {
                                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), CancelSPCarOrderReasonFragment.this);
                                    builder.setTitleRes(R.string.waitfordriver_activity_expire_tittle);
                                    builder.setMessage(String.format(getString(R.string.cancel_order_will_cost), result.getFee()));
                                    // The positive button, labelled Cancel, does nothing and just
                                    // closes the dialog; only the negative button, labelled
                                    // Ensure, sends the final request.
                                    builder.setPositiveButtonRes(R.string.Cancel);
                                    builder.setNegativeButtonRes(R.string.Ensure);
                                    builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                                        @Override
                                        public void onPositiveClick(CustomAlertDialog dialog) {

                                        }

                                        @Override
                                        public void onNegativeClick(CustomAlertDialog dialog) {
                                            sendForceCancel(request);
                                        }
                                    });
                                    builder.show();
                                    PLog.logDebug("com_selnoren_taxi_passenger", "get fee");
                                } else {
                                    // With no fee, the fragment reports RESULT_OK to its caller
                                    // and closes.
                                    showToast(getString(R.string.cancel_order_success));
                                    if (!TextUtils.isEmpty(pendingText)) {
                                    }
                                    CancelSPCarOrderReasonFragment.this.setResult(Activity.RESULT_OK, null);
                                    navigateBack();
                                }
                            } else {
                                // Any nonzero code leaves the user on this screen with a retry
                                // message so they can submit again.
                                showToast(getString(R.string.chatwaitactivity_retry_cancel_taxi));
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {

                        // A transport error closes the screen without a message or a result.
                        navigateBack();
                    }
                },
                ClientForceCancelOrderResponse.class
        );
    }

    public void sendForceCancel(CancelOrderAcceptedRequest request) {
        // The request built in submitCancel is reused, so its order ID, user ID, reason and code
        // are identical and only the try flag changes.
        request.setTryCancel(false);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // Unlike the first request, this one is sent with an empty tag.
        httpManager.send("",
                request,
                new KDHttpManager.KDHttpListener<ClientForceCancelOrderResponse>() {
                    @Override
                    public void onResult(ClientForceCancelOrderResponse response) {
                        // The success toast is shown before the response code is checked, so it
                        // appears on both branches below.
                        showToast(getString(R.string.cancel_order_success));
                        if (!TextUtils.isEmpty(pendingText)) {
                        }
                        // Code 0 leads to the canceled-order payment screen; a null response or
                        // any other code returns to the home page.
                        if (response != null && response.getCode() == 0) {
                            openPaymentFragment();
                        } else {
                            openHomePage();
                        }
                    }

                    @Override
                    public void onError(int code) {

                        navigateBack();
                    }
                },
                ClientForceCancelOrderResponse.class
        );
    }

    private void openPaymentFragment() {
        FragmentIntent intent = new FragmentIntent(SpecialCarOrderCanceledPaymentFragment.class);
        // If no payment-done event has arrived yet, the payment screen is started with the "query
        // fee after pay done" action.
        if (!payDone) {
            intent.setAction("query_fee_after_pay_done");
        }
        Bundle bundle = new Bundle();
        bundle.putString("order_id", dependentParams.getOrderID());
        bundle.putString("user_id", dependentParams.getPassengerID());
        intent.setExtra(bundle);
        // Both navigation targets add this same flag to their intent.
        intent.addFlag(16777216);
        startFragment(intent);
        // navigateBack runs after startFragment so this screen is removed and the new one takes
        // its place.
        navigateBack();
    }

    private void openHomePage() {
        // Used when the final request does not return code 0; like the payment path, it then
        // closes this screen.
        FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
        intent.addFlag(16777216);
        startFragment(intent);
        navigateBack();
    }
    /**
     * Handles SpecialCarOrderPaymentDoneEvent by recording that payment finished; it only sets the
     * flag and starts no navigation itself.
     */
    public void onEventMainThread(SpecialCarOrderPaymentDoneEvent event) {
        payDone = true;
    }
}
