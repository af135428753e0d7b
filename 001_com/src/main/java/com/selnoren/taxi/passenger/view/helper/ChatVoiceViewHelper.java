/*
 * Drives playback of chat voice messages through the static AudioPlayer and keeps each message's
 * mark_read column in the chat SMS provider in step with it. The constructor registers a player
 * listener that writes 2 when a clip starts and 1 when it finishes. bindListener turns a tapped
 * view into a play or stop toggle, and stopPlay and replay act on whatever is playing. All
 * database writes go through modifyVoiceMarkFlag, keyed by the current user's id and the clip's
 * content.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.audio.AudioPlayer;
import com.selnoren.taxi.passenger.db.dao.ChatSmsDAO;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.Utils;

public class ChatVoiceViewHelper {
    Context mContext;

    public ChatVoiceViewHelper(Context context) {
        // Holds the application context rather than the caller's, since the player listener
        // registered next keeps using it.
        mContext = context.getApplicationContext();
        initAudioPlayer();
    }

    /**
     * 初始化音频播放器
     */
    private void initAudioPlayer() {
        AudioPlayer.setAudioPlayerListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onAudioPoolPlaybackCompleted() {
                PLog.warn("com_selnoren_taxi", "onAudioPoolPlaybackCompleted");
                // Once the whole pool has played, the player is stopped and the audio mode is
                // returned to MODE_NORMAL.
                AudioPlayer.stop();
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

            @Override
            public void onAudioPlaybackStarted(String voiceUrl) {
                PLog.warn("com_selnoren_taxi", "onAudioPlaybackStarted: " + voiceUrl);
                modifyVoiceMarkFlag(voiceUrl, 2);
            }

            @Override
            public void onAudioPlaybackCompleted(String voiceUrl) {
                PLog.warn("com_selnoren_taxi", "onAudioPlaybackCompleted: " + voiceUrl);
                modifyVoiceMarkFlag(voiceUrl, 1);
            }
        });
    }


    /**
     * 修改录音未读标志
     *
     * @param content  录音内容
     * @param readFlag 已读标志
     */
    final void modifyVoiceMarkFlag(String content, int readFlag) {
        ContentValues values;
        values = new ContentValues();
        String userId = App.getInstance().getUserSession().getUserId();
        values.put("mark_read", readFlag);
        // Updates every row of this user whose content equals the clip, so rows sharing the same
        // content all get the flag.
        mContext.getContentResolver().update(TaxiURIField.CHAT_SMS_URI, values, "user_id=? and content=?",
                new String[]{userId, content});
    }

    public void bindListener(View view, final int rowId, final String orderId, final String content, final int mark_read, final int source) {


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isSdcardMounted()) {
                    ToastUtils.showToast(mContext, R.string.nosd_tip);
                    return;
                }
                // If a clip is playing, it is marked 1 and stopped first; tapping the clip that
                // was playing ends here, so a second tap acts as stop.
                String oldUrl = AudioPlayer.getPlayingContent();
                //播放时，切换录音
                if (AudioPlayer.isPlaying() && !TextUtils.isEmpty(oldUrl)) {
                    //如果当前已经在播放某个录音
                    modifyVoiceMarkFlag(AudioPlayer.getPlayingContent(), 1);
                    AudioPlayer.stop();
                    if (oldUrl.equals(content)) {
                        return;
                    }
                }

                // source 0 with mark_read 0 queues this clip and the later unread ones of the
                // order; any other clip is queued alone. Either way, playPool then starts the
                // queue.
                if (source == 0 && mark_read == 0) { //别人发来的录音，如果是未读状态，则加入audio pool中播放
                    addUnreadVoiceToPool(rowId, orderId);
                } else {
                    AudioPlayer.addToPool(content);
                }
                AudioPlayer.playPool();

            }
        });
    }

    public void stopPlay() {
        String oldUrl = AudioPlayer.getPlayingContent();
        //播放时，切换录音
        if (AudioPlayer.isPlaying() && !TextUtils.isEmpty(oldUrl)) {
            //如果当前已经在播放某个录音
            modifyVoiceMarkFlag(AudioPlayer.getPlayingContent(), 1);
            AudioPlayer.stop();
        }
    }


    /**
     * 添加未读的录音到音频池(该录音及其之后所有未读的录音)
     *
     * @param rowId _id
     */
    final void addUnreadVoiceToPool(int rowId, String orderId) {
        //_id >=该录音的_id
        String[] projection = ChatSmsDAO.PROJECTION;
        // Only rows of this order with source 0, mark_read 0, status 2 and an _id at or above
        // rowId match, oldest first. Example: rowId 5 with matching rows 5, 7 and 9 queues those
        // three in that order.
        String selections = "order_id=? and source=? and mark_read=? and _id>=? and status=?";
        String[] selectionArgs = new String[]{orderId, String.valueOf(0), String.valueOf(0), String.valueOf(rowId), String.valueOf(2)};
        String sortOrder = "_id ASC";
        Cursor c = mContext.getContentResolver().query(TaxiURIField.CHAT_SMS_URI, projection, selections, selectionArgs, sortOrder);
        try {
            while (c.moveToNext()) {
                AudioPlayer.addToPool(c.getString(c.getColumnIndex("content")));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void replay() {
        int pos = AudioPlayer.getCurrentIndex();
        // Does nothing unless something is playing and the player reports a current index other
        // than -1; otherwise it restarts that entry.
        if (!AudioPlayer.isPlaying() || pos == -1) {
            return;
        }
        AudioPlayer.playAt(pos);
    }
}
