/*
 * Prepared callback for one playlist entry. Unless AudioPlayer reports a paused state, it tells
 * the listener that the entry has started and then starts the player; when paused, it calls
 * cancelPlayback instead.
 */
package unnamed;

import android.media.MediaPlayer;

import com.selnoren.taxi.passenger.audio.AudioPlayer;

import java.util.ArrayList;

public class PlaylistPrepareListener implements MediaPlayer.OnPreparedListener {

    private final ArrayList playlist;
    private final int index;

    public PlaylistPrepareListener(ArrayList playlist, int index) {
        this.playlist = playlist;
        this.index = index;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // 异步准备完毕之后调用
        // 如果暂停播放标志为false
        if (!AudioPlayer.isPaused()) {
            // 起播放
            if (AudioPlayer.getListener() != null) {
                // The entry at index is cast to String, so the playlist must hold track id
                // strings.
                AudioPlayer.getListener().onAudioPlaybackStarted((String)playlist.get(index));
            }
            mediaPlayer.start();
        } else {
            AudioPlayer.cancelPlayback();
            // 不用起播放
        }
    }
}
