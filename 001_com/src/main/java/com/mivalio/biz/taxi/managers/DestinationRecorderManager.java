/*
 * Records one AMR voice clip into a new timestamped file under the local-storage sound temp
 * directory. start creates the file, starts the recorder and a 16-second countdown that reports
 * the remaining time through the listener every second. stop, whether it is called by the user or
 * by the countdown's finish, ends the recording and reports either too-short or saved with the
 * file path. An atomic flag makes repeated start or stop calls no-ops until the opposite call has
 * run.
 */
package com.mivalio.biz.taxi.managers;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.AMRRecorder;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.log.PLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 乘客录音保存Manager
 */
public class DestinationRecorderManager {

    /**
     * A recording whose elapsed time is at or below this value is reported as too short.
     */
    private static final long MIN_DURATION_MS = TimeUnit.SECONDS.toMillis(2);
    private static final long MAX_DURATION_MS = TimeUnit.SECONDS.toMillis(16);

    private onDestinationRecordListener listener;

    public void setOnDestinationRecordListener(onDestinationRecordListener listener){
        this.listener = listener;
    }

    /**
     * The countdown length sets the longest clip, and when it finishes it ends the recording
     * through stop.
     */
    private CountDownTimer timer = new CountDownTimer(MAX_DURATION_MS, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            PLog.logDebug("morning", "onTick time is == " + millisUntilFinished);
            if (listener != null) {
                listener.onProgress(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            stop();
        }
    };
    private long startTime;
    private String filePath;
    private AMRRecorder recorder = new AMRRecorder();
    /**
     * True from a successful start until stop, or until file creation fails. It guards both
     * methods through compareAndSet.
     */
    private AtomicBoolean recording = new AtomicBoolean(false);

    public void start() {

        // Only the call that flips the flag from false to true starts a recording, so a second
        // start while recording does nothing.
        if (recording.compareAndSet(false, true)) {
            filePath = ((LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE")).getSndTempRootPath()
                    + File.separator + System.currentTimeMillis() + ".amr";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // The flag is reset before returning, so a later start can try again.
                recording.set(false);
                if (listener != null) {
                    listener.onRecordError();
                }
                return;
            }
            recorder.setAMRRecorderListener(new AMRRecorder.OnAMRRecorderListener() {
                @Override
                public void onRecordError() {
                    if (listener != null) {
                        listener.onRecordError();
                    }
                }
            });
            recorder.start(filePath);
            // The elapsed-realtime clock is used as the start mark; stop compares against it to
            // measure the clip length.
            startTime = SystemClock.elapsedRealtime();
            timer.start();
        }

    }

    public void stop() {
        if (recording.compareAndSet(true, false)) {
            recorder.stop();
            timer.cancel();
            // For example, stopping after 1,500 ms or exactly 2,000 ms reports too short, while
            // stopping after 2,001 ms reports the saved path.
            if (SystemClock.elapsedRealtime() - startTime <= MIN_DURATION_MS) {
                if (listener != null) {
                    listener.onRecordTooShort();
                }
            } else {
                if (listener != null) {
                    listener.onRecordSaved(filePath);
                }
            }
        }
    }



    public interface onDestinationRecordListener {
        void onProgress(long leftMs);

        void onRecordSaved(String path);
        void onRecordTooShort();
        void onRecordError();

    }
}
