package com.mivalio.biz.drive.managers;

import android.content.Context;

import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.db.greengen.FavoriateAddress;

/**
 * Process-wide holder for the order placed for another person: start and end addresses, the
 * contact's name and number, and whether the passenger pays. Callers set the public fields
 * directly.
 */
public class DriveInsteadManager implements BridgeLifeCycleListener {
    private static DriveInsteadManager instance;
    public FavoriateAddress outsetAddress;
    public FavoriateAddress destinationAddress;
    public String contactName;
    public String contactNumber;
    public boolean payMyself = true;

    /**
     * Created lazily and registered with the lifecycle keeper, without synchronization. After
     * onDestroy the next call builds a fresh instance; clearInstance resets every field in place.
     */
    public static DriveInsteadManager getInstance() {
        if (instance == null) {
            instance = new DriveInsteadManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }
        return instance;
    }

    @Override
    public void onInit(Context context) {

    }

    private DriveInsteadManager() {
    }

    @Override
    public void onDestroy() {
        instance = null;
    }

    public void clearInstance() {
        outsetAddress = null;
        destinationAddress = null;
        contactName = null;
        contactNumber = null;
        payMyself = true;
    }
}
