/*
 * Decides which single homepage dialog to request once the version check and the waiting step have
 * reported. Both inputs call tryShowDialog. It raises a HomepageDialogTransEvent with id 1 when a
 * version result exists, or with id 4 when the version result is null and waiting has been marked
 * satisfied. After one event, or after disableDialogTrans, nothing more fires. The singleton
 * registers with the lifecycle keeper and clears itself on destroy, so the next getInstance starts
 * with fresh state.
 */
package com.mivalio.biz.taxi.homepage;

import android.content.Context;

import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.HomepageDialogTransEvent;
import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;

public class HomepageDialogTransManager implements BridgeLifeCycleListener {
    enum Status {
        UNDEFINED, SATISFIED, UNSATISFIED
    }


    private static HomepageDialogTransManager instance;

    private Status versionStatus = Status.UNDEFINED;
    private Status waitingStatus = Status.UNDEFINED;

    private boolean transDone;

    private CheckVersionResponse.VersionResult versionResult;

    public static HomepageDialogTransManager getInstance() {
        if (instance == null) {
            instance = new HomepageDialogTransManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }
        return instance;
    }

    private HomepageDialogTransManager() {
    }

    @Override
    public void onInit(Context application) {
    }

    @Override
    public void onDestroy() {
        instance = null;
    }


    public void disableDialogTrans() {
        transDone = true;
    }

    public void setVersionResult(CheckVersionResponse.VersionResult versionResult) {
        this.versionResult = versionResult;
        if (versionResult != null) {
            versionStatus = Status.SATISFIED;
        } else {
            versionStatus = Status.UNSATISFIED;
        }
        tryShowDialog();
    }

    public CheckVersionResponse.VersionResult getVersionInfo() {
        return versionResult;
    }

    public void markWaitingSatisfied() {
        waitingStatus = Status.SATISFIED;
        tryShowDialog();
    }

    /**
     * Example: calling markWaitingSatisfied first returns early because the version status is
     * UNDEFINED. A later setVersionResult(null) sets UNSATISFIED and, with waiting SATISFIED,
     * raises id 4.
     */
    private void tryShowDialog() {
        if (transDone || versionStatus == Status.UNDEFINED) {
            return;
        }
        if (versionStatus == Status.SATISFIED) {
            showDialog(1);
            return;
        }
        if (waitingStatus == Status.UNDEFINED) {
            return;
        }
        if (waitingStatus == Status.SATISFIED) {
            showDialog(4);
            return;
        }
    }

    private void showDialog(int dialogId) {
        disableDialogTrans();
        HomepageDialogTransEvent event = new HomepageDialogTransEvent(dialogId);
        EventManager.getDefault().register(event);
    }

}
