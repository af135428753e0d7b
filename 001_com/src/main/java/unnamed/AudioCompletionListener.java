/*
 * Completion callback for one audio track. It clears AudioPlayer's current audio, then reports the
 * finished track id to AudioPlayer's listener if one is set.
 */
package unnamed;

import android.media.MediaPlayer;

import com.selnoren.taxi.passenger.audio.AudioPlayer;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    /**
     * Track id that is reported to the listener when playback ends.
     */
    private final String trackId;

    public AudioCompletionListener(String trackId) {
        this.trackId = trackId;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // 播放音频完毕之后调用
        // 清空当前音频
        AudioPlayer.setCurrentAudio(null);

        if (AudioPlayer.getListener() != null) {
            AudioPlayer.getListener().onAudioPlaybackCompleted(trackId);
        }
    }
}
