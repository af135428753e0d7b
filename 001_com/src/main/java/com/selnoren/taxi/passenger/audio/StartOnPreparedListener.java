/*
 * Starts a prepared player unless AudioPlayer has a pending stop request, in which case it stops
 * playback.
 */
package com.selnoren.taxi.passenger.audio;

import android.media.MediaPlayer;

class StartOnPreparedListener implements MediaPlayer.OnPreparedListener {
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!AudioPlayer.stopRequested) {
			mp.start();
		} else {
			AudioPlayer.stopPlayback();
		}
	}
}
