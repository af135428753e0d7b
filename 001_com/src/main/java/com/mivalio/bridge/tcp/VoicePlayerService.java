/*
 * Plays voice files on a background HandlerThread, where the handler owns at most one MediaPlayer
 * and every playback step runs as a message on that thread. MSG_PLAY with a file path replaces any
 * current playback. MSG_STOP releases the player, reports onPlayFinished and stops the service,
 * and bound clients get the service through VoicePlayerBinder.
 */
package com.mivalio.bridge.tcp;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoicePlayerService extends Service {

	private static int MSG_PLAY = 1;
	private static int MSG_STOP = 2;
	private Looper looper = null;
	private VoicePlayerHandler handler = null;
	private OnVoicePlayListsner listener = null;
	private VoicePlayerBinder binder = new VoicePlayerBinder();

	public interface OnVoicePlayListsner {
		public void onPlayStarted();

		public void onPlayFinished();
	}

	public class VoicePlayerBinder extends Binder {
		public VoicePlayerService getVoicePlayerService() {
			return VoicePlayerService.this;
		}
	}

	private class VoicePlayerHandler extends Handler {
		private MediaPlayer mediaPlayer = null;

		public VoicePlayerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Play needs a String path in obj, or the message goes to the default handler;
			// onPlayStarted fires only when playFile left a prepared player.
			if (msg.what == MSG_PLAY && msg.obj instanceof String) {
				String voiceFile = (String) msg.obj;
				playFile(voiceFile);
				if (null != mediaPlayer) {
					listener.onPlayStarted();
				}
			} else if (msg.what == MSG_STOP) {
				stopPlaying();
				if (listener != null) {
					listener.onPlayFinished();
				}

				stopSelf();
			} else {
				super.handleMessage(msg);
			}
		}

		private boolean isVoicePlaying() {
			return null != mediaPlayer ? mediaPlayer.isPlaying() : false;
		}

		/**
		 * Any current player is released first, so only one exists at a time. On a setup error the
		 * new player is released and the field reset to null, which handleMessage uses to skip
		 * onPlayStarted.
		 */
		private void playFile(String voiceFile) {
			stopPlaying();
			mediaPlayer = new MediaPlayer();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(new File(voiceFile));
				mediaPlayer.setDataSource(fis.getFD());
				mediaPlayer.prepare();
				fis.close();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			} finally {
				if (null != fis) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The player was created on the handler thread, whose looper delivers this callback,
			// so it runs in turn with the messages. stopPlaying then finds it not playing and only
			// releases it.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					listener.onPlayFinished();
					stopPlaying();
				}
			});

			mediaPlayer.start();
		}

		/**
		 * Stops the player while it is playing; releases any assigned player.
		 */
		private void stopPlaying() {
			if (null != mediaPlayer) {
				if (isVoicePlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Playback work stays off the main thread at background priority; the looper is kept so
		// onDestroy can quit it.
		HandlerThread voicePlayerThread = new HandlerThread("VoicePlayerThread", Process.THREAD_PRIORITY_BACKGROUND);
		voicePlayerThread.start();
		looper = voicePlayerThread.getLooper();
		handler = new VoicePlayerHandler(looper);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// quitSafely still handles messages that are already due, so the MSG_STOP queued just
		// before runs before the thread ends.
		stopPlayback();
		looper.quitSafely();
	}

	public void stopPlayback() {
		Message msg = handler.obtainMessage();
		msg.what = MSG_STOP;
		handler.sendMessage(msg);
	}

}
