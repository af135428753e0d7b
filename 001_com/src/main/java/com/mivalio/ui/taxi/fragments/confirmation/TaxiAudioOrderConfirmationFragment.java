/*
 * Runs the confirmation step of a voice taxi order. onCreate copies the audio file, pickup
 * address, user id and city into one TaxiVoiceOrderDistributionManager. While the page is shown,
 * the tip, car-pooling and remark choices from the bottom panel are written into that same
 * manager, and the recording can be played back through the static AudioPlayer. Pressing confirm
 * adds the last known location, shows a progress dialog and submits. The outcome arrives later in
 * onEventMainThread, which closes the dialog and then either opens the wait-for-acceptance page or
 * shows a toast.
 */
package com.mivalio.ui.taxi.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.taxi.managers.TaxiVoiceOrderDistributionManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.AudioPlayer;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.taxi.TaxiVoiceDistributionEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.SlidingLayout;
import com.mivalio.ui.taxi.fragments.RemarkFragment;
import com.mivalio.ui.taxi.fragments.WaitForOrdeAcceptedFragment;
import com.mivalio.ui.taxi.widgets.common.AddPriceAndCarPoolingBottomPannel;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderBottomSupportPannel;
import com.mivalio.ui.taxi.widgets.recording.OrderPlayingView;

/**
 * 语音打车确认订单页
 */
public class TaxiAudioOrderConfirmationFragment extends KDBasePublishFragment implements AudioPlayer.AudioPlayerListener, WaitForOrderBottomSupportPannel.BottomPannelClickCallBack {
    /**
     * Path of the recorded order audio, taken from the "audio_file" argument; it is used for
     * playback and for measuring the clip's length.
     */
    private String audioFileName;
    private OrderPlayingView playingView;

    /**
     * Collects every order field until submitVoiceOrder; resetForm zeroes its tip, car-pool and
     * remark values after a successful order.
     */
    private TaxiVoiceOrderDistributionManager orderDistributionManager;

    private AddPriceAndCarPoolingBottomPannel bottomPannel;

    /**
     * Request code used for the remark page; onResult matches on it. It defaults to 1 and can be
     * replaced by the "remark_req" argument.
     */
    private int remarkRequestCode = 1;

    /**
     * 用户选择的始发地
     */
    private FavoriateAddress outsetAddress;

    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderDistributionManager = new TaxiVoiceOrderDistributionManager();

        // Each argument is optional; a missing key leaves both the field and the manager value
        // unset.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("audio_file")) {
                audioFileName = arguments.getString("audio_file");
                orderDistributionManager.setFileName(audioFileName);
            }
            if (arguments.containsKey("outset")) {
                outsetAddress = (FavoriateAddress) arguments.getSerializable("outset");
                orderDistributionManager.setFavoriateOutset(outsetAddress);
            }
            if (arguments.containsKey("user_id")) {
                userId = arguments.getString("user_id");
                orderDistributionManager.setUserId(userId);
            }
            if (arguments.containsKey("remark_req")) {
                remarkRequestCode = arguments.getInt("remark_req");
            }
        }

        String currentCity = TaxiCityConfigManager.getInstance().getCurrentCity();
        orderDistributionManager.setCityName(currentCity);

        // Registers this fragment for playback callbacks, so onPlayCompleted and onPlayStopped can
        // reset the playing view.
        AudioPlayer.setAudioPlayerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.taxi_audio_confirmation_layout, container, false);

        // The helpers wire up views from this layout; initPlayingView also measures the clip right
        // away, so audioFileName must already be set by onCreate.
        initSlidingLayout(layout);
        initConfirmButton(layout);
        initBottomPannel(layout);
        initPlayingView(layout);

        return layout;
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> nextFragmentCls) {
        super.onPaused(nextFragmentCls);
        // Playback is stopped whenever another page covers this one. The playing view stays
        // visible only when the remark page is opening over it, and onResumed shows it again in
        // every case.
        AudioPlayer.stop();
        playingView.reset();
        if (nextFragmentCls != RemarkFragment.class) {
            playingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> previousFragmentCls) {
        super.onResumed(previousFragmentCls);
        playingView.setVisibility(View.VISIBLE);
    }

    private void initBottomPannel(View layout) {
        bottomPannel = (AddPriceAndCarPoolingBottomPannel) layout.findViewById(R.id.bottom_pannel);
        // Passes this fragment as the panel callback, so tip, car-pooling and remark events land
        // in onAddPriceSelected, onCarPoolingSelected and onRemarkClicked.
        bottomPannel.showAllPannels(true, this);
    }

    /**
     * 初始化确认按钮
     *
     * @param layout
     */
    private void initConfirmButton(View layout) {
        Button confirmButton = (Button) layout.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDUTManager.sendEvent("TLb");
                submitOrder();
            }
        });
    }

    /**
     * Stops playback before sending. If no location fix exists yet, the manager keeps whatever
     * coordinate it held before. The progress dialog shown here is dismissed only in
     * onEventMainThread.
     */
    private void submitOrder() {
        AudioPlayer.stop();
        playingView.reset();

        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation lastAMapLocation = locationManager.getLastAMapLocation();
        if (lastAMapLocation != null) {
            orderDistributionManager.setCurLatLng(new KDLatLng(lastAMapLocation.getLatitude(), lastAMapLocation.getLongitude()));
        }

        showProgressDialog(getString(R.string.taxi_audio_order_confirmation_progress));

        orderDistributionManager.submitVoiceOrder();
    }

    private void initPlayingView(View layout) {
        playingView = (OrderPlayingView) layout.findViewById(R.id.playing_view);
        // The view reports play and pause taps; this fragment turns them into AudioPlayer calls on
        // audioFileName.
        playingView.setOnAudioPlayingListener(new OrderPlayingView.OnAudioPlayingListener() {
            @Override
            public void onPaused() {
                AudioPlayer.stop();
            }

            @Override
            public void onPlaying() {
                KDUTManager.sendEvent("TLc");
                AudioPlayer.play(audioFileName);
            }
        });

        showVoiceLength();
    }

    /**
     * 显示声音时长
     */
    private void showVoiceLength() {
        MediaPlayer tempPlayer = new MediaPlayer();
        try {
            tempPlayer.setDataSource(audioFileName);
            tempPlayer.prepare();
            float duration = tempPlayer.getDuration() / 1000f;
            int newDuraton = (int) Math.ceil(duration);
            if (newDuraton > 15) {
                newDuraton = 15;
            }
            playingView.setVoiceLength(newDuraton + "”");
        } catch (Exception e) {
        } finally {
            tempPlayer.release();
        }
    }

    private void initSlidingLayout(View layout) {
        KDUTManager.sendEvent("TLd");
        SlidingLayout slidingLayout = (SlidingLayout) layout.findViewById(R.id.root_layout);
        // Sliding the layout away counts as cancelling and leaves the page.
        slidingLayout.setOnSlidingLayoutCancelListener(new SlidingLayout.OnSlidingLayoutCancelListener() {
            @Override
            public void onSlidingLayoutCancel(SlidingLayout layout) {
                navigateBack();
            }
        });
    }

    /**
     * Handles the result of submitVoiceOrder. On failure it shows the server's message when there
     * is one, otherwise a generic failure string.
     */
    public void onEventMainThread(TaxiVoiceDistributionEvent event) {
        dismissProgressDialog();
        if (event.isSuccess()) {
            openWaitForAcceptFragment(event.getOrderId());
        } else {
            String errorMsg = event.getErrorMsg();
            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(errorMsg);
            } else {
                showToast(getString(R.string.taxi_audio_order_confirmation_faliure));
            }
        }
    }

    /**
     * Clears the form first, so a return to this page does not carry the previous order's extras.
     * The new order id and the pickup address go to the waiting page.
     */
    private void openWaitForAcceptFragment(String orderId) {
        resetForm();
        FragmentIntent fragmentIntent = new FragmentIntent(WaitForOrdeAcceptedFragment.class);
        Bundle extra = new Bundle();
        extra.putString("order_id", orderId);
        extra.putSerializable("outset", outsetAddress);
        fragmentIntent.setExtra(extra);
        fragmentIntent.addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startFragment(fragmentIntent);
    }

    /**
     * Clears each extra both on the panel and in the manager, so the view and the submitted values
     * stay in step.
     */
    public void resetForm() {
        bottomPannel.clearRemark();
        bottomPannel.clearCarPooling();
        orderDistributionManager.setCarPoolCount(0);

        bottomPannel.clearAddPrice();
        orderDistributionManager.setTips(0);

        orderDistributionManager.setMark("");
        orderDistributionManager.setCustomMark("");
    }

    @Override
    public void onPlayCompleted(String url) {
        // A finished clip also clears the playing flag; a stopped clip only resets the view.
        playingView.reset();
        playingView.setPlaying(false);
    }

    @Override
    public void onPlayStopped() {
        playingView.reset();
    }

    @Override
    public void onPlayStarted(String url) {

    }

    @Override
    public void onAddPriceSelected(int price) {
        orderDistributionManager.setTips(price);
    }

    @Override
    public void onCarPoolingSelected(int pooling) {
        orderDistributionManager.setCarPoolCount(pooling);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // Remark results are accepted only when the code matches remarkRequestCode and the result
        // is RESULT_OK; a cancelled remark page changes nothing.
        if (requestCode == remarkRequestCode && resultCode == Activity.RESULT_OK) {
            handleRemarkResult(data);
        }
    }

    /**
     * The panel is marked as having a remark if either text is non-empty. Both values are stored
     * in the manager as they arrive, even when they are null or empty.
     */
    public void handleRemarkResult(Intent data) {
        if(data != null) {
            String customRemark = data.getStringExtra("key_input");
            String selectedRemark = data.getStringExtra("key_remark");
            if (TextUtils.isEmpty(customRemark) && TextUtils.isEmpty(selectedRemark)) {
                bottomPannel.clearRemark();
            } else  {
                bottomPannel.setRemarkSuccess();
            }

            orderDistributionManager.setMark(selectedRemark);
            orderDistributionManager.setCustomMark(customRemark);
        }
    }

    @Override
    public void onRemarkClicked() {
        // Closes the tip and car-pooling panels before leaving. The current remarks are passed
        // along so the remark page can show them again.
        bottomPannel.setAddPricePannelClosed();
        bottomPannel.setCarPoolingPannelClosed();
        FragmentIntent fragmentIntent = new FragmentIntent(RemarkFragment.class);
        Bundle extra = new Bundle();
        extra.putBoolean("order_status", true);
        extra.putString("serverRemark", orderDistributionManager.getRemark());
        extra.putString("inputRemark", orderDistributionManager.getCustomMark());
        fragmentIntent.setExtra(extra);
        startFragmentForRequest(fragmentIntent, remarkRequestCode);
        // The analytics event is sent only when no remark has been set yet.
        if (!bottomPannel.isRemarkSuccess()) {
            KDUTManager.sendEvent("TDm");
        }
    }
}
