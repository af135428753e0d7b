/*
 * Plays voice recordings from a list one at a time through the static AudioPlayer, and keeps the
 * play/pause icon of the playing row in step with playback. playRecord is called for each bound
 * row: it sets that row's icon from playingPosition and installs a click handler that stops
 * current playback, then plays the local file under Utils.audioDir or downloads it first. The
 * icons follow playback start and completion only after registerPlayerListener has been called.
 * playingIcon and playingPosition are shared between the click handlers and the player callbacks.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.audio.AudioPlayer;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.ui.taxi.fragments.RecordListFragment;

import java.io.File;

public class RecordListVoiceHelper {

    private Context context;
    private ImageView playingIcon;
    /**
     * -1 means no row is playing; a click sets it and a playback-completed callback resets it.
     */
    private int playingPosition = -1;

    public RecordListVoiceHelper(Context context) {
        this.context = context;
    }

    public void registerPlayerListener() {
        AudioPlayer.setAudioPlayerListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onAudioPlaybackStarted(String url) {
                PLog.debug("com_selnoren_taxi_passenger", "onAudioPlaybackStarted: " + url);
                updatePlayIcon(1);
            }

            @Override
            public void onAudioPlaybackCompleted(String url) {
                PLog.debug("com_selnoren_taxi_passenger", "onAudioPlaybackCompleted: " + url);
                updatePlayIcon(0);
            }

            @Override
            public void onAudioPoolPlaybackCompleted() {
                PLog.debug("com_selnoren_taxi_passenger", "onAudioPoolPlaybackCompleted");
                // When the whole pool finishes, playback is stopped and the audio mode is set back
                // to normal.
                AudioPlayer.stop();

                AudioManager audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        });
    }

    public void stopPlayback() {
        AudioPlayer.release();
    }

    // playState: 1 为播放中，0 为已停止
    private void updatePlayIcon(int playState) {
        // With no icon stored yet nothing changes; in particular, a stop signal does not reset
        // playingPosition in that case.
        if (playingIcon != null) {
            switch (playState) {
                case 1:
                    playingIcon.setImageResource(R.drawable.history_btn_pause);
                    break;
                case 0:
                    playingPosition = -1;
                    playingIcon.setImageResource(R.drawable.history_btn_play);
                    break;
                // Any value other than 1 or 0 shows the play icon but leaves playingPosition as it
                // is.
                default:
                    playingIcon.setImageResource(R.drawable.history_btn_play);
            }
        }
    }


    public void playRecord(final int position, View view, final ImageView icon, final String url, final RecordListFragment.showDownLoadProgressDialog dialog) {
        // When this row is the one playing, its icon becomes playingIcon, so completion callbacks
        // update the view currently showing that row.
        if (this.playingPosition == position) {
            playingIcon = icon;
            icon.setImageResource(R.drawable.history_btn_pause);
        } else {
            icon.setImageResource(R.drawable.history_btn_play);
        }


        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is set before the storage check, so a tap still marks the position even
                // when playback is then refused.
                playingPosition = position;
                if (!Utils.isSDCardExist()) {
                    ToastUtils.showToast(context, R.string.cant_play_voice);
                    return;
                }
                final String fileName = Utils.getFileNameFromUrl(url);
                // The same path is used to look for a cached copy, to compare against the file now
                // playing, and as the download target.
                final String absoluteFileName = Utils.audioDir + File.separator + fileName;
                PLog.debug("morning", "商务车服务端URL算出来的文件名为" + fileName);
                String playFileName = AudioPlayer.getPlayingUrl();

                // Tapping the row whose file is playing stops it and returns, which works as a
                // toggle. Tapping another row stops the current file and goes on to play the new
                // one.
                if (AudioPlayer.isAudioPoolRunning() && !TextUtils.isEmpty(playFileName)) {
                    updatePlayIcon(0);
                    AudioPlayer.stop();
                    if (playFileName.equals(absoluteFileName)) {
                        return;
                    }
                }

                // Resets the previous row's icon before this row takes over as playingIcon.
                if (playingIcon != null) {
                    playingIcon.setImageResource(R.drawable.history_btn_play);
                }

                //保存当前点击的ImageView，当播放完成时使用
                playingIcon = icon;
                playingPosition = position;

                // A cached file plays straight away; only a missing file is downloaded.
                if (!TextUtils.isEmpty(absoluteFileName) && new File(absoluteFileName).exists()) {
                    AudioPlayer.stop();
                    AudioPlayer.setPlayFile(absoluteFileName);
                    AudioPlayer.play();
                } else {
                    // With an empty URL nothing plays, though this row is already stored as
                    // playingIcon.
                    if (!TextUtils.isEmpty(url)) {
                        File dir = new File(Utils.audioDir);
                        // A failure to create the directory is only logged.
                        if (!dir.exists()) {
                            boolean created = dir.mkdirs();
                            PLog.debug("morning", "mkdirs is =====" + created);
                        }
                        final File file = new File(dir, fileName);

                        final String filename = file.getAbsolutePath();
                        PLog.debug("morning", "filename is====" + filename + "url is ===" + url);
                        KDFileDownLoader kdFileDownLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
                        // The download finishes with true on success and false on failure.
                        dialog.onDownloadStart();
                        kdFileDownLoader.download(url, filename, new KDFileDownLoaderCallback() {
                            @Override
                            public void onProgress(long totalBytes, long downloadedBytes, int progress) {
                            }

                            @Override
                            public void onComplete(String filePath) {
                                PLog.debug("morning", "onLoadFinish");
                                dialog.onDownloadFinished(true);
                                // Stops whatever is playing before starting the downloaded file,
                                // so only one recording plays at a time.
                                AudioPlayer.stop();
                                AudioPlayer.setPlayFile(filename);
                                AudioPlayer.play();
                            }

                            @Override
                            public void onFailed() {
                                PLog.debug("morning", "onLoadFailed");
                                dialog.onDownloadFinished(false);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Uses the same stop-and-reset as a tap on the playing row, but starts nothing afterwards.
     */
    public void stopAudioIfPlaying() {
        String playFileName = AudioPlayer.getPlayingUrl();
        if (AudioPlayer.isAudioPoolRunning() && !TextUtils.isEmpty(playFileName)) {
            updatePlayIcon(0);
            AudioPlayer.stop();
        }
    }
}
