/*
 * Handles server replies on the Looper of the thread that created it. A message with what 50321 is
 * read as a JSON ResponseBean, and a code of 0 sets the stored preference status to 1.
 */
package com.selnoren.taxi.passenger.utils;

import android.os.Handler;
import android.os.Message;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

/**
 * 请求成功时更新本地偏好设置中的状态
 */
class PreferenceUpdateHandler extends Handler {
    final CTManager manager;

    PreferenceUpdateHandler(CTManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 50321:
                // msg.obj must be a String holding the reply JSON.
                ResponseBean bean = JsonUtil.fromJson((String) msg.obj, ResponseBean.class);
                // A reply that fails to parse gives a null bean, which is ignored just like a
                // nonzero code; other message codes are ignored too.
                if (bean != null
                        && bean.getCode() == 0) {
                    KDPreferenceManager.getInstance().setStatus(1);
                }
                break;
        }
    }
}
