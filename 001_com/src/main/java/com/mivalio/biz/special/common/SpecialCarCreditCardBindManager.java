/*
 * Holds the special-car credit card state for the signed-in account: the banks that can be bound,
 * the bank the user chose and the card info. The bank list is cached both in memory and in shared
 * preferences. loadBanksAndShowDialog shows any cached list at once, then refreshes it from the
 * server and updates the dialog. getInstance registers the singleton with the lifecycle keeper and
 * the event bus. This lets an AccountLogoutEvent clear all three fields and lets onDestroy detach
 * it.
 */
package com.mivalio.biz.special.common;

import android.content.Context;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.AccountLogoutEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.BankBean;
import com.mivalio.bridge.http.specialcar.request.CreditCardBanksRequest;
import com.mivalio.bridge.http.specialcar.response.ClientCreditCardBindableBankResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.special.widgets.CustomSupportBanksDialog;

import java.util.List;

/**
 * Class Note:
 * 专车信用卡功能管理器
 */
public class SpecialCarCreditCardBindManager implements BridgeLifeCycleListener {

    /**
     * Null until getBanks or setBanks runs; getBanks refills it from preferences whenever it is
     * null or empty.
     */
    private List<BankBean> banks;
    /**
     * The selected bank and the card info exist only in memory and are never persisted by this
     * class.
     */
    private BankBean selectedBank;
    private KdCreditCardBean cardInfoBean;

    private static SpecialCarCreditCardBindManager instance;

    /**
     * Registers with both the lifecycle keeper and EventManager once per created instance, so that
     * onEvent and onDestroy reach it.
     */
    public static SpecialCarCreditCardBindManager getInstance() {
        if (instance == null) {
            instance = new SpecialCarCreditCardBindManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
            EventManager.register(instance);
        }
        return instance;
    }

    @Override
    public void onInit(Context context) {

    }

    /**
     * On logout the account state is cleared, so the next account starts with no selected bank
     * or card info.
     */
    public void onEvent(AccountLogoutEvent event){
        // Only memory is cleared here; preferences keep the bank list, so the next getBanks call
        // returns the persisted list again.
        banks = null;
        selectedBank = null;
        cardInfoBean = null;
    }

    @Override
    public void onDestroy() {
        // Unregisters this object and clears the reference only if it still points here.
        EventManager.unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 加载银行列表对话框
     *
     * @param url
     */
    public void loadBanksAndShowDialog(final KDBasePublishFragment fragment, String url) {
        // While the fragment is finishing, nothing is shown and no request is sent.
        if (fragment != null && !fragment.isFinishing()) {

            final CustomSupportBanksDialog dialog = new CustomSupportBanksDialog(fragment.getActivity());
            List<BankBean> banks = getBanks();
            // With no cached banks, a progress spinner runs until the reply. Otherwise the dialog
            // opens at once with the cached list and is refreshed when the reply arrives.
            if (banks == null || banks.isEmpty()) {
                fragment.showProgressDialog("");
            } else {
                dialog.showBankList(banks);
            }

            CreditCardBanksRequest request = new CreditCardBanksRequest();
            UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            // The request is tied to the current user's pid.
            request.setUid(userSession.getUser().getPid());

            KDHttpManager kdHttpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            kdHttpManager.send(url, request, new KDHttpManager.KDHttpListener<ClientCreditCardBindableBankResponse>() {

                        @Override
                        public void onResult(ClientCreditCardBindableBankResponse data) {
                            if (fragment == null || fragment.isFinishing() || data == null || data.getResult() == null
                                    || data.getCode() != 0) {
                                fragment.dismissProgressDialog();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                fragment.dismissProgressDialog();
                                // A dialog already showing cached banks is refreshed in place;
                                // otherwise the list is shown now for the first time.
                                if (dialog.isShowing()) {
                                    dialog.refreshBankList(data.getResult().getBanks());
                                } else {
                                    dialog.dismiss();
                                    dialog.showBankList(data.getResult().getBanks());
                                }
                                // The fresh list goes through setBanks, so later dialogs and
                                // getBanks calls get it from both memory and preferences.
                                setBanks(data.getResult().getBanks());
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            // Only the spinner is dismissed; a dialog already showing cached banks
                            // stays open.
                            fragment.dismissProgressDialog();
                        }
                    },
                    ClientCreditCardBindableBankResponse.class);

        }
    }

    public List<BankBean> getBanks() {
        if (banks == null || banks.isEmpty()) {
            KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            banks = preferenceManager.getKDPereferenceSpecialCar().getSupportCreditCardBanks();
        }
        return banks;
    }

    /**
     * Writes the same list to memory and to preferences together.
     */
    public void setBanks(List<BankBean> banks) {
        this.banks = banks;
        KDPreferenceManager preferenceManager = BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        preferenceManager.getKDPereferenceSpecialCar().setSupportCreditCardBanks(banks);
    }

    public BankBean getSelectedBank() {
        return selectedBank;
    }

    public void setSelectedBank(BankBean selectedBank) {
        this.selectedBank = selectedBank;
    }

    public KdCreditCardBean getCardInfoBean() {
        return cardInfoBean;
    }

    public void setCardInfoBean(KdCreditCardBean cardInfoBean) {
        this.cardInfoBean = cardInfoBean;
    }
}
