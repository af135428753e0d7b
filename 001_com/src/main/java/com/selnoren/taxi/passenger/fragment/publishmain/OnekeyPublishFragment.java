/*
 * Shows the one-key taxi screen, which has three shortcut buttons for home, work and a common
 * address. Setup registers a button_protect receiver, binds the views, shows the guide until it is
 * dismissed, loads each slot's saved bean in its own AsyncTask to colour its button, and plays a
 * staggered entrance. Tapping a slot that has a bean starts a countdown of kind 1, 2 or 3 and
 * shows that address. Tapping an empty slot opens the address picker with that slot's action
 * string, and the pick comes back through onStartShowFromNextFragment, which saves or clears the
 * slot and reloads it. When the countdown finishes, the destination goes to the fragments manager
 * if the order has a start address; otherwise a toast is shown and the fragment is popped.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.OneKeyTaxiManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.CountdownViewCake;

/**
 * 一键约车fragment
 *
 */
@SuppressLint("ValidFragment")
public class OnekeyPublishFragment extends BaseScreenFragment implements View.OnClickListener, CountdownViewCake.OnCountdownListaner {

    /**
     * Stored as true in the bundle handed to handleOneKeyTaxi, alongside the destination.
     */
    public static final String KEY_ONE_KEY_PUBLISH = "one_key_publish";

    LinearLayout buttonsLayout;
    ImageButton homeButton;
    TextView homeText;
    ImageButton workButton;
    TextView workText;
    ImageButton commonButton;
    TextView commonText;
    CountdownViewCake countdownView;
    RelativeLayout bottomLayout;
    ImageView addressIcon;
    TextView addressText;
    /**
     * Supplies the fragments and order managers; it is dereferenced without a check on clicks and
     * countdown events, so it has to be set before the user can interact.
     */
    private PublishTransactionListener publishListener;

    /**
     * Each field is written by its load task on a background thread and read on the UI thread;
     * null means the slot has no saved address, which makes its button open the picker instead of
     * starting a countdown.
     */
    OneClickTaxiBean homeTaxiBean;
    OneClickTaxiBean workTaxiBean;
    OneClickTaxiBean commonTaxiBean;

    View homeLayout;
    View workLayout;
    View commonLayout;
    private ImageView guideImage;

    public void setPublishTransactionListener(PublishTransactionListener publishListener) {
        this.publishListener = publishListener;
    }

    public OnekeyPublishFragment(FragmentManager fm, int entrance) {
        // entrance becomes the first argument of every GardeviaUploader.sendEventByType call in
        // this class.
        super(fm);
        this.entrance = entrance;
    }

    public OnekeyPublishFragment() {
        // This constructor leaves entrance at 0.
        super();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_onekey_publish;
    }
    private int entrance;

    @Override
    public void onViewCreated() {
        // This is paired with unregisterButtonProtectReceiver in onDestroy, so onViewCreated and
        // onDestroy must each run once per instance.
        registerButtonProtectReceiver();

        homeLayout = findView(R.id.home_layout);
        workLayout = findView(R.id.work_layout);
        commonLayout = findView(R.id.common_layout);
        buttonsLayout = findView(R.id.buttons_layout);
        homeButton = findView(R.id.home_btn);
        workButton = findView(R.id.work_btn);
        commonButton = findView(R.id.common_btn);
        homeText= findView(R.id.home_text);
        workText= findView(R.id.work_text);
        commonText= findView(R.id.common_text);
        homeButton.setOnClickListener(this);
        workButton.setOnClickListener(this);
        commonButton.setOnClickListener(this);
        bottomLayout = findView(R.id.bottomLayout);
        bottomLayout.setOnClickListener(this);
        addressIcon = findView(R.id.addressIcon);
        addressText = findView(R.id.address);
        countdownView = findView(R.id.countdownViewCake);
        countdownView.setOnCountdownListaner(this);
        bottomLayout.setClickable(true);
        guideImage= findView(R.id.guide_img);
        // The guide shows until its first tap, which hides it and sets the preference to true.
        if (!KDPreferenceManager.getGuidePreference().isGuideOneKeyTaxi()){
            guideImage.setVisibility(View.VISIBLE);
            guideImage.setOnClickListener(this);
        }
        // This has to come after bottomLayout is found, because updateLastTouchTime does nothing
        // while bottomLayout is null.
        updateLastTouchTime();
        refreshAddresses();

        playEntranceAnimation();
    }

    @Override
    public void onStartHideToShowPreFragment() {
    }

    private void playEntranceAnimation() {
        // The three layouts appear 300, 450 and 600 ms after setup, one after another;
        // playHideAnimation reverses the icon rotation started below.
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeLayout.setVisibility(View.VISIBLE);
                homeLayout.startAnimation(AnimationUtils.loadAnimation(getActivityContext(), R.anim.popuponebyone));
            }
        }, 300);

        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                workLayout.setVisibility(View.VISIBLE);
                workLayout.startAnimation(AnimationUtils.loadAnimation(getActivityContext(), R.anim.popuponebyone));
            }
        }, 450);
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commonLayout.setVisibility(View.VISIBLE);
                commonLayout.startAnimation(AnimationUtils.loadAnimation(getActivityContext(), R.anim.popuponebyone));
            }
        }, 600);
        Animation animation = AnimationUtils.loadAnimation(getActivityContext(), R.anim.onekeytaxi_cancle_rotate_show);
        addressIcon.startAnimation(animation);
    }

    public void refreshAddresses() {
        // The three tasks run independently, so their finishing order is not fixed.
        loadHomeTaxi();
        loadWorkTaxi();
        loadCommonTaxi();
    }

    private void loadHomeTaxi() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // A tap that arrives before this task finishes still sees the earlier value, which
                // is null on first load, and so opens the picker.
                homeTaxiBean = OneKeyTaxiManager.getFirstHomeTaxi();
                if (homeTaxiBean != null) {
                    return homeTaxiBean.getAddr();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String address) {
                // The task can outlive the fragment, and getResources needs an attached fragment,
                // so a detached fragment skips the update.
                if(!isAdded()){
                    return;
                }
                // The colour depends on the address text, not on whether the bean is null, so a
                // bean with an empty address shows as inactive but still starts a countdown.
                if (!TextUtils.isEmpty(address)) {
                    homeButton.setBackgroundResource(R.drawable.one_key_button_active_selector);
                    homeText.setTextColor(getResources().getColor(R.color.one_key_taxi_active_color));
                } else {
                    homeButton.setBackgroundResource(R.drawable.one_key_button_unactive_selector);
                    homeText.setTextColor(getResources().getColor(R.color.one_key_taxi_unactive_color));
                }
            }
        }.execute();
    }

    private void loadWorkTaxi() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                workTaxiBean = OneKeyTaxiManager.getFirstWorkTaxi();
                if (workTaxiBean != null) {
                    return workTaxiBean.getAddr();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String address) {
                if(!isAdded()){
                    return;
                }
                if (!TextUtils.isEmpty(address)) {
                    workButton.setBackgroundResource(R.drawable.one_key_button_active_selector);
                    workText.setTextColor(getResources().getColor(R.color.one_key_taxi_active_color));
                } else {
                    workButton.setBackgroundResource(R.drawable.one_key_button_unactive_selector);
                    workText.setTextColor(getResources().getColor(R.color.one_key_taxi_unactive_color));
                }
            }
        }.execute();
    }

    private void loadCommonTaxi() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                commonTaxiBean = OneKeyTaxiManager.getFirstFreqTaxi();
                if (commonTaxiBean != null) {
                    return commonTaxiBean.getAddr();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String address) {
                if(!isAdded()){
                    return;
                }
                if (!TextUtils.isEmpty(address)) {
                    commonButton.setBackgroundResource(R.drawable.one_key_button_active_selector);
                    commonText.setTextColor(getResources().getColor(R.color.one_key_taxi_active_color));
                } else {
                    commonButton.setBackgroundResource(R.drawable.one_key_button_unactive_selector);
                    commonText.setTextColor(getResources().getColor(R.color.one_key_taxi_unactive_color));
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Every branch, including cancel and the guide, runs only when isDebouncedClick(v, 1000)
        // returns true.
        if (isDebouncedClick(v, 1000)) {
            if (v == homeButton) {
                KDUTManager.trackEvent("HBa");
                GardeviaUtil.recordPair("N", "a");
                GardeviaUploader.sendEventByType(entrance, "TLa", "BTa");
                if (homeTaxiBean != null) {
                    // The kind passed here (1 home, 2 work, 3 common) is read back by
                    // showCountdownState and given to onCountdownFinish, so it has to match their
                    // switches.
                    countdownView.startCountdown(1);
                    showCountdownState();
                } else {
                    // This action string comes back as the bundle's "action" in
                    // onStartShowFromNextFragment, where it picks which slot is saved.
                    publishListener.getPublishFragmentsManager().showPickCommonAddressDirect("com.selnoren.taxi.passenger.activity.HOME");
                }
            } else if (v == workButton) {
                KDUTManager.trackEvent("HBb");
                GardeviaUtil.recordPair("N", "b");
                GardeviaUploader.sendEventByType(entrance, "TLb", "BTb");
                if (workTaxiBean != null) {
                    countdownView.startCountdown(2);
                    showCountdownState();
                } else {
                    publishListener.getPublishFragmentsManager().showPickCommonAddressDirect("com.selnoren.taxi.passenger.activity.WORK");
                }
            } else if (v == commonButton) {
                KDUTManager.trackEvent("HBc");
                GardeviaUtil.recordPair("N", "c");
                GardeviaUploader.sendEventByType(entrance, "TLc", "BTc");
                if (commonTaxiBean != null) {
                    countdownView.startCountdown(3);
                    showCountdownState();
                } else {
                    publishListener.getPublishFragmentsManager().showPickCommonAddressDirect("com.selnoren.taxi.passenger.activity.COMMON");
                }
            } else if (v == bottomLayout) {
                // Cancelling is possible only while no countdown is running, because
                // showCountdownState makes bottomLayout unclickable.
                cancelAndExit();
            } else if (v==guideImage){
                guideImage.setVisibility(View.GONE);
                KDPreferenceManager.getGuidePreference().setGuideOneKeyTaxi(true);
            }
        }
    }

    private void showCountdownState() {
        buttonsLayout.setVisibility(View.GONE);
        addressText.setVisibility(View.VISIBLE);
        // The kind is read from countdownView, so this must follow startCountdown; onClick starts
        // a countdown only when that kind's bean is non-null, so getAddr is safe to call here.
        switch (countdownView.getCountDownKind()) {
            case 1:
                addressIcon.setImageResource(R.drawable.icon_home_small);
                addressText.setText(homeTaxiBean.getAddr());
                break;
            case 2:
                addressIcon.setImageResource(R.drawable.icon_work_small);
                addressText.setText(workTaxiBean.getAddr());
                break;
            case 3:
                addressIcon.setImageResource(R.drawable.icon_other_small);
                addressText.setText(commonTaxiBean.getAddr());
                break;
        }
        // Kept unclickable until onCountdownCancle, so a tap cannot pop the fragment
        // mid-countdown.
        bottomLayout.setClickable(false);

    }

    @Override
    public void onCountdownFinish(int kind) {
        // A one-key order needs the current order's start address; if it is empty, a toast is
        // shown and the screen is popped instead.
        if (!TextUtils.isEmpty(publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().getFrom())) {
            OneClickTaxiBean oneBean;
            // Any kind other than 1 or 2 falls through to the common bean.
            if (kind == 1) {
                oneBean = homeTaxiBean;
            } else if (kind == 2) {
                oneBean = workTaxiBean;
            } else {
                oneBean = commonTaxiBean;
            }

            // The destination is the bean's address and coordinates, sent along with the one-key
            // flag and two more flags set to true.
            Bundle bundle = new Bundle();
            bundle.putBoolean(KEY_ONE_KEY_PUBLISH, true);
            bundle.putString("des", oneBean.getAddr());
            bundle.putDouble("lat", oneBean.getLat());
            bundle.putDouble("lng", oneBean.getLng());
            bundle.putBoolean("un_locate_from_next", true);
            bundle.putBoolean("from_sp_roustinto", true);
            publishListener.getPublishFragmentsManager().handleOneKeyTaxi(bundle);
        } else {
            ToastUtils.showToast(getActivityContext(), R.string.alert_edit_voice_order_widthout_pos);
            publishListener.getPublishFragmentsManager().popFragment();
        }
    }

    @Override
    public void onCountdownCancle() {
        // Restores the buttons and cancel icon hidden by showCountdownState, and logs the cancel
        // as pair N/d.
        GardeviaUtil.recordPair("N", "d");
        GardeviaUploader.sendEventByType(entrance, "TLd", "BTd");
        buttonsLayout.setVisibility(View.VISIBLE);
        addressText.setVisibility(View.GONE);
        addressIcon.setImageResource(R.drawable.home_icon_cancel);
        bottomLayout.setClickable(true);
    }

    @Override
    public void onStartShowFromNextFragment(Bundle bundle) {
        // A null bundle or an unknown action changes nothing.
        if (bundle != null) {
            String action = bundle.getString("action");
            if ("com.selnoren.taxi.passenger.activity.HOME".equals(action)) {
                // If delete is true, the slot is cleared; otherwise name becomes the address,
                // address becomes the description, and missing coordinates read as 0.0.
                if (bundle.getBoolean("delete")) {
                    OneKeyTaxiManager.saveHomeTaxi((OneClickTaxiBean) null);
                } else {
                    OneClickTaxiBean homeTaxi = new OneClickTaxiBean();
                    homeTaxi.setAddr(bundle.getString("name"));
                    homeTaxi.setDesc(bundle.getString("address"));
                    homeTaxi.setLat(bundle.getDouble("lat"));
                    homeTaxi.setLng(bundle.getDouble("lng"));
                    OneKeyTaxiManager.saveHomeTaxi(homeTaxi);
                }
                // After saving, the request runs with the UI handler and only this slot's button
                // is reloaded.
                OneKeyTaxiManager.requestOneKeyTaxi(getUiHandler());
                loadHomeTaxi();
            } else if ("com.selnoren.taxi.passenger.activity.WORK".equals(action)) {
                if (bundle.getBoolean("delete")) {
                    OneKeyTaxiManager.saveWorkTaxi((OneClickTaxiBean) null);
                } else {
                    OneClickTaxiBean workTaxi = new OneClickTaxiBean();
                    workTaxi.setAddr(bundle.getString("name"));
                    workTaxi.setDesc(bundle.getString("address"));
                    workTaxi.setLat(bundle.getDouble("lat"));
                    workTaxi.setLng(bundle.getDouble("lng"));
                    OneKeyTaxiManager.saveWorkTaxi(workTaxi);
                }
                OneKeyTaxiManager.requestOneKeyTaxi(getUiHandler());
                loadWorkTaxi();
            } else if ("com.selnoren.taxi.passenger.activity.COMMON".equals(action)) {
                if (bundle.getBoolean("delete")) {
                    OneKeyTaxiManager.saveFreqTaxi((OneClickTaxiBean) null);
                } else {
                    OneClickTaxiBean FreqTaxi = new OneClickTaxiBean();
                    FreqTaxi.setAddr(bundle.getString("name"));
                    FreqTaxi.setDesc(bundle.getString("address"));
                    FreqTaxi.setLat(bundle.getDouble("lat"));
                    FreqTaxi.setLng(bundle.getDouble("lng"));
                    OneKeyTaxiManager.saveFreqTaxi(FreqTaxi);
                }
                OneKeyTaxiManager.requestOneKeyTaxi(getUiHandler());
                loadCommonTaxi();
            }
        }
    }

    private void cancelAndExit() {
        // The hide rotation starts just before the pop.
        playHideAnimation();
        publishListener.getPublishFragmentsManager().popFragment();
    }

    private void playHideAnimation() {
        Animation animation = AnimationUtils.loadAnimation(App.getInstance().getApplicationContext(), R.anim.onekeytaxi_cancle_rotate_hide);
        addressIcon.startAnimation(animation);
    }

    @Override
    public boolean onKeyBackPress() {
        // The parent handles back first; only if it declines does the screen cancel and exit, and
        // true is always returned so the press is consumed.
        if (!super.onKeyBackPress()) {
            cancelAndExit();
        }
        return true;
    }


    public void updateLastTouchTime() {
        if (bottomLayout != null) {
            // The uptime in ms, which leaves out deep sleep, is stored as a tag on bottomLayout
            // under key R.string.about_us.
            bottomLayout.setTag(R.string.about_us, SystemClock.uptimeMillis());
        }
    }


    public void registerButtonProtectReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("button_protect");
        BroadcastUtil.registerReceiver(getActivityContext(), broadcastReceiver, filter);
    }

    public void unregisterButtonProtectReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must not run twice.
        getActivityContext().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        unregisterButtonProtectReceiver();
        super.onDestroy();
    }

    /**
     * Only the button_protect action refreshes the stored touch time; other actions are ignored.
     */
    BroadcastReceiver broadcastReceiver = new BaseBroadcastReceiver() {

        @Override
        public void onValidReceive(Context context, Intent intent) {
            if ("button_protect".equals(intent.getAction())) {
                updateLastTouchTime();
            }
        }
    };

}
