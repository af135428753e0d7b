package com.selnoren.taxi.audio;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice order or voice message as AMR into a file of the app's cache. The caller sets
 * recording to true and starts the thread; setting it to false ends the recording. getDuration
 * gives the milliseconds recorded, getFilePath (or getContent) the file.
 */
public class VoiceRecorder extends Thread {

	private final File file;
	private volatile boolean recording;
	private volatile long startTime;
	private volatile long stopTime;

	public VoiceRecorder(Context context) {
		file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
		if (!recording && stopTime == 0) {
			stopTime = System.currentTimeMillis();
		}
	}

	public long getDuration() {
		if (startTime == 0) {
			return 0;
		}
		return (stopTime != 0 ? stopTime : System.currentTimeMillis()) - startTime;
	}

	public String getFilePath() {
		return file.getAbsolutePath();
	}

	public String getContent() {
		return getFilePath();
	}

	@Override
	public void run() {
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			while (recording) {
				Thread.sleep(50);
			}
			recorder.stop();
		} catch (IOException | RuntimeException | InterruptedException e) {
			recording = false;
			startTime = 0;
			file.delete();
		} finally {
			recorder.release();
		}
	}
}
