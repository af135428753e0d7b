/*
 * Builds one AppAction and one GetFeeDetailAction when constructed, both on the given Looper. The
 * getters return those same instances each time, so callers share them rather than creating their
 * own.
 */
package com.selnoren.taxi.passenger.action.manager;

import android.content.Context;
import android.os.Looper;

import com.selnoren.taxi.passenger.action.AppAction;
import com.selnoren.taxi.passenger.action.GetFeeDetailAction;

public class AppActionManager {

    private AppAction appAction;

    private GetFeeDetailAction getFeeDetailAction;

    public AppActionManager(Context applicationContext, Looper handlerLooper) {
        appAction = new AppAction(handlerLooper);
        getFeeDetailAction = new GetFeeDetailAction(applicationContext, handlerLooper);
    }

    public AppAction getAppAction() {
        return appAction;
    }

    public GetFeeDetailAction getGetFeeDetailAction() {
        return getFeeDetailAction;
    }
}
