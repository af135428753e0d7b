/*
 * Turns a press-and-hold on the record button into a voice message. A press starts a 60-second
 * RecordCount, whose constructor shows the speaking animation and starts an AmrRecord. A release,
 * a cancel or the countdown's end calls recordFinish. Recordings of at least 500 ms go to the chat
 * callback as ContentValues; shorter ones only raise a toast. mAmrRecord is shared by the touch
 * handler and the timer and is cleared after each finish, so whichever finishing call comes second
 * returns early.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.callback.ChatActionCallback;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.ChatWaitActivity;
import com.selnoren.taxi.passenger.audio.AmrRecord;
import com.selnoren.taxi.util.ToastUtil;
import com.gardevia.android.Gardevia;

public class VoiceActionHelper implements View.OnTouchListener {

    private RelativeLayout mView;
    private RelativeLayout mRecordBtn;
    private TextView mTip;
    private Vibrator vibrator;

    private Context context;

    private RelativeLayout mSpeakWrapper;
    private ImageView mSpeak;
    private AmrRecord mAmrRecord;

    private RecordCount recordCount;
    private ChatActionCallback callback;

    /**
     * setCallback must be called before the first touch, because onTouch and recordFinish call
     * callback without a null check.
     */
    public VoiceActionHelper(RelativeLayout mView, RelativeLayout mSpeakWrapper) {
        this.mView = mView;
        this.mSpeakWrapper = mSpeakWrapper;
        mSpeak = (ImageView) mSpeakWrapper.findViewById(R.id.speak_view);

        mRecordBtn = (RelativeLayout) mView.findViewById(R.id.record_container);
        mRecordBtn.setOnTouchListener(this);
        mTip = (TextView) mView.findViewById(R.id.record_tip);
        mTip.setText(R.string.hold_to_talk);
        vibrator = (Vibrator) mView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Pattern {0, 100} with repeat -1 buzzes once for 100 ms with no delay.
            vibrator.vibrate(new long[]{0, 100}, -1);
            callback.stopVoice();
            // 倒计时，判断是否录音超时
            recordCount = new RecordCount(60000, 1000);
            recordCount.start();
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            recordCount.cancel();
            recordFinish();
            // Dropping the finished timer means the next ACTION_DOWN always builds a fresh
            // RecordCount, and so a fresh recording.
            recordCount = null;
            return true;
        }
        // Other actions, such as ACTION_MOVE, are not consumed.
        return false;
    }

    /**
     * Can be reached twice for one press, from onFinish and then from ACTION_UP. The guard makes
     * the second call a no-op, since the first call nulls mAmrRecord.
     */
    private synchronized void recordFinish() {
        if (null == mAmrRecord || !mAmrRecord.isRecording()) {
            return;
        }
        mSpeakWrapper.setVisibility(View.GONE);
        ((AnimationDrawable) mSpeak.getBackground()).stop();
        mTip.setText(R.string.hold_to_talk);
        mRecordBtn.setBackgroundResource(R.drawable.hold_to_talk_off);
        mAmrRecord.setRecording(false);
        long timelen = mAmrRecord.getRecordDuration();
        // Anything under half a second is discarded rather than sent.
        if (timelen >= 500) {
            // context is set only through setContext; while it is null, instanceof is false and no
            // event is logged.
            if (context instanceof ChatWaitActivity) {
                Gardevia.onEvent("SendVoice");
            }
            ContentValues values = new ContentValues();
            values.put("type", 2);
            values.put("content", mAmrRecord.getFilePath());
            // Rounds up to whole seconds as a double: 1200 ms gives 1.2, then 2.0.
            values.put("voice_len", Math.ceil((double) timelen / 1000));
            callback.saveMessage(values);
        } else {
            ToastUtil.show(mView.getContext(), R.string.voiceactionhelper_voice_too_short);
        }
        mAmrRecord = null;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }

    public void setCallback(ChatActionCallback callback) {
        this.callback = callback;
    }

    public ChatActionCallback getCallback() {
        return callback;
    }

    /**
     * Used only by the ChatWaitActivity check in recordFinish.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A timer whose construction starts recording and whose expiry ends it.
     */
    class RecordCount extends CountDownTimer {
        public RecordCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            // The constructor does the UI switch and starts the recorder, so every new RecordCount
            // begins a new recording.
            // The chat callback has one hook for the press, stopVoice, called from onTouch.
            // Start to record voice
            mSpeakWrapper.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mSpeak.getBackground()).start();
            mTip.setText(R.string.voiceactionhelper_finish);
            mRecordBtn.setBackgroundResource(R.drawable.hold_to_talk_on);
            mAmrRecord = new AmrRecord(mView.getContext());
            mAmrRecord.setRecording(true);
            mAmrRecord.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Ends the recording at the time limit even while the finger is still down; the later
            // release then finds nothing to finish.
            recordFinish();
        }
    }

}
