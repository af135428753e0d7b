/*
 * A web view fragment that closes itself when a payment success event arrives. From onCreate to
 * onDestroy it keeps an inner subscriber registered with EventManager, which calls navigateBack on
 * each MsgFlowPaySuccessEvent. While attached it sets the window to always hide the soft keyboard
 * and resize for it; on detach it sets hidden with pan instead. createIntent passes the page
 * address to SimpleWebViewFragment through the FragmentIntent extra under the key "url".
 */
package com.mivalio.ui.taxi.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.MsgFlowPaySuccessEvent;
import com.mivalio.ui.base.fragment.FragmentIntent;

public class MeiTuanSimpleWebViewFragment extends SimpleWebViewFragment {

    private MeiTuanEventBusManager eventBusManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBusManager = new MeiTuanEventBusManager();
        // Registered here and unregistered in onDestroy, so payment events reach this fragment
        // only between those two calls.
        EventManager.register(eventBusManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unregister(eventBusManager);
    }

    /**
     * 构建FragmentIntent.
     *
     * @param url 网页url.
     * @return FragmentIntent.
     */
    public static FragmentIntent createIntent(String url) {
        FragmentIntent intent = new FragmentIntent(MeiTuanSimpleWebViewFragment.class);
        Bundle extra = new Bundle();
        // The "url" key is the one OperatingActivityWebViewFragment also uses; the extra is
        // attached to the intent rather than set as fragment arguments.
        extra.putString("url", url);
        intent.setExtra(extra);
        return intent;
    }

    @Override
    public void onAttach(Activity activity) {
        // The soft input mode is set on the activity window before super.onAttach runs.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after super.onDetach and switches the window from resize to pan while keeping the
        // keyboard hidden.
        getAttachedActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * 美团订单支付成功时关闭这个Fragment.
     */
    public class MeiTuanEventBusManager {

        /**
         * Handles each MsgFlowPaySuccessEvent delivered while the subscriber is registered.
         */
        public void onEventMainThread(MsgFlowPaySuccessEvent event) {
            navigateBack();
        }

    }

}
