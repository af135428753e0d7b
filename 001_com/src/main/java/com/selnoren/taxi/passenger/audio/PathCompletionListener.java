/*
 * On completion, clears AudioPlayer's current player and reports the finished path to the shared
 * listener, if one is set.
 */
package com.selnoren.taxi.passenger.audio;

import android.media.MediaPlayer;

class PathCompletionListener implements MediaPlayer.OnCompletionListener {
	PathCompletionListener(String path) {
		this.path = path;
	}

	private final String path;

	@Override
	public void onCompletion(MediaPlayer mp) {
		AudioPlayer.currentPlayer = null;
		if (AudioPlayer.listener != null)
			AudioPlayer.listener.onAudioPlaybackCompleted(path);
	}
}
