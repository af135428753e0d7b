/*
 * Completion listener for voice playback. It first tells the owning service's listener that
 * playback has completed, and only then stops the player through the handler.
 */
package unnamed;

import android.media.MediaPlayer;

import com.selnoren.taxi.passenger.service.VoicePlayerService;

public class VoicePlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayerService.PlayerHandler holder;
    
    public VoicePlaybackCompletionListener(VoicePlayerService.PlayerHandler holder) {

        this.holder = holder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // The service's listener is called without a null check, so it must be set before playback
        // ends.
        VoicePlayerService.getListener(VoicePlayerService.PlayerHandler.getOwnerService(holder)).onPlayCompleted();
        VoicePlayerService.PlayerHandler.stopPlayer(holder);
    }
}
