/*
 * Prepared callback for a single track. It starts the MediaPlayer unless AudioPlayer reports a
 * paused state; when paused, it calls AudioPlayer.cancelPlayback instead.
 */
package unnamed;

import android.media.MediaPlayer;

import com.selnoren.taxi.passenger.audio.AudioPlayer;

public class AudioPrepareListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
          // 异步准备完毕之后调用
        // 如果暂停播放标志为false
        if (!AudioPlayer.isPaused()) {
            // 起播放
            mediaPlayer.start();
        } else {
            AudioPlayer.cancelPlayback();
            // 不用起播放
        }
    }
}
