/*
 * Runnable base that calls execute() only while the given fragment is non-null and added, so work
 * posted for a detached fragment is dropped.
 */
package com.selnoren.taxi.passenger.utils.common;

import android.support.v4.app.Fragment;

public abstract class KDFragmentRunnable implements Runnable {

    private Fragment fragment;

    public KDFragmentRunnable(Fragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        //没脱离界面
        if(fragment != null && fragment.isAdded()){
            execute();
        }
    }

    public abstract void execute();

}
