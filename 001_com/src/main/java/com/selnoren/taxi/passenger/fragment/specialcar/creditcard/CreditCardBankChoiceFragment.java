/*
 * Lists the banks a card can be bound to and reports the user's pick or cancellation to a host
 * listener. onViewCreated asks the credit-card service for bindable banks; a successful response
 * is stored in SpecialCarCache and shown through BankListAdapter, and while the list has no items
 * the error layout shows instead. Tapping that layout reuses the cached list when it has entries
 * and otherwise queries again. Choosing a row stores the bank in the cache before notifying the
 * listener. The device back key clears the cached bank and reports a cancel.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.BankListAdapter;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientCreditCardBindableBankResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.Utils;
import com.mivalio.bridge.http.specialcar.request.BankBean;
import com.mivalio.bridge.http.specialcar.response.CreditCardBindableBankResponse;

import java.util.ArrayList;
import java.util.List;

public class CreditCardBankChoiceFragment extends BaseScreenFragment implements View.OnClickListener, AdapterView.OnItemClickListener {



    /**
     * Both callbacks go to the host. onBankChoiceCanceled can come from the title-bar button or
     * from the back key.
     */
    public interface OnBankChoosedListener {

        public void onBankChoosed(BankBean bankInfo);

        public void onBankChoiceCanceled();

    }

    private ListView bankListView;

    private RelativeLayout emptyErrorLayout;

    /**
     * Null-checked at each use, so without a listener a pick or cancel still updates the cache but
     * reaches no host.
     */
    OnBankChoosedListener bankChoosedListener;

    @Override
    public int getLayoutResId() {
        return R.layout.choice_creditcard_layout;
    }

    @Override
    public void onViewCreated() {
        RelativeLayout emptyView = findView(R.id.load_bank_error);
        bankListView = findView(R.id.bank_list);
        // This is the same view later stored as emptyErrorLayout. ListView shows it whenever there
        // is no adapter or the adapter is empty, so it covers both the wait and a failed load.
        bankListView.setEmptyView(emptyView);
        bankListView.setOnItemClickListener(this);
        emptyErrorLayout = findView(R.id.load_bank_error);
        emptyErrorLayout.setOnClickListener(this);
        FragmentActivity activity = getActivity();
        SpecialCarServiceFactory.getInstance().getCreditCardService().queryBindableBanks(new TaxiHandler(activity) {
            @Override
            public void handleResponse(int what, int resultCode, String errorInfo, Object response) {

                // Result code 0 is treated as success. isAdded skips the update if the fragment
                // was detached while the request ran; any other outcome leaves the empty view
                // showing.
                if (resultCode == 0 && isAdded() && response instanceof ClientCreditCardBindableBankResponse) {
                    ClientCreditCardBindableBankResponse clientResponse = (ClientCreditCardBindableBankResponse) response;
                    showBanks(clientResponse, getContext());
                }
            }
        });
    }

    @Override
    public boolean onKeyBackPress() {
        // Returns true whether or not the base class handled the key. Only when the base class did
        // not handle it is the choice cancelled here.
        boolean handled = super.onKeyBackPress();
        if (!handled) {
            cancelChoice();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (emptyErrorLayout == v) {
            List<BankBean> bankList = SpecialCarCache.getInstance().getBankList();
            // Retry path: a non-empty cached list is shown directly with no request, while a null
            // or empty cache repeats the same query as onViewCreated.
            if (bankList == null || bankList.isEmpty()) {
                SpecialCarServiceFactory.getInstance().getCreditCardService().queryBindableBanks(new TaxiHandler(getActivity()) {
                    @Override
                    public void handleResponse(int what, int resultCode, String errorInfo, Object response) {
                        if (resultCode == 0 && isAdded() && response instanceof ClientCreditCardBindableBankResponse) {
                            ClientCreditCardBindableBankResponse clientResponse = (ClientCreditCardBindableBankResponse) response;
                            showBanks(clientResponse, getContext());
                        }
                    }
                });
            } else {
                BankListAdapter bankListAdatpter = new BankListAdapter(getActivity(), bankList);
                bankListView.setAdapter(bankListAdatpter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pick is handled only when Utils.isRapidRepeat returns false. The bank goes into
        // SpecialCarCache before the listener runs, so the listener can read it from there.
        if (!Utils.isRapidRepeat()) {
            BankBean selectedBankInfo = (BankBean) parent.getItemAtPosition(position);
            SpecialCarCache.getInstance().setBank(selectedBankInfo);
            if (bankChoosedListener != null) {
                bankChoosedListener.onBankChoosed(selectedBankInfo);
            }
            Activity activity = getActivity();
            // Tracking runs after the listener and is chosen by the launching intent action; other
            // actions record nothing.
            if (activity != null) {
                String action = activity.getIntent().getAction();
                if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
                    KDUTManager.trackEvent("BMd");
                } else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD".equals(action)) {
                    KDUTManager.trackEvent("MFd");
                }
            }
        }
    }

    @Override
    public TitleBar getTitleBar() {
        String title = App.getInstance().getString(R.string.credit_card_bank_list_title);
        return TitlebarFactory.createTitleBar(getActivity(), title, new View.OnClickListener() {
            // Tracks the title-bar back button by launching action, like the row tap. This path
            // neither clears the cached bank nor applies the repeat check that cancelChoice uses.
            private void trackCancelClick() {
                Activity activity = getActivity();
                if (activity != null) {
                    String action = activity.getIntent().getAction();
                    if ("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD".equals(action)) {
                        KDUTManager.trackEvent("BMc");
                    } else if ("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD".equals(action)) {
                        KDUTManager.trackEvent("MFc");
                    }
                }
            }

            @Override
            public void onClick(View v) {
                if (bankChoosedListener != null) {
                    trackCancelClick();
                    bankChoosedListener.onBankChoiceCanceled();
                }
            }
        });
    }

    public void setOnBankChoosedListener(OnBankChoosedListener onBankChoosedListener) {
        this.bankChoosedListener = onBankChoosedListener;
    }

    /**
     * Used by the back key. It clears the cached bank first, so the cache holds no stale pick when
     * the listener hears of the cancel.
     */
    private void cancelChoice() {
        if (!Utils.isRapidRepeat()) {
            SpecialCarCache.getInstance().setBank(null);
            if (bankChoosedListener != null) {
                bankChoosedListener.onBankChoiceCanceled();
            }
        }
    }

    /**
     * Stores the response's bank list in the cache, then builds the adapter on a fresh ArrayList
     * filled from it. isAdded is checked again because this runs from response callbacks.
     */
    private void showBanks(ClientCreditCardBindableBankResponse temp, Context context) {
        CreditCardBindableBankResponse bankList = temp.getResult();
        if (bankList != null && isAdded()) {
            SpecialCarCache.getInstance().setBankList(bankList.getBanks());
            List<BankBean> banks = new ArrayList<BankBean>();
            banks.addAll(bankList.getBanks());
            BankListAdapter bankListAdatpter = new BankListAdapter(context, banks);
            bankListView.setAdapter(bankListAdatpter);
        }
    }
}
