/*
 * Completion callback for one entry of an AudioPlayer playlist. It stops and resets the player,
 * reports the finished entry to AudioPlayer's listener, and asks AudioPlayer.playList to continue
 * from the next index.
 */
package unnamed;

import android.media.MediaPlayer;

import com.selnoren.taxi.passenger.audio.AudioPlayer;

import java.util.ArrayList;

public class PlaylistCompletionListener implements MediaPlayer.OnCompletionListener {

    private final ArrayList playlist;
    private final int index;

    public PlaylistCompletionListener(ArrayList playlist, int index) {
        this.playlist = playlist;
        this.index = index;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Calling stop and then reset puts the player back in its idle state before the next entry
        // is set up.
        mediaPlayer.stop();
        mediaPlayer.reset();
        if (AudioPlayer.getListener() != null) {
            AudioPlayer.getListener().onAudioPlaybackCompleted((String)playlist.get(index));
        }

        if (index < playlist.size()) {
            AudioPlayer.playList(playlist, index + 1);
        }
    }
}
