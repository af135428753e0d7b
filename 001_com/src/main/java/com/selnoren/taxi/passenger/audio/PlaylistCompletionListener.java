/*
 * When a playlist item finishes, reports its path to AudioPlayer's listener, then asks
 * AudioPlayer.playList to continue with the next index of the same list.
 */
package com.selnoren.taxi.passenger.audio;

import android.media.MediaPlayer;

import java.util.ArrayList;

class PlaylistCompletionListener implements MediaPlayer.OnCompletionListener {
	PlaylistCompletionListener(ArrayList playlist, int index) {
		this.playlist = playlist;
		this.index = index;
	}

	private final ArrayList playlist;

	private final int index;

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (AudioPlayer.listener != null)
			AudioPlayer.listener.onAudioPlaybackCompleted((String) playlist.get(index));
		if (index < playlist.size())
			AudioPlayer.playList(playlist, index + 1);
	}
}
