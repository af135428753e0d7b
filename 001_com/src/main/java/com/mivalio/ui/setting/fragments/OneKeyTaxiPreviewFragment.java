/*
 * Lets the passenger view, edit and clear the saved home and company addresses. The addresses live
 * in OneKeyTaxiManager, and the refresh methods read them into the two rows. Each change is pushed
 * to the shared UsefulAddressesManager, which this fragment registers with at construction and
 * unregisters from in onDestroy. Editing goes through CommonAddressPickupFragment with a request
 * code, and onResult stores the returned address and saves both slots. Clearing is asynchronous: a
 * clear request shows a progress dialog, and onEventMainThread later receives an OneKeyTaxiEvent
 * whose clear type says which slot to reset locally.
 */
package com.mivalio.ui.setting.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.account.UsefulAddressesManager;
import com.mivalio.biz.domain.SupportCityEntity;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.taxi.homepage.OneKeyTaxiManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.domain.OneClickTaxiBean;
import com.mivalio.bridge.eventbus.account.OneKeyTaxiEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.CustomVerticalMenu;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用地址（家、公司）设置页面
 */
@SuppressLint("ValidFragment")
public class OneKeyTaxiPreviewFragment extends KDBasePublishFragment implements View.OnClickListener {

    /**
     * Request codes passed to startFragmentForRequest and compared in onResult; they must differ
     * so that a result reaches the right slot.
     */
    public static int requestCodeHome = 1;
    public static int requestCodeWork = 2;
    private RelativeLayout homeLayout;
    private RelativeLayout workLayout;
    private TextView workText;
    private TextView homeText;
    private ImageView backButton;
    private TextView titleText;

    /**
     * Menu with clear-home, clear-company and cancel entries; it is shown from the title-bar clear
     * item and hidden again by each of its entries.
     */
    private CustomVerticalMenu addressMenu;
    private TextView clearMenuItem;
    private TextView clearHomeText;
    private TextView clearCompanyText;
    private TextView clearCancelText;
    private View clearLine;

    /**
     * Log tag for the city lookups in onClick.
     */
    private final String tag = "OneKeyTaxiPreviewFragment";

    private UsefulAddressesManager addressManager = null;

    /**
     * Registration happens in the constructor, before any view exists, using App.getApp() and the
     * simple class name; onDestroy undoes it.
     */
    public OneKeyTaxiPreviewFragment() {
        super();
        addressManager = UsefulAddressesManager.getInstance();
        addressManager.register(App.getApp(), this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onekey_publish_set, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews();
        // initData relies on homeText and workText, which initViews must bind first.
        initData();
    }

    /**
     * 初始化view
     *
     */
    private void initViews() {
        titleText = findViewInRoot(R.id.titlebarTV);
        backButton = findViewInRoot(R.id.titlebarLeftButton);
        homeLayout = findViewInRoot(R.id.editHome);
        workLayout = findViewInRoot(R.id.editWork);
        homeText = findViewInRoot(R.id.tvHome);
        workText = findViewInRoot(R.id.tvWork);

        backButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        workLayout.setOnClickListener(this);

        addressMenu = (CustomVerticalMenu) findViewInRoot(R.id.customVerticalMenu);
        clearHomeText = (TextView) findViewInRoot(R.id.clear_home);
        clearCompanyText = (TextView) findViewInRoot(R.id.clear_company);
        clearCancelText = (TextView) findViewInRoot(R.id.clear_cancel);
        clearLine = (View) findViewInRoot(R.id.clear_line);

        //按钮
        clearMenuItem = new TextView(getActivity());
        // The clear entry is built in code as 14sp dark text and appended to the title bar's right
        // container.
        clearMenuItem.setTextColor(Color.parseColor("#282828"));
        clearMenuItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        clearMenuItem.setText(R.string.onekey_address_clear);
        LinearLayout right = (LinearLayout) findViewInRoot(R.id.titlebarRightContainerLayout);
        right.addView(clearMenuItem);
        clearMenuItem.setOnClickListener(this);
        clearHomeText.setOnClickListener(this);
        clearCompanyText.setOnClickListener(this);
        clearCancelText.setOnClickListener(this);
    }

    /**
     * 初始化数据
     *
     */
    private void initData() {
        titleText.setText(R.string.myaccount_common_address_v_3_5);
        // Fills both rows from the stored addresses when the page opens.
        refreshAddresses();
    }

    @Override
    public void onClick(View view) {
        // Both rows share one path; the clicked view is checked again below to choose the hint,
        // the prefilled address and the request code.
        if (view == homeLayout || view == workLayout) {
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            // The current city comes from the taxi city config. When it is empty, the supported
            // city cached in shared preferences is used instead.
            String city = TaxiCityConfigManager.getInstance().getCurrentCity();
            PLog.logDebug(tag, "city name --->" + city);
            if (TextUtils.isEmpty(city)) {
                KDPreferenceManager mPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                SupportCityEntity supportCityEntity = mPreferenceManager.getKDPreferenceDrive().getSupportCity();
                if (supportCityEntity != null) {
                    city = supportCityEntity.getCityName();
                    PLog.logDebug(tag, "SupportCityEntity city name --->" + city);
                }
            }
            // Navigation needs a user with a non-empty pid and a non-empty city. Otherwise a toast
            // reports that no city name was found, even when the missing part is the user.
            if (userSession != null && userSession.getUser() != null && !TextUtils.isEmpty(userSession.getUser().getPid()) && !TextUtils.isEmpty(city)) {
                FragmentIntent intent = new FragmentIntent(CommonAddressPickupFragment.class);
                // The picker receives user_id, city_name and a hint string. The current main
                // address goes under address only when the slot is already set.
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userSession.getUser().getPid());
                bundle.putString("city_name", city);
                intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in, R.anim
                        .fragment_custom_left_out));
                if (view == homeLayout) {
                    FavoriateAddress favoriateAddress = OneKeyTaxiManager.getHome();
                    if (favoriateAddress != null) {
                        bundle.putString("address", favoriateAddress.getMainAddr());
                    }
                    bundle.putString("hint", getString(R.string.one_click_call_taxi_edit_home));

                } else {
                    FavoriateAddress favoriateAddress = OneKeyTaxiManager.getWork();
                    if (favoriateAddress != null) {
                        bundle.putString("address", favoriateAddress.getMainAddr());
                    }
                    bundle.putString("hint", getString(R.string.one_click_taxi_edit_work));

                }
                intent.setExtra(bundle);
                if (view == workLayout) {
                    // The request code chosen here is what onResult uses to decide which slot the
                    // returned address fills.
                    startFragmentForRequest(intent, requestCodeWork);
                } else {
                    startFragmentForRequest(intent, requestCodeHome);
                }
            } else {
                //提示没有获取到城市名
                ToastUtils.showToast(getActivity(), getString(R.string.can_not_find_cityname));
            }

            // Reported on every row click, whether or not the picker was opened.
            GardeviaUploader.onEvent("MGb");
            KDUTManager.sendEvent("MCg");
        } else if (view == backButton) {
            navigateBack();
        }
        else if (view == clearMenuItem) {
            // clearMenuItem opens the menu; each menu entry hides it again before acting.
            addressMenu.show();
        } else if (view == clearCancelText) {
            addressMenu.hide();
        } else if (view == clearHomeText) {
            addressMenu.hide();
            FavoriateAddress home = OneKeyTaxiManager.getHome();
            if (home == null) {
                // Clearing an empty home slot only shows a toast and sends no request.
                showToast(getString(R.string.onekey_address_clear_nohome));
            } else {
                showProgressDialog(getString(R.string.default_load_text));
                // The request carries the work slot as a one-item list, null for home, and clear
                // type 1. onEventMainThread uses that type to reset home locally once the result
                // arrives.
                addressManager.clearAddress(getPid(), null, toBeans(OneKeyTaxiManager.getWork()), null, 1);
            }
        } else if (view == clearCompanyText) {
            addressMenu.hide();
            FavoriateAddress work = OneKeyTaxiManager.getWork();
            if (work == null) {
                showToast(getString(R.string.onekey_address_clear_nocompany));
            } else {
                showProgressDialog(getString(R.string.default_load_text));
                // Mirrors the home case: home goes as a list, work as null, with clear type 2.
                addressManager.clearAddress(getPid(), toBeans(OneKeyTaxiManager.getHome()), null, null, 2);
            }
        }
    }

    /**
     * Handles the result of a clear request, dismissing the progress dialog first, even for a null
     * event. On success, type 1 resets home, type 2 resets work and any other type resets both. On
     * failure nothing local changes, so a failed request leaves the address shown.
     */
    public void onEventMainThread(OneKeyTaxiEvent event) {
        dismissProgressDialog();
        if (event != null) {
            if (event.isSuccess()) {
                if (event.getClearType() == 1) {
                    ToastUtils.showToast(getActivity(), R.string.onekey_address_clear_home_success);
                    OneKeyTaxiManager.saveHome((FavoriateAddress) null);
                    refreshHomeAddress();
                } else if (event.getClearType() == 2) {
                    ToastUtils.showToast(getActivity(), R.string.onekey_address_clear_company_success);
                    OneKeyTaxiManager.saveWork(null);
                    refreshWorkAddress();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.onekey_address_clear_all_success);
                    OneKeyTaxiManager.saveHome((FavoriateAddress) null);
                    refreshHomeAddress();
                    OneKeyTaxiManager.saveWork(null);
                    refreshWorkAddress();
                }
            } else {
                ToastUtils.showToast(getActivity(), R.string.onekey_address_clear_fail);
            }
        }
    }

    private void refreshAddresses() {
        refreshHomeAddress();
        refreshWorkAddress();
    }

    /**
     * A set slot gets the edited colour, the address text and the active home icon. An empty slot
     * gets the unedited colour, the hint text and the inactive icon.
     */
    private void refreshHomeAddress() {
        FavoriateAddress addr = OneKeyTaxiManager.getHome();
        if (addr != null) {
            homeText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_edited));
            homeText.setText(addr.getMainAddr());
            Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_home_small);
            leftDrawable.setBounds(0, 0, ViewUtils.dipToPx( getAttachedActivity(), 12f), 0);
            homeText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        } else {
            homeText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_unedit));
            homeText.setText(getString(R.string.one_click_call_taxi_edit_home));
            Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_home_small_inactive);
            leftDrawable.setBounds(0, 0, ViewUtils.dipToPx( getAttachedActivity(), 12f), 0);
            homeText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }

    private void refreshWorkAddress() {
        // Same rule as refreshHomeAddress, using the work strings and icons.
        FavoriateAddress addr = OneKeyTaxiManager.getWork();
        if (addr != null) {
            workText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_edited));
            workText.setText(addr.getMainAddr());
            Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_work_small);
            leftDrawable.setBounds(0, 0, ViewUtils.dipToPx(getAttachedActivity(), 12f), 0);
            workText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

        } else {
            workText.setTextColor(getResources().getColor(R.color.one_click_call_taxi_unedit));
            workText.setText(getString(R.string.one_click_taxi_edit_work));
            Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_work_small_inactive);
            leftDrawable.setBounds(0, 0, ViewUtils.dipToPx( getAttachedActivity(), 12f), 0);
            workText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (requestCode == requestCodeHome) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //update home address
                FavoriateAddress address = (FavoriateAddress) data.getSerializableExtra("address");
                OneKeyTaxiManager.saveHome(address);
            }
            saveAddresses();
            refreshHomeAddress();
        } else if (requestCode == requestCodeWork) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //update work address
                FavoriateAddress address = (FavoriateAddress) data.getSerializableExtra("address");
                OneKeyTaxiManager.saveWork(address);
            }
            saveAddresses();
            refreshWorkAddress();
        }
    }

    /**
     * Sends both slots together: an absent slot goes as a null list, and with no user the id is an
     * empty string.
     */
    private void saveAddresses() {
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = userSession.getUser();
        String user_id = "";
        if (userInfo != null) {
            user_id = userInfo.getPid();
        }
        addressManager.saveAddresses(user_id, toBeans(OneKeyTaxiManager.getHome()), toBeans(OneKeyTaxiManager.getWork()), null);
    }

    private String getPid() {
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo info = session.getUser();
        // Returns an empty string when no user is in session.
        return info != null ? info.getPid() : "";
    }

    /**
     * Wraps one address in the list form the manager takes. A null address gives null; otherwise
     * the result is a single bean with addr from the main address, desc from the voice address,
     * and lat, lng and district copied.
     */
    private List<OneClickTaxiBean> toBeans(FavoriateAddress address) {
        List<OneClickTaxiBean> beans = null;
        if (address != null) {
            beans = new ArrayList<OneClickTaxiBean>();
            OneClickTaxiBean bean = new OneClickTaxiBean();
            bean.setAddr(address.getMainAddr());
            bean.setDesc(address.getVoiceAddr());
            bean.setLat(address.getLat());
            bean.setLng(address.getLng());
            bean.setDistrict(address.getDistrict());
            beans.add(bean);
        }
        return beans;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in the constructor.
        if (addressManager != null) {
            addressManager.unregister(App.getApp());
        }
    }

    @Override
    public boolean shouldBlockClick() {
        // While the clear menu is open, a blocked click just closes it and returns true; otherwise
        // the base class decides.
        if (addressMenu.isShow()) {
            addressMenu.hide();
            return true;
        } else {
            return super.shouldBlockClick();
        }
    }
}
