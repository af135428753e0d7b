/*
 * Plays voice recordings from a record list, one row at a time, on the shared static AudioPlayer.
 * Each bound row's click handler works as a toggle: clicking the row that is playing stops it, and
 * clicking another row stops the current one and starts the new one. If the row has no local file,
 * the recording is first downloaded behind a progress dialog and played when the download
 * finishes. The shared currentPlayView and the listener from initAudioPlayer keep only the active
 * row's icon showing pause, so initAudioPlayer should run before playback and releaseAudioPlayer
 * when the list goes away.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.audio.AudioPlayer;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.fragment.setting.RecordListFragment;
import com.selnoren.taxi.passenger.galhttprequest.GalDownLoadTask;
import com.selnoren.taxi.passenger.galhttprequest.GalDownloadParams;
import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.File;

/**
 * 录音辅助类．
 */
public class RecordListVoiceHelper {
    /**
     * Status codes passed to modifyVoiceMarkFlag to choose the play or pause icon.
     */
    private static final int VOICE_PLAYING = 1;
    private static final int VOICE_STOP    = 0;

    Context mContext;

    /**
     * Icon of the row last started, shared by every bound row; each click moves it to the clicked
     * row so only one icon shows pause.
     */
    ImageView currentPlayView;

    public RecordListVoiceHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Registers callbacks on the static AudioPlayer that switch currentPlayView to pause when
     * playback starts and back to play when it completes.
     */
    public void initAudioPlayer() {
        AudioPlayer.setListener(new AudioPlayer.AudioPlayerListener() {

            @Override
            public void onAudioPoolPlaybackCompleted() {

                PLog.log("com_selnoren_taxi", "onAudioPoolPlaybackCompleted");

                // After pool playback ends, the player is stopped and the system audio mode is
                // returned to MODE_NORMAL.
                AudioPlayer.stop();
                AudioManager mAudioManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setMode(AudioManager.MODE_NORMAL);

            }

            @Override
            public void onAudioPlaybackStarted(String path) {

                PLog.log("com_selnoren_taxi", "onAudioPlaybackStarted: " + path);
                modifyVoiceMarkFlag(VOICE_PLAYING);
            }

            @Override
            public void onAudioPlaybackCompleted(String path) {

                PLog.log("com_selnoren_taxi", "onAudioPlaybackCompleted: " + path);
                modifyVoiceMarkFlag(VOICE_STOP);
            }
        });
    }

    public void releaseAudioPlayer() {
        AudioPlayer.release();
    }

    /**
     * Does nothing until a row has been clicked and currentPlayView is set; any status other than
     * the two known codes shows the play icon.
     */
    final void modifyVoiceMarkFlag(int status) {

        if (currentPlayView != null) {
            switch (status) {
            case VOICE_STOP:
                currentPlayView.setImageResource(R.drawable.history_btn_play);
                break;
            case VOICE_PLAYING:
                currentPlayView.setImageResource(R.drawable.history_btn_pause);
                break;
            default:
                currentPlayView.setImageResource(R.drawable.history_btn_play);
                break;
            }
        }
    }

    /**
     * Makes container play the row's local file, or download soudUrl when filename is empty,
     * keeping the database row with the given id pointed at the downloaded file.
     */
    public void bindListener(View container, final ImageView imageView,
            final String filename, final String soudUrl, final int id,
            final RecordListFragment.showDownLoadProgressDialog dialog) {

        container.setOnClickListener(new View.OnClickListener() {

            // Path of the file this row last downloaded, used when filename is empty.
            private String downloadedPath;

            @Override
            public void onClick(View v) {

                // Both playback and the download target depend on the sdcard, so the click is
                // refused with a toast when it is not mounted.
                if (!Utils.isSdcardMounted()) {
                    ToastUtils.showToast(mContext, R.string.cant_play_voice);
                    return;
                }

                String playingPath = AudioPlayer.getCurrentPath();
                boolean playing = AudioPlayer.isPlaying();
                // Whatever is playing is stopped first; if it was this row's recording, either its
                // original file or the one it downloaded, the click ends here, which makes a
                // second click on the same row a stop.
                if (playing && !TextUtils.isEmpty(playingPath)) {

                    modifyVoiceMarkFlag(VOICE_STOP);
                    AudioPlayer.stop();

                    if (playingPath.equals(filename) || playingPath.equals(downloadedPath)) {
                        return;
                    }

                }

                // The previous row's icon is reset before this row becomes currentPlayView; the
                // playback-start callback later switches the new icon to pause.
                if (currentPlayView != null) {
                    currentPlayView.setImageResource(R.drawable.history_btn_play);
                }

                currentPlayView = imageView;

                // A non-empty filename is played directly; only when it is empty and soudUrl is
                // set is a download started, and with neither nothing plays.
                if (!TextUtils.isEmpty(filename)) {
                    AudioPlayer.stop();
                    AudioPlayer.prepare(filename);
                    AudioPlayer.start();
                } else if (!TextUtils.isEmpty(soudUrl)) {

                    File audiopath;
                    // Downloads go to Utils.voiceDir when external storage is mounted, otherwise
                    // to the app cache directory.
                    if (Environment.MEDIA_MOUNTED
                            .equalsIgnoreCase(Environment.getExternalStorageState())) {
                        audiopath = new File(Utils.voiceDir);
                    } else {
                        audiopath = mContext.getCacheDir();
                    }
                    if (!audiopath.exists()) {
                        audiopath.mkdir();
                    }
                    // Each download gets a fresh name from the current millisecond count plus
                    // .amr, so repeated downloads never overwrite one another.
                    File file = new File(audiopath, System.currentTimeMillis()
                            + ".amr");
                    // This local shadows the filename parameter; the download callbacks use the
                    // new path.
                    final String filename = file.getAbsolutePath();
                    PLog.log("morning", "filename is====" + filename);
                    GalDownloadParams params = new GalDownloadParams(soudUrl,
                            null, filename, mContext, 0);
                    GalDownLoadTask.GalDownLoadTaskListener listener = new GalDownLoadTask.GalDownLoadTaskListener() {

                        @Override
                        public void onLoadProgress(Context context,
                                GalDownloadParams params, int percent,
                                long currentSize, int totalSize) {
                            PLog.log("morning", "onLoadProgress");

                        }

                        @Override
                        public void onLoadFinish(Context context,
                                GalDownloadParams params) {
                            PLog.log("morning", "onLoadFinish");
                            dialog.hideProgress();
                            // 如果下载完成后，更新本地录音表中的音频路径
                            DAOFactory.getRecordDao().updateSndPath(filename,
                                    id);
                            // Remembered so a later click while this download is playing matches
                            // playingPath and acts as a stop, even though the filename parameter
                            // is still empty.
                            downloadedPath = filename;
                            // 更新录音文件路径之后，播放路径
                            AudioPlayer.stop();
                            AudioPlayer.prepare(filename);
                            AudioPlayer.start();
                        }

                        @Override
                        public boolean onLoadFileExisting(Context context,
                                GalDownloadParams params) {
                            PLog.log("morning", "onLoadFileExisting");
                            dialog.hideProgress();
                            return false;
                        }

                        @Override
                        public void onLoadFailed(Context context,
                                GalDownloadParams params, int errorCode) {
                            PLog.log("morning", "onLoadFailed");
                            dialog.hideProgress();
                        }

                        @Override
                        public void onLoadCancel(Context context,
                                GalDownloadParams params) {
                            PLog.log("morning", "onLoadCancel");
                            dialog.hideProgress();

                        }
                    };
                    // The dialog is shown before the request starts; each of the finish, existing,
                    // failed and cancel callbacks hides it again.
                    dialog.showProgress();
                    GalHttpRequest.download(mContext, params, listener);
                }
            }
        });

    }

    /**
     * Like bindListener, but the local path is derived from soudUrl itself, so a recording
     * downloaded once is found on disk and replayed without another download, and no database row
     * is updated.
     */
    public void bindListenerForSpCar(View container, final ImageView imageView,
            final String soudUrl, final RecordListFragment.showDownLoadProgressDialog dialog) {
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!Utils.isSdcardMounted()) {
                    ToastUtils.showToast(mContext, R.string.cant_play_voice);
                    return;
                }
                // 由服务端URL算出本地音频文件名
                String fileName = Utils.stripDirectory(soudUrl);
                // The path is always Utils.voiceDir plus the name Utils.stripDirectory returns for
                // soudUrl, so the same URL maps to the same file on every click.
                final String filename = Utils.voiceDir + File.separator
                        + fileName;
                PLog.log("morning", "商务车服务端URL算出来的文件名为" + fileName);
                // 停止自己原本的播放
                String playingPath = AudioPlayer.getCurrentPath();
                boolean playing = AudioPlayer.isPlaying();
                // The stop check compares only against the derived path, because downloads are
                // saved to that same path.
                if (playing && !TextUtils.isEmpty(playingPath)) {

                    modifyVoiceMarkFlag(VOICE_STOP);
                    AudioPlayer.stop();

                    if (playingPath.equals(filename)) {
                        // 再次点击同一条录音时只停止播放
                        return;
                    }

                }

                if (currentPlayView != null) {
                    currentPlayView.setImageResource(R.drawable.history_btn_play);
                }

                currentPlayView = imageView;
                // 如果音频文件本地存在，就不用再从网络下载了
                if (!TextUtils.isEmpty(filename) && new File(filename).exists()) {
                    // Reached only when the derived file already exists on disk.
                    AudioPlayer.stop();
                    AudioPlayer.prepare(filename);
                    AudioPlayer.start();
                } else if (!TextUtils.isEmpty(soudUrl)) {
                    // 合成一个文件路径
                    File audiopath = new File(Utils.voiceDir);

                    if (!audiopath.exists()) {
                        // mkdirs creates any missing parent directories as well; its result is
                        // only logged.
                        boolean mkdirs = audiopath.mkdirs();
                        PLog.log("morning", "mkdirs is =====" + mkdirs);
                    }
                    File file = new File(audiopath, fileName);
                    // Saving to the derived path is what lets the existence check above skip the
                    // download next time.
                    final String savePath = file.getAbsolutePath();
                    PLog.log("morning", "filename is====" + savePath);
                    GalDownloadParams params = new GalDownloadParams(soudUrl,
                            null, savePath, mContext, 0);
                    GalDownLoadTask.GalDownLoadTaskListener listener = new GalDownLoadTask.GalDownLoadTaskListener() {

                        @Override
                        public void onLoadProgress(Context context,
                                GalDownloadParams params, int percent,
                                long currentSize, int totalSize) {
                            PLog.log("morning", "onLoadProgress");

                        }

                        @Override
                        public void onLoadFinish(Context context,
                                GalDownloadParams params) {
                            PLog.log("morning", "onLoadFinish");
                            dialog.hideProgress();
                            // 下载完成后直接播放
                            AudioPlayer.stop();
                            AudioPlayer.prepare(savePath);
                            AudioPlayer.start();
                            // 商务车这边就不用更新数据库了， 直接播放就行了。
                        }

                        @Override
                        public boolean onLoadFileExisting(Context context,
                                GalDownloadParams params) {
                            PLog.log("morning", "onLoadFileExisting");
                            dialog.hideProgress();
                            return false;
                        }

                        @Override
                        public void onLoadFailed(Context context,
                                GalDownloadParams params, int errorCode) {
                            PLog.log("morning", "onLoadFailed");
                            dialog.hideProgress();
                        }

                        @Override
                        public void onLoadCancel(Context context,
                                GalDownloadParams params) {
                            PLog.log("morning", "onLoadCancel");
                            dialog.hideProgress();

                        }
                    };
                    dialog.showProgress();
                    GalHttpRequest.download(mContext, params, listener);
                }
            }
        });
    }

    /**
     * Stops playback and resets the active row's icon, but only when the player reports playing
     * with a non-empty current path.
     */
    public void stopPlay() {
        String playingPath = AudioPlayer.getCurrentPath();
        boolean playing = AudioPlayer.isPlaying();
        if (playing && !TextUtils.isEmpty(playingPath)) {
            modifyVoiceMarkFlag(VOICE_STOP);
            AudioPlayer.stop();
        }
    }

    /**
     * Restarts the player at its current index, only while it is playing and the index is not -1.
     */
    public void replay() {

        int index = AudioPlayer.getCurrentIndex();
        boolean playing = AudioPlayer.isPlaying();
        if (playing && index != -1) {
            AudioPlayer.playAt(index);
        }
    }
}
