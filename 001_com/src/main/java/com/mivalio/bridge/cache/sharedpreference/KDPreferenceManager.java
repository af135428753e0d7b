/*
 * Hands out one lazily built preference store per scope name, each made from the Context that
 * onInit saved; on destroy, it clears the entrance config held in the "adv" store. Each getter
 * builds its store on the first call and returns the same object afterwards. So the getters are
 * meant to be called after onInit, because before it they pass a null context. Six stores sit in
 * static fields, so every manager instance shares them and they outlive any one manager, while the
 * other four belong to a single manager.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;

import com.mivalio.bridge.BridgeLifeCycleListener;

public class KDPreferenceManager implements BridgeLifeCycleListener {

    /**
     * Static: once built, this store is reused by later managers together with the context it was
     * first given, even after a new onInit.
     */
    private static KDPreferenceGuide kdPreferenceGuide;
    private static KDPreferenceNew kdPreferenceNew;
    private static KDPreferenceSpecialCar kdPreferenceSpecialCar;
    private static KDPreferenceAdv kdPreferenceAdv;
    private static KDPreferenceDefault kdPreferenceDefault;
    private static KDPreferenceTaxi kdPreferenceTaxi;
    /**
     * Instance fields: each new manager builds its own copy of these four stores.
     */
    private KDPreferenceTestSetting kdPreferenceTestSetting;
    private KDPreferenceDrive kdPreferenceDrive;
    private KDPreferenceDrivePay kdPreferenceDrivePay;
    private KDPreferenceContact kdPreferenceContact;
    private Context context;

    @Override
    public void onInit(Context context) {
        this.context = context;
    }

    @Override
    public void onDestroy() {
        // Goes through the getter rather than the field, so a manager whose adv store was never
        // used still builds it here before clearing.
        getKdPreferenceAdv().clearEntranceConfig();
    }

    public KDPreferenceAdv getKdPreferenceAdv() {
        if (kdPreferenceAdv == null) {
            kdPreferenceAdv = new KDPreferenceAdv(context, "adv");
        }
        return kdPreferenceAdv;
    }

    public KDPreferenceDefault getKDPreferenceDefault() {
        if (kdPreferenceDefault == null) {
            kdPreferenceDefault = new KDPreferenceDefault(this.context, "default");
        }
        return kdPreferenceDefault;
    }

    public KDPreferenceTaxi getKDPreferenceTaxi() {
        if (kdPreferenceTaxi == null) {
            kdPreferenceTaxi = new KDPreferenceTaxi(this.context, "taxi");
        }
        return kdPreferenceTaxi;
    }

    public KDPreferenceGuide getKDPreferenceGuide() {
        if (kdPreferenceGuide == null) {
            kdPreferenceGuide = new KDPreferenceGuide(this.context, "guide");
        }
        return kdPreferenceGuide;
    }

    public KDPreferenceNew getKDPreferenceNew() {
        if (kdPreferenceNew == null) {
            kdPreferenceNew = new KDPreferenceNew(this.context, "new");
        }
        return kdPreferenceNew;
    }

    public KDPreferenceSpecialCar getKDPereferenceSpecialCar() {
        if (kdPreferenceSpecialCar == null) {
            // The special car store reads and writes the "order_setting" scope rather than one
            // named after its class.
            kdPreferenceSpecialCar = new KDPreferenceSpecialCar(this.context, "order_setting");
        }
        return kdPreferenceSpecialCar;
    }

    public KDPreferenceTestSetting getKDPreferenceTestSetting() {
        if (kdPreferenceTestSetting == null) {
            kdPreferenceTestSetting = new KDPreferenceTestSetting(this.context, "test_setting");
        }
        return kdPreferenceTestSetting;
    }

    public KDPreferenceDrive getKDPreferenceDrive() {
        if (kdPreferenceDrive == null) {
            kdPreferenceDrive = new KDPreferenceDrive(this.context, "drive");
        }
        return kdPreferenceDrive;
    }

    public KDPreferenceDrivePay getKDPreferencePay() {
        if (kdPreferenceDrivePay == null) {
            kdPreferenceDrivePay = new KDPreferenceDrivePay(this.context, "drive_pay");
        }
        return kdPreferenceDrivePay;
    }

    public KDPreferenceContact getKDPreferenceContact() {
        if (kdPreferenceContact == null) {
            kdPreferenceContact = new KDPreferenceContact(this.context, "drive_contact");
        }
        return kdPreferenceContact;
    }
}
