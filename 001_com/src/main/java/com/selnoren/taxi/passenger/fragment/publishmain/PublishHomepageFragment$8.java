package com.selnoren.taxi.passenger.fragment.publishmain;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.ut.device.AidCallback;

class PublishHomepageFragment$8 implements AidCallback {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$8(PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only event 1001 is acted on, and its info string becomes the app token. Other events are
     * ignored.
     */
    public void onAidEventChanged(int eventType, String info) {
        if (eventType == 1001) {
            PLog.debug("morning", "ut aid is ===" + info);
            App.getInstance().setToken(info);
        }
    }
}
