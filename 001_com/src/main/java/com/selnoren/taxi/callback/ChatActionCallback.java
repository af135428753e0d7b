package com.selnoren.taxi.callback;

import android.content.ContentValues;

/**
 * 聊天界面的输入回调: 输入栏的 helper 把消息交给界面保存, 发送后通知界面输入已清空.
 */
public interface ChatActionCallback {

    void setupLeftButton();

    /** values 含消息类型与内容, 由界面补上用户与订单后存入消息表. */
    void saveMessage(ContentValues values);

    void stopVoice();

    void onInputReset();
}
