/*
 * A bound service that plays audio files on a background HandlerThread. play and stop only post
 * messages to PlayerHandler, so all MediaPlayer work happens on that one thread, in the order the
 * messages were posted. MSG_PLAY releases any current player, starts the file and reports
 * onPlayStarted. MSG_STOP releases the player, reports onPlayStopped and stops the service.
 * onDestroy posts a stop and then quits the looper safely, so that pending stop is still handled.
 */
package com.selnoren.taxi.passenger.service;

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
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.VoicePlaybackCompletionListener;

public class VoicePlayerService extends Service {
	private static final String PLAYER_THREAD_NAME = "VoicePlayerThread";
	private static int MSG_PLAY = 1;
	private static int MSG_STOP = 2;
	
	public class PlayerHandler extends Handler{
		private MediaPlayer player = null;
		
		public PlayerHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Static bridges that let code holding only the handler reach the owning service or
		 * release its player.
		 */
		public static VoicePlayerService getOwnerService(PlayerHandler handler) {
			return handler.getOwner();
		}

		public static void stopPlayer(PlayerHandler handler) {
			handler.releasePlayer();
		}

		private VoicePlayerService getOwner() {
			return VoicePlayerService.this;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The listener is not null here, because play sets a non-null listener before posting
			// MSG_PLAY. A null player means setup failed, so nothing is reported.
			if(msg.what == MSG_PLAY && msg.obj instanceof String) {
				playFile((String)msg.obj); 
				if(player != null) {
					getListener(VoicePlayerService.this).onPlayStarted();
				}
			} else if(msg.what == MSG_STOP) {
				releasePlayer();
				// The check is needed because a stop can be posted before any play, for example
				// from onDestroy.
				if(getListener(VoicePlayerService.this) != null) {
					getListener(VoicePlayerService.this).onPlayStopped();
				}
				
				// Every stop message ends the service, even if nothing was playing.
				stopSelf();
			} else {
				super.handleMessage(msg);
			}
		}
		
		private boolean isPlaying() {
			return player != null ? player.isPlaying() : false;
		}
		
		/**
		 * Any earlier player is released first. Closing the stream after prepare is fine because
		 * the player does not need the descriptor once setDataSource returns. On a setup error it
		 * returns without starting.
		 */
		private void playFile(String filePath) {
			 releasePlayer();
			
			 player = new MediaPlayer();
			 FileInputStream fs = null;
			 try {
				File file = new File(filePath);
				fs = new FileInputStream(file);
				player.setDataSource(fs.getFD());
				player.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				player.release();
				player = null;
				return;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				player.release();
				player = null;
				return;
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
				player = null;
				return;
			} finally {
				if(fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// The completion listener receives this handler.
			player.setOnCompletionListener(new VoicePlaybackCompletionListener(this));
			player.start();
		}
		
		/**
		 * A player that is currently playing is stopped first; any assigned player is released
		 * and cleared.
		 */
		private void releasePlayer() {
			if(player != null) {
				if(isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
		}
	}
	
	/**
	 * Its callbacks are called on the VoicePlayerThread, not on the main thread.
	 */
	public static interface  OnVoicePlayListsner {
		void onPlayStarted();
		void onPlayStopped();
		/** The clip played to its end; the stop (onPlayStopped) follows. */
		default void onPlayCompleted() {
		}
	}
	
	public class VoicePlayerBinder extends Binder {
		public VoicePlayerService getService() {
			return VoicePlayerService.this;
		}
	}
	
	
	/**
	 * Both looper and handler are set in onCreate, so play and stop need onCreate to have run
	 * first.
	 */
	private Looper looper = null;
	private PlayerHandler handler = null;
	private OnVoicePlayListsner listener = null;
	private VoicePlayerBinder binder = new VoicePlayerBinder();
	
	public static OnVoicePlayListsner getListener(VoicePlayerService service) {
		return service.listener;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs at background priority, so playback setup stays off the caller's thread.
		HandlerThread hanlderThread = new HandlerThread(PLAYER_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
		hanlderThread.start();
		looper = hanlderThread.getLooper();
		handler = new PlayerHandler(looper);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The stop is posted before quitting; quitSafely still delivers messages already due, so
		// the player is released.
		stop();
		looper.quitSafely();
	}
	
	public void play(String filePath, OnVoicePlayListsner listener) {
		// An empty path or a null listener is ignored without posting anything.
		if(!TextUtils.isEmpty(filePath) && listener != null) {
			this.listener = listener;
			// obtainMessage reuses a pooled message already targeted at this handler.
			Message msg = handler.obtainMessage();
			msg.what = MSG_PLAY;
			msg.obj = filePath;
			handler.sendMessage(msg);
		}
	}
	
	public void stop() {
		Message msg = handler.obtainMessage();
		msg.what = MSG_STOP;
		handler.sendMessage(msg);
	}
}
