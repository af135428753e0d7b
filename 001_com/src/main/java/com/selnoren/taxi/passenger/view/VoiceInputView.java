/*
 * A press-and-hold voice recorder. ACTION_DOWN sends analytics events, vibrates, and creates a
 * RecordCount, whose constructor starts a new AmrRecord. ACTION_MOVE toggles a cancel state as the
 * finger slides far enough up and back down. The recording ends either on ACTION_UP or
 * ACTION_CANCEL, or when the timer runs out after maxRecordLenth. Both paths call the synchronized
 * recordFinish, which only acts while a recording is active. It clears mAmrRecord, so the second
 * call does nothing. A recording is sent to the listener as ContentValues unless it was cancelled
 * by the gesture or was shorter than 500 ms; in those cases its file is deleted on a background
 * thread.
 */
package com.selnoren.taxi.passenger.view;

import android.content.ContentValues;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.audio.AmrRecord;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;

import java.io.File;

public class VoiceInputView extends LinearLayout implements View.OnTouchListener {
	private ImageView btn_voice;
	private Vibrator vibrator;
	private AmrRecord mAmrRecord;
	private AmrRecord.OnAudioVolumnChangedListener audioListener;
	private RecordCount rc;
	private String pageCode;   //用于埋点页面的标记
	private OnVoiceRecordListener onVoiceRecordListener = null;
	private boolean gestureCancelEnable = true;

	/**
	 * Only used as the CountDownTimer tick interval, and onTick is empty; the shortest accepted
	 * recording is the separate 500 ms check in recordFinish.
	 */
	private int minRecordLenth = 1000; // 作为录音计时器的回调间隔
	/**
	 * Length of the countdown in milliseconds; when it runs out, onFinish ends the recording while
	 * the finger may still be down.
	 */
	private int maxRecordLenth = 60 * 1000; // 最长录制时长为1分钟

	private boolean wideMode = true;
	
	
	
	
	public VoiceInputView(Context context) {
		super(context);
		// Stored before initView because RecordCount later builds AmrRecord from this field.
		this.context = context;
		initView(context);

	}

	public VoiceInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);

	}

	/**
	 * 得到埋点标签
	 */
	public String getPageCode() {
		return pageCode;
	}

	/**
	 * 设置埋点标签
	 */
	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public int getMinRecordLenth() {
		return minRecordLenth;
	}

	public void setMinRecordLenth(int minRecordLenth) {
		this.minRecordLenth = minRecordLenth;
	}

	public int getMaxRecordLenth() {
		return maxRecordLenth;
	}

	public void setMaxRecordLenth(int maxRecordLenth) {
		this.maxRecordLenth = maxRecordLenth;
	}

	public void setOnVoiceRecordListener(
			OnVoiceRecordListener onVoiceRecordListener) {
		this.onVoiceRecordListener = onVoiceRecordListener;
	}

	private Context context;

	private void initView(Context context) {
		btn_voice = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Field initializers run before the constructor body, so wideMode is still true here. The
		// whole layout then takes touches and the button gets 60 px side margins; setWideMode
		// afterwards does not change this wiring.
		if (wideMode) {
			lp.setMargins(60, 0, 60, 0);
			btn_voice.setFocusable(false);
			btn_voice.setClickable(false);
			this.setOnTouchListener(this);
		} else {
			btn_voice.setOnTouchListener(this);
		}
		btn_voice.setLayoutParams(lp);
		btn_voice.setImageResource(R.drawable.address_btn_voice_nor);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

	}

	public boolean isWideMode() {
		return wideMode;
	}

	public void setWideMode(boolean wideMode) {
		this.wideMode = wideMode;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The button is attached only when the view is inflated from XML, because onFinishInflate
		// runs after inflation.
		addView(btn_voice);
	}

	float actionDownY = 0;
	boolean isGestureForCancel = false;

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean result = false;
		int action = e.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (!TextUtils.isEmpty(pageCode)){
				if (pageCode.equals("H")){
					KDUTManager.trackEvent("TGj");
					GardeviaUploader.onEvent("THd");
				}else if (pageCode.equals("B")){
					GardeviaUtil.recordPair("B", "b");
				}
			}
			isGestureForCancel = false;
			// Pattern {0, 100} with repeat -1 vibrates once for 100 ms with no delay.
			vibrator.vibrate(new long[] { 0, 100 }, -1);
			if (onVoiceRecordListener != null)
				onVoiceRecordListener.onRecordButtonTouch();
			// The constructor starts recording at once and start arms the max-length timer; each
			// press replaces any earlier timer reference.
			rc = new RecordCount(maxRecordLenth, minRecordLenth);
			rc.start();
			actionDownY = e.getY();
			btn_voice.setImageResource(R.drawable.address_btn_voice_press);
			result = true;

		} else if (action == MotionEvent.ACTION_MOVE) {
			// The threshold scales with where the finger went down. A press at y=40 needs an
			// upward move of more than 100 px (y below -60); a press at y=0 counts as cancel as
			// soon as y goes below 0.
			if ((actionDownY - e.getY()) > actionDownY*2.5) {
				if (!isGestureForCancel) {

					if (onVoiceRecordListener != null) {
						onVoiceRecordListener.onGestureSlidingUp();
					}
					isGestureForCancel = true;
				}

			} else {
				// Moving back under the threshold fires the slide-down callback once and clears
				// the cancel state, so the recording will be sent.
				if (isGestureForCancel) {
					if (onVoiceRecordListener != null) {
						onVoiceRecordListener.onGestureSlidindDown();
					}
					isGestureForCancel = false;
				}
			}
			result = true;

		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A gesture taken away by a parent or the system ends as a slide-up cancel.
			isGestureForCancel |= action == MotionEvent.ACTION_CANCEL;
			// Cancelling first stops the timer's onFinish from running later; if the timer already
			// fired, recordFinish below finds no active recording and does nothing.
			rc.cancel();
			recordFinish();
			rc = null;
			btn_voice.setImageResource(R.drawable.address_btn_voice_nor);
			result = true;
		}
		return result;
	}

	/**
	 * 当录音结束时的动作，当一次录音时，此方法会调用两次
	 */
	private synchronized void recordFinish() {
		if (mAmrRecord != null && mAmrRecord.isRecording()) {
			mAmrRecord.setRecording(false);
			long duration = mAmrRecord.getRecordDuration();
			if (duration >= 500) {
				// With gestureCancelEnable false, a slide-up recording is still sent.
				if (isGestureForCancel && gestureCancelEnable) {
					if (onVoiceRecordListener != null) {
						onVoiceRecordListener.onSendCancel();
					} 
					deleteVoiceFile(mAmrRecord.getFilePath());
				} else {
					ContentValues values = new ContentValues();
					values.put("type", 2);
					values.put("content", mAmrRecord.getFilePath());
					// Length in whole seconds rounded up and stored as a Double: 1200 ms gives
					// 2.0.
					values.put("voice_len", Math.ceil((duration / 1000.0)));

					// 告诉录音完成
					if (onVoiceRecordListener != null) {
						onVoiceRecordListener.onSendComfirm(values);
					}
				}

			} else {
				deleteVoiceFile(mAmrRecord.getFilePath());
				if (onVoiceRecordListener != null) {
					onVoiceRecordListener.onSendCancel();
					onVoiceRecordListener.onRecordTooShort();
				}
			}

			// Clearing the recorder is what makes the second recordFinish call a no-op.
			mAmrRecord = null;
		}

	}
	
	private void deleteVoiceFile(String filePath) {
		// Deletion runs on a new thread so file I/O stays off the touch handler's thread.
		new DeleteFileThread(filePath).start();
	}
	
	class DeleteFileThread extends Thread {
		private String filePath;
		public DeleteFileThread(String filePath) {
			this.filePath = filePath;
		}
		@Override
		public void run() {
			if (!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
		
	}

	public boolean isGestureCancelEnable() {
		return gestureCancelEnable;
	}

	public void setGestureCancelEnable(boolean gestureCancelEnable) {
		this.gestureCancelEnable = gestureCancelEnable;
	}

	public void setOnAudioVolumnChangedListener(
			AmrRecord.OnAudioVolumnChangedListener listener) {
		this.audioListener = listener;
	}

	/**
	 * Starts recording in its constructor and uses the countdown only to cap the length. The
	 * volume listener is taken at construction, so a listener set during a recording affects only
	 * the next one.
	 */
	class RecordCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public RecordCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			if (onVoiceRecordListener != null) {
				onVoiceRecordListener.doStopPlayVoice();
			}
			// start record
			mAmrRecord = new AmrRecord(context);
			mAmrRecord.setVolumeListener(audioListener);
			mAmrRecord.setRecording(true);
			mAmrRecord.start();

		}

		@Override
		public void onFinish() {
			// 自动计时结束，停止录音
			recordFinish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	/**
	 * Per press the order is onRecordButtonTouch, then doStopPlayVoice from the RecordCount
	 * constructor, then any slide callbacks, then either onSendComfirm or onSendCancel, which is
	 * followed by onRecordTooShort for short recordings.
	 */
	public interface OnVoiceRecordListener {

		public void onRecordButtonTouch();

		public void onSendComfirm(ContentValues values);

		public void onSendCancel();

		public void onGestureSlidingUp();

		public void onGestureSlidindDown();

		public void onRecordTooShort();

		public void doStopPlayVoice();

	}
}
