package com.selnoren.taxi.passenger.audio;

import android.media.MediaPlayer;

import com.normelor.platform.PLog;

import java.util.ArrayList;

/**
 * 录音播放: 单个文件(prepare/start 或 play), 或音频池里的一串文件依次播放(addToPool/playPool).
 * 同时只有一个 MediaPlayer; stop 停下并清空音频池.
 */
public class AudioPlayer {

	private static final String TAG = "AudioPlayer";

	public interface AudioPlayerListener {
		void onAudioPlaybackStarted(String path);

		void onAudioPlaybackCompleted(String path);

		void onAudioPoolPlaybackCompleted();
	}

	static AudioPlayerListener listener;
	/** 准备完成前要求了停止 */
	static boolean stopRequested;
	static MediaPlayer currentPlayer;

	private static final ArrayList<String> pool = new ArrayList<String>();
	private static int currentIndex = -1;
	private static String currentPath;

	public static synchronized void setListener(AudioPlayerListener playerListener) {
		listener = playerListener;
	}

	public static synchronized void setAudioPlayerListener(AudioPlayerListener playerListener) {
		listener = playerListener;
	}

	public static synchronized void setPlayerListener(AudioPlayerListener playerListener) {
		listener = playerListener;
	}

	/** 准备播放一个文件, 随后 start() 开始 */
	public static synchronized void prepare(String path) {
		stopPlayback();
		currentPath = path;
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(new PathCompletionListener(path));
			player.prepare();
			currentPlayer = player;
		} catch (Exception e) {
			PLog.error(TAG, "prepare " + path, e);
			player.release();
		}
	}

	public static synchronized void setDataSource(String path) {
		prepare(path);
	}

	public static synchronized void start() {
		if (currentPlayer != null) {
			stopRequested = false;
			currentPlayer.start();
			if (listener != null) {
				listener.onAudioPlaybackStarted(currentPath);
			}
		}
	}

	/** 异步准备并播放一个文件 */
	public static synchronized void play(String path) {
		stopPlayback();
		stopRequested = false;
		currentPath = path;
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new StartOnPreparedListener());
			player.setOnCompletionListener(new PathCompletionListener(path));
			currentPlayer = player;
			player.prepareAsync();
		} catch (Exception e) {
			PLog.error(TAG, "play " + path, e);
			if (currentPlayer != player) {
				player.release();
			}
		}
	}

	public static synchronized void addToPool(String path) {
		pool.add(path);
	}

	public static synchronized void playPool() {
		playList(new ArrayList<String>(pool), 0);
	}

	public static synchronized void playAt(int index) {
		playList(new ArrayList<String>(pool), index);
	}

	/** 从 index 起依次播放; 播完最后一个时通知 onAudioPoolPlaybackCompleted 并清空音频池 */
	public static synchronized void playList(ArrayList playlist, int index) {
		stopPlayback();
		if (index >= playlist.size()) {
			pool.clear();
			currentIndex = -1;
			currentPath = null;
			if (listener != null) {
				listener.onAudioPoolPlaybackCompleted();
			}
			return;
		}
		stopRequested = false;
		currentIndex = index;
		currentPath = (String) playlist.get(index);
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(currentPath);
			player.setOnPreparedListener(new PlaylistPreparedListener(playlist, index));
			player.setOnCompletionListener(new PlaylistCompletionListener(playlist, index));
			currentPlayer = player;
			player.prepareAsync();
		} catch (Exception e) {
			PLog.error(TAG, "play " + currentPath, e);
			if (currentPlayer != player) {
				player.release();
			}
			playList(playlist, index + 1);
		}
	}

	/** 停下并释放当前的 MediaPlayer, 音频池不变 */
	public static synchronized void stopPlayback() {
		stopRequested = true;
		if (currentPlayer != null) {
			try {
				currentPlayer.stop();
			} catch (IllegalStateException e) {
				// 尚未准备好
			}
			currentPlayer.release();
			currentPlayer = null;
		}
	}

	public static synchronized void stop() {
		stopPlayback();
		pool.clear();
		currentIndex = -1;
	}

	public static synchronized void reset() {
		stop();
		currentPath = null;
	}

	public static synchronized void release() {
		reset();
		listener = null;
	}

	public static synchronized boolean isPlaying() {
		try {
			return currentPlayer != null && currentPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public static synchronized int getCurrentIndex() {
		return currentIndex;
	}

	public static synchronized String getCurrentPath() {
		return currentPath;
	}

	public static synchronized String getPlayingContent() {
		return currentPlayer == null ? null : currentPath;
	}
}
