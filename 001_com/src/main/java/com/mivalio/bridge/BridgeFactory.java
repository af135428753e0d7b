/*
 * Service registry that builds one object per bridge and stores it in a map under a string key.
 * Most of these objects are also registered with BridgeLifeCycleSetKeeper so they receive onInit
 * and onDestroy. initAll must run before any lookup, because get reads the static instance that
 * initAll creates. The order of the register calls in initAll is also the order in which the
 * keeper later calls onInit on them.
 */
package com.mivalio.bridge;

import android.content.Context;

import com.mivalio.biz.taxi.managers.TaxiCuponManager;
import com.mivalio.bridge.agoo.AgooPushManager;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.gamecenter.GameCenterManager;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.security.PSecurityManager;
import com.mivalio.bridge.tcp.CoreServiceManager;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;

import java.util.HashMap;

public class BridgeFactory {

    private static BridgeFactory instance;
    /**
     * Keys are the fixed strings used in the register methods. Values are stored untyped and cast
     * by whoever calls get.
     */
    private HashMap<String,Object> beans = new HashMap<String,Object>();

    private BridgeFactory() {
    }


    public static void initAll(Context context){
        // Each call replaces the whole registry with fresh objects, so references taken after an
        // earlier call are not the ones get returns afterwards.
        instance = new BridgeFactory();
        instance.registerLocalStorage();
        instance.registerPreferences();
        instance.registerSecurity();
        instance.registerUserSession();
        instance.registerCoreService(context);
        instance.registerUtManager();
        instance.registerLocation();
        instance.registerDatabase();
        instance.registerFileDownloader();
        instance.registerHttp();
        instance.registerAgoo();
        instance.registerTaxiCupon();
        instance.registerGameCenter();
    }

    private void registerLocalStorage(){
        LocalStorageManager localStorageBridge = new LocalStorageManager();
        instance.beans.put("com.selnoren.taxi.passenger.LOCAL_STORAGE",localStorageBridge);
        // Registering with the keeper appends the object to the list that drives onInit, so moving
        // a register call changes when that bridge initializes.
        BridgeLifeCycleSetKeeper.getInstance().register(localStorageBridge);
    }

    private void registerPreferences(){
        KDPreferenceManager preference = new KDPreferenceManager();
        instance.beans.put("com.selnoren.taxi.passenger.SHARED_PREFERENCE" ,preference);
        BridgeLifeCycleSetKeeper.getInstance().register(preference);
    }

    private void registerSecurity(){
        PSecurityManager security = new PSecurityManager();
        // The security object goes into the map but is not given to the keeper, so it gets no
        // onInit or onDestroy.
        instance.beans.put("com.selnoren.taxi.passenger.SECURITY" ,security);

    }

    private void registerUserSession(){
        UserSession userSession = new UserSession();
        instance.beans.put("com.selnoren.taxi.passenger.USER_SESSION",userSession);
        BridgeLifeCycleSetKeeper.getInstance().register(userSession);
    }

    private void registerCoreService(Context context){
        CoreServiceManager serviceBridge = new CoreServiceManager(context);
        instance.beans.put("com.selnoren.taxi.passenger.CORE_SERVICE" ,serviceBridge);
        BridgeLifeCycleSetKeeper.getInstance().register(serviceBridge);
    }

    private void registerUtManager(){
        KDUTManager utBridge = new KDUTManager();
        instance.beans.put("com.selnoren.taxi.passenger.UT_MANAGER" ,utBridge);
        BridgeLifeCycleSetKeeper.getInstance().register(utBridge);
    }

    private void registerLocation(){
        KDLocationManager locationBridge = new KDLocationManager();
        instance.beans.put("com.selnoren.taxi.passenger.LOCATION" ,locationBridge);
        BridgeLifeCycleSetKeeper.getInstance().register(locationBridge);
    }

    private void registerDatabase(){
        SqliteManager dbBridge = new SqliteManager();
        instance.beans.put("com.selnoren.taxi.passenger.DATABASE" ,dbBridge);
        BridgeLifeCycleSetKeeper.getInstance().register(dbBridge);
    }

    private void registerFileDownloader(){
        KDFileDownLoader fileDownloader = new KDFileDownLoader();
        instance.beans.put("com.selnoren.taxi.passenger.FILE_DOWNLOADER",fileDownloader);
        BridgeLifeCycleSetKeeper.getInstance().register(fileDownloader);
    }

    private void registerHttp(){
        KDHttpManager httpBridge = new KDHttpManager();
        instance.beans.put("com.selnoren.taxi.passenger.HTTP" ,httpBridge);
        BridgeLifeCycleSetKeeper.getInstance().register(httpBridge);
    }

    private void registerAgoo(){
        AgooPushManager agooPushBridge = new AgooPushManager();
        instance.beans.put("com.selnoren.taxi.passenger.AGOO", agooPushBridge);
        BridgeLifeCycleSetKeeper.getInstance().register(agooPushBridge);
    }

    private void registerTaxiCupon(){
        // The coupon and game center singletons are handed to the keeper only. They are not put in
        // the map, so get cannot find them by key.
        TaxiCuponManager taxiCuponManager = TaxiCuponManager.getInstance();
        BridgeLifeCycleSetKeeper.getInstance().register(taxiCuponManager);
    }

    private void registerGameCenter(){
        GameCenterManager gameCenterManager=GameCenterManager.getInstance();
        BridgeLifeCycleSetKeeper.getInstance().register(gameCenterManager);
    }

    public static <V> V get(String key){
        // If initAll has not run, instance is null and this line throws NullPointerException
        // before the explicit check is reached.
        Object obj = instance.beans.get(key);
        if(obj == null){
            // An unknown key throws instead of returning null.
            throw new NullPointerException("-no defined bridge-");
        }
        // The cast is unchecked. A wrong type surfaces as ClassCastException where the caller
        // assigns the result, for example when the HTTP key is read into a UserSession variable.
        return (V)obj;
    }

    /**
     * Same as get; the app calls it by these names too.
     */
    public static <V> V getBridge(String key){
        return get(key);
    }

    public static <V> V getComponent(String key){
        return get(key);
    }

}
