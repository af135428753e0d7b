package com.mivalio.bridge.audio;

import android.media.MediaPlayer;

import com.mivalio.bridge.log.PLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays local audio files (chat voice, recorded orders, invoices, order sounds) one after another
 * from a queue, on one shared MediaPlayer. All methods are static; one listener and one stop
 * listener are kept at a time.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    /**
     * Playback callbacks. The screens name them in several ways; every callback has an empty
     * default, and the player calls each name of an event.
     */
    public interface AudioPlayerListener {
        /** a file starts */
        default void onAudioPlaybackStarted(String url) {}
        default void onPlayStarted(String url) {}
        default void onStart(String url) {}
        /** a file played to its end */
        default void onAudioPlaybackCompleted(String url) {}
        default void onPlayCompleted(String url) {}
        default void onCompletion() {}
        default void onPlayFinished() {}
        /** the whole queue played to its end */
        default void onAudioPoolPlaybackCompleted() {}
        /** playback was stopped before the end */
        default void onPlayStopped() {}
        default void onStop(String url) {}
        /** a file could not be played */
        default void onPlayFailed(String errMsg) {}
    }

    public interface OnStopListener {
        void onStop(String url);
    }

    private static MediaPlayer mediaPlayer;
    private static final List<String> queue = new ArrayList<String>();
    private static int playingIndex = -1;
    private static boolean running = false;
    private static AudioPlayerListener listener;
    private static OnStopListener onStopListener;

    public static synchronized void setAudioPlayerListener(AudioPlayerListener audioPlayerListener) {
        listener = audioPlayerListener;
    }

    public static synchronized void setOnStopListener(OnStopListener stopListener) {
        onStopListener = stopListener;
    }

    public static synchronized void enqueue(String url) {
        queue.add(url);
    }

    /** The queue becomes this one file. */
    public static synchronized void setPlayFile(String url) {
        queue.clear();
        queue.add(url);
        playingIndex = -1;
    }

    public static synchronized void setDataSource(String url) {
        setPlayFile(url);
    }

    /** Plays the queue from its first file. */
    public static synchronized void play() {
        playAt(0);
    }

    public static synchronized void start() {
        play();
    }

    /** Stops what plays and plays this one file. */
    public static synchronized void play(String url) {
        stop();
        setPlayFile(url);
        play();
    }

    public static synchronized void playAt(int index) {
        if (index < 0 || index >= queue.size()) {
            return;
        }
        stopPlayer();
        playingIndex = index;
        running = true;
        final String url = queue.get(index);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onFileCompleted(url);
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            PLog.logError(TAG, "play failed: " + url + " " + e.getMessage());
            running = false;
            playingIndex = -1;
            if (listener != null) {
                listener.onPlayFailed(e.getMessage());
            }
            return;
        }
        if (listener != null) {
            listener.onAudioPlaybackStarted(url);
            listener.onPlayStarted(url);
            listener.onStart(url);
        }
    }

    private static synchronized void onFileCompleted(String url) {
        if (listener != null) {
            listener.onAudioPlaybackCompleted(url);
            listener.onPlayCompleted(url);
            listener.onCompletion();
            listener.onPlayFinished();
        }
        if (running && playingIndex + 1 < queue.size()) {
            playAt(playingIndex + 1);
        } else {
            running = false;
            playingIndex = -1;
            queue.clear();
            if (listener != null) {
                listener.onAudioPoolPlaybackCompleted();
            }
        }
    }

    private static void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // not prepared yet
            }
        }
    }

    /** Stops playback and empties the queue; the stop listeners hear of the file that played. */
    public static synchronized void stop() {
        String url = getPlayingUrl();
        boolean wasRunning = running;
        stopPlayer();
        running = false;
        playingIndex = -1;
        queue.clear();
        if (wasRunning) {
            if (onStopListener != null) {
                onStopListener.onStop(url);
            }
            if (listener != null) {
                listener.onPlayStopped();
                listener.onStop(url);
            }
        }
    }

    public static synchronized void reset() {
        stop();
    }

    public static synchronized void release() {
        stop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static synchronized boolean isAudioPoolRunning() {
        return running;
    }

    public static synchronized String getPlayingUrl() {
        if (running && playingIndex >= 0 && playingIndex < queue.size()) {
            return queue.get(playingIndex);
        }
        return null;
    }

    public static synchronized int getPlayingIndex() {
        return running ? playingIndex : -1;
    }

    public static synchronized boolean isPlayingUrl(String url) {
        return url != null && url.equals(getPlayingUrl());
    }
}
