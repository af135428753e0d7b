/*
 * Provides an embedded confirmation panel for a voice order while an order is being changed, built
 * on the timely-order layout. newInstance packs the user, city, pickup, audio path, current
 * location and remark request code into arguments, and onCreate loads them into a private
 * TaxiVoiceOrderDistributionManager. The view locks the pickup and destination rows and puts a
 * voice play/stop toggle where the destination would be; the bottom panel's tip, car-pooling and
 * remark choices update the manager. An order is sent either by the confirm button, limited by
 * canHandleView to one press per 500, or when the host calls submit().
 */
package com.mivalio.ui.taxi.fragments.confirmation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.managers.TaxiVoiceOrderDistributionManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.AudioPlayer;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.confirmation.KDConfirmInnerFragment;
import com.mivalio.ui.taxi.fragments.RemarkFragment;
import com.mivalio.ui.taxi.widgets.common.AddPriceAndCarPoolingBottomPannel;
import com.mivalio.ui.taxi.widgets.common.WaitForOrderBottomSupportPannel;

public class TaxiAudioWaitChangeInfoFragment extends KDConfirmInnerFragment
        implements WaitForOrderBottomSupportPannel.BottomPannelClickCallBack {
    private FavoriateAddress outsetAddress;

    private String userId;
    private String cityName;
    /**
     * 用于上传语音单
     */
    private TaxiVoiceOrderDistributionManager orderDistributionManager = new TaxiVoiceOrderDistributionManager();

    private Button confirmButton;
    private RelativeLayout outsetLayout;
    private CheckBox outsetView;
    private RelativeLayout destinationLayout;
    private CheckBox destinationView;

    private TextView transferGuideTextView;
    private boolean isTransferGuideShown;

    private AddPriceAndCarPoolingBottomPannel bottomPannel;

    private FavoriateAddress curLocAddress;
    /**
     * Request code for the remark page, defaulting to 4; onResult keeps it apart from the fixed
     * code 3 used for user-id results.
     */
    private int remarkRequestCode = 4;

    /**
     * Default confirm action. canHandleView(v, 500) drops presses that come too quickly, so fast
     * repeated taps do not submit twice.
     */
    private View.OnClickListener submitButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canHandleView(v, 500)){
                submitOrder();
            }
        }
    };

    private String audioPath;
    private ImageView startIcon;
    private ImageView stopIcon;

    /**
     * Keeps the play/stop icons in step with the player: a stopped or finished clip shows the
     * start icon again.
     */
    private AudioPlayer.AudioPlayerListener playerListener = new AudioPlayer.AudioPlayerListener() {
        @Override
        public void onPlayStopped() {
            startIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
        }

        @Override
        public void onPlayCompleted(String url) {
            startIcon.setVisibility(View.VISIBLE);
            stopIcon.setVisibility(View.GONE);
        }

        @Override
        public void onPlayStarted(String url) {

        }
    };

    /**
     * The listener is attached in onCreateView, so a replacement takes effect only if it is set
     * before the view is created.
     */
    public void setOnSubmitButtonListener(View.OnClickListener listener) {
        submitButtonListener = listener;
    }

    public static TaxiAudioWaitChangeInfoFragment newInstance(String userId, String cityName, FavoriateAddress outset, String sendPath, FavoriateAddress curLocAddress, int remarkRequestCode) {
        TaxiAudioWaitChangeInfoFragment fragment = new TaxiAudioWaitChangeInfoFragment();
        Bundle extra = new Bundle();
        extra.putString("user_id", userId);
        extra.putString("city_name", cityName);
        extra.putSerializable("outset", outset);
        extra.putSerializable("sendpath", sendPath);
        extra.putSerializable("cur_loc", curLocAddress);
        // Stored with putSerializable; onCreate reads it back with getInt.
        extra.putSerializable("remark_req", remarkRequestCode);
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        if (extra != null) {
            if (extra.containsKey("sendpath")) {
                audioPath = extra.getString("sendpath");
                orderDistributionManager.setFileName(audioPath);
            }
            if (extra.containsKey("user_id")) {
                userId = extra.getString("user_id");
                orderDistributionManager.setUserId(userId);
            }
            if (extra.containsKey("city_name")) {
                cityName = extra.getString("city_name");
                orderDistributionManager.setCityName(cityName);
            }
            // userId was read in the branch above, so the pickup address gets this user's id
            // before it is handed to the manager.
            if (extra.containsKey("outset")) {
                outsetAddress = (FavoriateAddress) extra.getSerializable("outset");
                if (outsetAddress != null) {
                    outsetAddress.setUserId(userId);
                }
                orderDistributionManager.setFavoriateOutset(outsetAddress);
            }
            if (extra.containsKey("cur_loc")) {
                curLocAddress = (FavoriateAddress) extra.getSerializable("cur_loc");
            }
            if (extra.containsKey("remark_req")) {
                remarkRequestCode = extra.getInt("remark_req");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.taxi_timely_order_info_confirm_layout, container, false);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(submitButtonListener);
        outsetLayout = (RelativeLayout) rootView.findViewById(R.id.outset_layout);
        // The pickup and destination rows are shown but disabled, and their "more" indicators are
        // hidden, so they cannot be edited here.
        outsetLayout.setEnabled(false);
        View highwayFrame = rootView.findViewById(R.id.outset_more_begin);
        highwayFrame.setVisibility(View.INVISIBLE);
        outsetView = (CheckBox) rootView.findViewById(R.id.outset_view);
        if (outsetAddress != null) {
            outsetView.setChecked(true);
            outsetView.setText(outsetAddress.getMainAddr());
        }
        destinationLayout = (RelativeLayout) rootView.findViewById(R.id.destination_layout);
        destinationLayout.setEnabled(false);
        View frame = rootView.findViewById(R.id.destination_more);
        frame.setVisibility(View.INVISIBLE);
        destinationView = (CheckBox) rootView.findViewById(R.id.destination_view);
        destinationView.setVisibility(View.GONE);

        startIcon = (ImageView) rootView.findViewById(R.id.start);
        stopIcon = (ImageView) rootView.findViewById(R.id.stop);

        View transferGuideContainer = rootView.findViewById(R.id.tranfer_guide_textview);
        transferGuideContainer.setVisibility(View.VISIBLE);

        View voicePlayer = rootView.findViewById(R.id.destination_voice);
        voicePlayer.setVisibility(View.VISIBLE);
        voicePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback of this order's clip. Before each play it registers
                // playerListener again, so the icon callbacks reach this fragment.
                if (!AudioPlayer.isPlayingUrl(audioPath)) {
                    AudioPlayer.setAudioPlayerListener(playerListener);
                    startIcon.setVisibility(View.GONE);
                    stopIcon.setVisibility(View.VISIBLE);
                    AudioPlayer.play(audioPath);
                } else {
                    startIcon.setVisibility(View.VISIBLE);
                    stopIcon.setVisibility(View.GONE);
                    AudioPlayer.stop();
                }
            }
        });

        bottomPannel = (AddPriceAndCarPoolingBottomPannel) rootView.findViewById(R.id.bottom_pannel);
        // Passes this fragment as the panel callback, so tip, car-pooling and remark choices land
        // in the overrides below.
        bottomPannel.showAllPannels(true, this);

        if (isTransferGuideShown) {
            transferGuideTextView = (TextView) rootView.findViewById(R.id.tranfer_guide_textview);
            transferGuideTextView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Only acts when this fragment's clip is playing. The listener is cleared before stop so
        // the stop callback does not touch icon views that are being torn down.
        if (AudioPlayer.isPlayingUrl(audioPath)) {
            AudioPlayer.setAudioPlayerListener(null);
            AudioPlayer.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // Request code 3 returns a user id. It replaces both the field and the manager's value,
        // but only on RESULT_OK with a "user_id" extra present.
        if (requestCode == 3) {
            if(resultCode == Activity.RESULT_OK && data != null && data.hasExtra("user_id")){
                userId = data.getStringExtra("user_id");
                orderDistributionManager.setUserId(userId);
            }
        } else if (requestCode == remarkRequestCode && resultCode == Activity.RESULT_OK) {
            handleRemarkResult(data);
        }
    }

    /**
     * Marks a remark when either text is non-empty, otherwise clears it. Both values go to the
     * manager unchanged, null included.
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

    /**
     * Stops playback, adds the last location fix when one exists (otherwise the manager's earlier
     * coordinate stays), shows a progress dialog and sends the voice order.
     */
    private void submitOrder() {
        AudioPlayer.stop();
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation lastAMapLocation = locationManager.getLastAMapLocation();
        if (lastAMapLocation != null) {
            orderDistributionManager.setCurLatLng(new KDLatLng(lastAMapLocation.getLatitude(), lastAMapLocation.getLongitude()));
        }
        showProgressDialog(getString(R.string.taxi_audio_order_confirmation_progress));
        orderDistributionManager.submitVoiceOrder();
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
    public void onRemarkClicked() {
        // Closes the other two panels and opens the remark page with the remarks already chosen,
        // so they can be edited.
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

    /**
     * Lets the host send the order without going through the confirm button or its 500 press
     * throttle.
     */
    public void submit() {
        submitOrder();
    }
}
