package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.Context;
import android.view.View;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.domain.UserInfo;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientEntranceConfigResponse;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.lordedor.dfcar.web.bean.response.kd.DFHomeEntranceConfigResp;
import com.lordedor.dfcar.web.bean.response.kd.EntranceConfigResponse;
import com.lordedor.dfcar.web.bean.response.kd.OrderRelatedEntranceConfigResp;

import java.util.List;

/**
 * Handles the entrance-config response. Every path that does not reach a positive voucher amount
 * resets the voucher guide with 0 and no listener.
 */
class PublishHomepageFragment$10 extends TaxiHandler {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$10(final PublishHomepageFragment fragment, final Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(int  flag, int code, String method, Object response) {
        if (flag == -1) {
            this.fragment.voucherGuide.update(0, null);
        } else if (code == 0) {
            // A response that arrives after the fragment is detached only resets the voucher guide
            // and touches no views.
            if (!this.fragment.isAdded()) {
                this.fragment.voucherGuide.update(0, null);
                return;
            }
            final UserInfo info = App.getInstance().getUserInfo();
            if (info != null) {
                if (code == 0) {
                    final EntranceConfigResponse entranceConfigResponse = ((ClientEntranceConfigResponse) response).getResult();
                    if (entranceConfigResponse != null) {
                        boolean specialCarHomeShowing = entranceConfigResponse.getHome_ctl();
                        if (specialCarHomeShowing) {
                            this.fragment.orderTypeTransferView.setVisibility(View.VISIBLE);
                            this.fragment.showSpecialCarEntrance();
                            this.fragment.requestGlobalConfig(info.getPid());
                            this.fragment.requestSpecialCarUserInfo();

                            // Only the first enabled response requests nearby special cars. Later
                            // responses skip the request while the flag stays set.
                            if (!this.fragment.specialCarNearbyRequested) {
                                this.fragment.specialCarNearbyRequested = true;
                                this.fragment.requestNearbySpecialCars(this.fragment.locationProxy.getLastLatLng().getLatitude(), this.fragment.locationProxy.getLastLatLng().getLongitude());
                            }

                        }

                        OrderRelatedEntranceConfigResp rOrderInfo = entranceConfigResponse.getRorder_ctl();
                        OrderRelatedEntranceConfigResp sOrderInfo = entranceConfigResponse.getAorder_ctl();
                        List<DFHomeEntranceConfigResp> homeEntranceConfigs = entranceConfigResponse.getDfHomeEntranceConfigResp();

                        // The config goes to both the in-memory cache and preferences. The enabled
                        // flag is written even when false, so a disabled entrance overwrites an
                        // earlier enabled one.
                        SpecialCarCache.getInstance().setHomeEntranceEnabled(specialCarHomeShowing);
                        SpecialCarCache.getInstance().setRorderConfig(rOrderInfo);
                        SpecialCarCache.getInstance().setAorderConfig(sOrderInfo);
                        SpecialCarCache.getInstance().setHomeEntranceConfigs(homeEntranceConfigs);

                        KDPreferenceManager.getSpecialCarPreferences().setHomeEntranceEnabled(specialCarHomeShowing);
                        KDPreferenceManager.getSpecialCarPreferences().setRedirectTime(entranceConfigResponse.getRedirect_time());

                        int voucherAmount = entranceConfigResponse.getVoucher_guide_money();

                        // Only a positive amount passes the fragment to the voucher guide. Zero or
                        // a negative amount resets it.
                        if (voucherAmount > 0) {
                            this.fragment.voucherGuide.update(voucherAmount, this.fragment);
                        } else {
                            this.fragment.voucherGuide.update(0, null);
                        }
                    } else {
                        this.fragment.voucherGuide.update(0, null);
                    }
                }
            } else {
                this.fragment.voucherGuide.update(0, null);
            }
        } else {
            this.fragment.voucherGuide.update(0, null);
        }
    }
}
