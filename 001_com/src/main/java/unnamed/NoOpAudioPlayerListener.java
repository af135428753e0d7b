/*
 * AudioPlayerListener with empty bodies for all three callbacks, so any playback event passed to
 * it has no effect.
 */
package unnamed;

import com.selnoren.taxi.passenger.audio.AudioPlayer;

public class NoOpAudioPlayerListener implements AudioPlayer.AudioPlayerListener {
    @Override
    public void onAudioPoolPlaybackCompleted() {

    }

    @Override
    public void onAudioPlaybackStarted(String trackId) {

    }

    @Override
    public void onAudioPlaybackCompleted(String trackId) {

    }
}
