/*
 * When a playlist item is prepared, reports it as started and starts it, unless
 * AudioPlayer.stopRequested is set; in that case playback is stopped instead.
 */
package com.selnoren.taxi.passenger.audio;

import android.media.MediaPlayer;

import java.util.ArrayList;

class PlaylistPreparedListener implements MediaPlayer.OnPreparedListener {
	PlaylistPreparedListener(ArrayList playlist, int index) {
		this.playlist = playlist;
		this.index = index;
	}

	private final ArrayList playlist;

	private final int index;

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!AudioPlayer.stopRequested) {
			if (AudioPlayer.listener != null)
				AudioPlayer.listener.onAudioPlaybackStarted((String) playlist.get(index));
			mp.start();
		} else {
			AudioPlayer.stopPlayback();
		}
	}
}
