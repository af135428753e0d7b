/*
 * Records microphone audio with MediaRecorder as AMR narrowband in a 3GP container, written to the
 * given path. start builds and starts a new recorder, stop and onError stop and release it, and
 * onError then tells the listener. Exceptions during setup are only printed.
 */
package com.mivalio.bridge.audio;

import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.IOException;

public class AMRRecorder implements MediaRecorder.OnErrorListener {

	private MediaRecorder recorder;
	private OnAMRRecorderListener listener;

	public void start(String fileName) {

		try {
			// A null or empty name records nothing.
			if (!TextUtils.isEmpty(fileName)) {
				recorder = new MediaRecorder();
				recorder.setOnErrorListener(this);
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(fileName);
				if (recorder != null) {
					recorder.prepare();
					recorder.start();
				}
			}
		} catch (IllegalStateException e) {
			//录音机错误时的异常
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			if (recorder != null) {
				try {
					// release sits in finally so it runs even when stop throws, and the field is
					// nulled either way, so a second stop does nothing.
					recorder.stop();
				} finally {
					recorder.release();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			recorder = null;
		}
	}

	public void setAMRRecorderListener(OnAMRRecorderListener listener) {

		this.listener = listener;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		if (recorder != null) {
			try {
				try {
					recorder.stop();
				} finally {
					recorder.release();
				}

			} catch (Exception e) {
			}
			recorder = null;
		}
		// The listener is told even when no recorder was active.
		if (listener != null) {
			listener.onRecordError();
		}
	}

	public interface OnAMRRecorderListener {

		void onRecordError();
	}
}
