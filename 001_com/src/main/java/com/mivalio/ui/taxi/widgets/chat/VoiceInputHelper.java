/*
 * Turns a press-and-hold on a button into an AMR voice recording and reports each stage to an
 * OnVoiceRecordListener. Pressing down vibrates, swaps the button text and background, and builds
 * a RecordCount timer whose constructor starts the recorder. Moving up past a threshold toggles
 * the cancel zone. Releasing or a cancelled gesture stops the timer and calls finishRecording,
 * which also runs on timeout. finishRecording either hands back a TaxiTalk voice record or deletes
 * the file on a background thread.
 */
package com.mivalio.ui.taxi.widgets.chat;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.audio.AmrRecord;
import com.mivalio.bridge.db.greengen.TaxiTalk;
import com.mivalio.bridge.ut.KDUTManager;

import java.io.File;

public class VoiceInputHelper implements View.OnTouchListener {

    public interface OnVoiceRecordListener {
        public void onRecordPrepared();
        public void onRecordStart();
        public void onRecordCancel();
        public void onRecordFinish(TaxiTalk record, boolean isTimeOut);
        public void onRecordTick();
        public void onRecordTooShort();
        public void onCancelZoneEnter();
        public void onCancelZoneExit();
    }

    private OnVoiceRecordListener recordListener = null;// 录音监听器
    private boolean gestureCancelEnable = true;// 是否启用上滑取消功能
    private String pageCode;// 录音功能控件的页面code

    private int minRecordLength = 1000;// 录音最小长度，单位毫秒
    private int maxRecordLength = 60 * 1000;// 录音最大长度，单位毫秒

    private boolean wideMode = true;// 是否宽模式

    private RecordCount recordCount;

    private Context context;

    private Vibrator vibrator;

    private AmrRecord recorder;

    /**
     * Passed to each new recorder when the press starts, so it must be set before the press to
     * take effect for that recording.
     */
    private AmrRecord.OnAudioVolumnChangedListener volumeListener;
    
    public VoiceInputHelper(Context context) {
        this.context = context;

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public int getMinRecordLenth() {
        return minRecordLength;
    }

    public void setMinRecordLenth(int length) {
        minRecordLength = length;
    }

    public int getMaxRecordLenth() {
        return maxRecordLength;
    }

    public void setMaxRecordLenth(int length) {
        maxRecordLength = length;
    }

    public void setOnVoiceRecordListener(OnVoiceRecordListener onVoiceRecordListener) {
        recordListener = onVoiceRecordListener;
    }

    public boolean isWideMode() {
        return wideMode;
    }

    public void setWideMode(boolean wideMode) {
        this.wideMode = wideMode;
    }

    float startY = 0;
    boolean inCancelArea = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Each press starts outside the cancel zone, whatever the previous gesture left
                // behind.
                inCancelArea = false;
                // 设备震动，提示已开始录音
                long pattern[] = new long[] { 0, 100 };
                // The pattern means no delay, then 100 ms of vibration; -1 plays it once without
                // repeating.
                vibrator.vibrate(pattern, -1);

                // 录音前置操作
                if (recordListener != null) {
                    recordListener.onRecordStart();
                }

                // 构造定时器
                recordCount = new RecordCount(maxRecordLength, minRecordLength);
                recordCount.start();
                startY = event.getY();
                
                ((Button) v).setText(R.string.end_record);
                v.setBackgroundResource(R.drawable.taxi_chat_item_pressed);
            }
                break;
            case MotionEvent.ACTION_MOVE: {
               
                // The finger must rise more than 2.5 times its starting Y; for example, from
                // startY 40 the cancel zone begins below y = -60. Each listener call fires only
                // when the zone state changes, not on every move.
                if ((startY - event.getY()) > (startY * 2.5)) {
                    if (!inCancelArea) {
                        if (recordListener != null) {
                            recordListener.onCancelZoneEnter();
                        }
                        inCancelArea = true;
                    }
                } else {
                    if (inCancelArea) {
                        if (recordListener != null) {
                            recordListener.onCancelZoneExit();
                        }
                        inCancelArea = false;
                    }
                }
            }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away by a parent or the system ends as a slide-up cancel.
                inCancelArea = true;
            // ACTION_CANCEL falls through here after setting the cancel flag, so it stops and
            // cleans up like a release.
            case MotionEvent.ACTION_UP: {
                recordCount.cancel();
                finishRecording(false);
                ((Button) v).setText(R.string.begin_record);
                v.setBackgroundResource(R.drawable.taxi_chat_item_nomal);
                recordCount = null;
            }
                break;
        }
        return true;
    }

    class RecordCount extends CountDownTimer {
        
        /**
         * The listener hears onRecordStart first, then onRecordPrepared here, and only then does
         * the recorder start.
         */
        public RecordCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            if (recordListener != null) {
                recordListener.onRecordPrepared();
            }
            recorder = new AmrRecord(context);
            recorder.setOnAudioVolumnChangedListener(volumeListener);
            recorder.setRecordRunning(true);
            recorder.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The listener is ticked only during the last five seconds, as a countdown warning.
            if (millisUntilFinished <= 5000 && recordListener != null) {
                recordListener.onRecordTick();
            }
        }

        @Override
        public void onFinish() {
            // Timeout path: the recording is finished with isTimeOut true. The later release still
            // calls finishRecording, but by then the recorder is null and the call does nothing.
            finishRecording(true);
        }
    }

    /**
     * Synchronized, and the recorder is nulled at the end, so only the first of the timeout and
     * release calls handles a recording.
     */
    private synchronized void finishRecording(boolean isTimeOut) {

        KDUTManager.sendEvent("TGj");
        if (recorder != null && recorder.isRecordRunning()) {
            recorder.setRecordRunning(false);

            long recordTime = recorder.getTime();
            // The fixed 500 ms floor is independent of minRecordLength, which only sets the tick
            // interval.
            if (recordTime >= 500) {
                // A gesture ending in the cancel zone discards the recording only when gesture
                // cancel is enabled; otherwise it is sent as normal.
                if (inCancelArea && gestureCancelEnable) {
                    if (recordListener != null) {
                        recordListener.onRecordCancel();
                    }
                    deleteFile(recorder.getFilename());
                } else {
                    TaxiTalk record = new TaxiTalk();
                    // 语音消息
                    record.setMsgType(2);
                    record.setContent(recorder.getFilename());
                    // Length is rounded up to whole seconds, so 1200 ms becomes 2.
                    record.setVoiceLen((long) Math.ceil(recordTime / 1000.0));
                    if (recordListener != null) {
                        recordListener.onRecordFinish(record, isTimeOut);
                    }
                }
            } else {
                deleteFile(recorder.getFilename());
                if (recordListener != null) {
                    recordListener.onRecordCancel();
                    recordListener.onRecordTooShort();
                }
            }
            recorder = null;
        }
    }

    /**
     * Removes a recorded file off the calling thread; an empty path or a missing file is ignored.
     */
    class DeleteFileThread extends Thread {
        private String path;

        public DeleteFileThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    private void deleteFile(String path) {
        new DeleteFileThread(path).start();
    }

    public boolean isGestureCancelEnable() {
        return gestureCancelEnable;
    }

    public void setGestureCancelEnable(boolean gestureCancelEnable) {
        this.gestureCancelEnable = gestureCancelEnable;
    }

    public void setOnAudioVolumnChangedListener(
            AmrRecord.OnAudioVolumnChangedListener onAudioVolumnChangedListener) {
        volumeListener = onAudioVolumnChangedListener;
    }

}
