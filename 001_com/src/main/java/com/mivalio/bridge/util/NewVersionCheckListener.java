/*
 * Handles the version-check HTTP reply for a NewVersionUtil owner. It stores the new version's url
 * and ver in the taxi preferences, then informs the owner's callbacks. Code 0 with both url and
 * ver present reports an update, and either passes the response to checkResponseCallback or has
 * the owner build the update dialog. Code 0 with either field empty, and code 100, clear the
 * stored values and report no update. Any other outcome only sends null to checkResponseCallback.
 * owner must be set before onResult runs, because most branches read it.
 */
package com.mivalio.bridge.util;

import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;

class NewVersionCheckListener implements KDHttpManager.KDHttpListener<CheckVersionResponse> {
    /**
     * Package-private and set by code in the same package. The listener reads the owner's two
     * callback fields straight through it.
     */
    NewVersionUtil owner;

    /**
     * Errors are ignored, so neither callback is notified and the stored values stay unchanged.
     */
    @Override
    public void onError( int errorCode ) {

    }

    @Override
    public void onResult( CheckVersionResponse response ) {
        // Fetched before the null check, so a null response still performs the lookup but changes
        // nothing.
        KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get( "com.selnoren.taxi.passenger.SHARED_PREFERENCE" );
        if(response==null){
            return;
        }
        // A code of 0 with a null result falls through to the last branch, which only sends null
        // to checkResponseCallback.
        if (response.getCode() == 0 && response.getResult() != null) {
            // Both values are stored before the emptiness check. If either is empty, the else
            // branch below overwrites both with "".
            manager.getKDPreferenceTaxi().setNewversionurl( response.getResult().getUrl() );
            manager.getKDPreferenceTaxi().setNewversionver( response.getResult().getVer() );
            if ( ! TextUtils.isEmpty( response.getResult().getUrl() ) && ! TextUtils.isEmpty( response.getResult().getVer() ) ) {
                //有新的版本
                if(  owner.updateCallBack != null ){
                    owner.updateCallBack.onUpdateResult( true );
                }
                // When a checkResponseCallback is set, it receives the response instead of the
                // dialog being built, so exactly one of the two happens.
                if ( owner.checkResponseCallback != null ) {
                    owner.checkResponseCallback.onCheckResult( response );
                } else {
                    owner.createUpdateDialog( response );

                }
            } else {
                // On code 0 with no update, checkResponseCallback is not called. Only
                // updateCallBack hears false.
                manager.getKDPreferenceTaxi().setNewversionurl( "" );
                manager.getKDPreferenceTaxi().setNewversionver( "" );
                //无新的版本
                if(  owner.updateCallBack != null ){
                    owner.updateCallBack.onUpdateResult( false );
                }
            }

        } else if( response.getCode() == 100){
            // Code 100 clears the stored version the same way as the no-update case. It also sends
            // null to checkResponseCallback.
            manager.getKDPreferenceTaxi().setNewversionurl( "" );
            manager.getKDPreferenceTaxi().setNewversionver( "" );
            if(  owner.updateCallBack != null ){
                owner.updateCallBack.onUpdateResult( false );
            }
            if ( owner.checkResponseCallback != null ) {
                owner.checkResponseCallback.onCheckResult( null );
            }
        } else {
            // For other codes, the stored url and ver keep their previous values.
            if ( owner.checkResponseCallback != null ) {
                owner.checkResponseCallback.onCheckResult( null );
            }
        }

    }
}
