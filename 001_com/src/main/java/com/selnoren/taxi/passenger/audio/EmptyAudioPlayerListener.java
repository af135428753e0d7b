/*
 * Gives empty bodies to three AudioPlayerListener callbacks, so it can serve wherever playback
 * events are ignored.
 */
package com.selnoren.taxi.passenger.audio;

class EmptyAudioPlayerListener implements AudioPlayer.AudioPlayerListener {

	@Override
	public void onAudioPlaybackStarted(String path) {
	}

	@Override
	public void onAudioPlaybackCompleted(String path) {
	}

	@Override
	public void onAudioPoolPlaybackCompleted() {
	}

}
