package com.selnoren.taxi.passenger.fragment.setting;

import android.os.Bundle;

import com.mivalio.bridge.socialshare.model.KDShareModelCache;
import com.mivalio.bridge.socialshare.model.KDShareSMSModel;
import com.mivalio.bridge.socialshare.ui.SMSShareActivity;

/**
 * The older SMS share screen, which KDShareMessageFacade starts with the action SHARE_TYPE_SMS.
 * Despite its name it is an activity: the current contact-list share screen (SMSShareActivity),
 * fed with the older share model. The text and scene of the older model are copied into the
 * current model cache before the screen reads them. The result goes to the current share
 * client's callback, not to the older KDShareClient's.
 */
public class ContactListFragment extends SMSShareActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.normelor.platform.share.model.KDShareSMSModel older =
                com.normelor.platform.share.model.KDShareModelCache.getInstance().getSmsModel();
        if (older != null) {
            KDShareSMSModel model = new KDShareSMSModel();
            model.content = older.content;
            model.sharePos = older.scene;
            KDShareModelCache.getInstance().setKDShareModel(model);
        }
        super.onCreate(savedInstanceState);
    }
}
