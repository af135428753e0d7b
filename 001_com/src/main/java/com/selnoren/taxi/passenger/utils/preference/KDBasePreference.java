/*
 * Base for named SharedPreferences stores: each instance keeps one file name and reopens that file
 * from the App instance on every call, in private mode unless a mode is passed.
 */
package com.selnoren.taxi.passenger.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoren.taxi.passenger.App;

public class KDBasePreference {

    private String prefsName = null;

    KDBasePreference(String prefsName){
        this.prefsName = prefsName;
    }

    public SharedPreferences getPreferences(){
        return App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences(int mode){
        return App.getInstance().getSharedPreferences(prefsName, mode);
    }

}
