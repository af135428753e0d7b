/*
 * Web game-center screen that prepares its launch configuration and exposes native actions to the
 * page through the JavaScript bridge. start packs a GameConfig into the intent. onCreate appends
 * the shared GcParams query string to that config before the parent's onCreate runs, then obtains
 * the bridge and registers each named handler on it. Each time the activity returns from the
 * stopped state, it asks the page to run checkGameState.
 */
package com.didi.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.GameLog;
import unnamed.GameConfig;
import unnamed.GcParams;
import unnamed.JsBridge;
import unnamed.ActivityTracker;
import unnamed.EntranceType;

public class GameCenterActivity extends GameWebActivity{

	Activity activity;
	JsBridge javascriptBridge;
	
	/**
	 * Stores the url argument in the config's title field, the title argument in subtitle and the
	 * entrance label in cookie, and hides the back button.
	 */
	public static void start(Activity activity, String title, String url, EntranceType entranceType) {
		
		GameConfig dataModel = new GameConfig();
		dataModel.showBackButton = false;
		dataModel.subtitle = title;
		dataModel.title = url;
		dataModel.cookie = entranceType.getLabel();
		
		Intent intent = new Intent(activity, GameCenterActivity.class);
		intent.putExtra("data_model", dataModel);
		activity.startActivity(intent);
		
	}
	
	private void addBusinessParams() {
		
		GameLog.debug("-------->addBusinessParams");
		
		// The flag is written back into the same intent, so a recreated activity that receives
		// this intent again does not append the parameters a second time.
		if (getIntent().getBooleanExtra("business_params_added", false)) return;
		
		GameConfig dataModel = (GameConfig) getIntent().getSerializableExtra("data_model");
		
		String gcParams = GcParams.buildQueryString();
		
		// With showRefreshButton set, the parameters go into userAgent, joined with & unless it
		// already starts with one. Otherwise they are appended to the title URL as a query:
		// "a.html" becomes "a.html?" + params and "a.html?x=1" becomes "a.html?x=1&" + params.
		if(dataModel.showRefreshButton) {
			if (!TextUtils.isEmpty(dataModel.userAgent)) {
				if(dataModel.userAgent.startsWith("&")) dataModel.userAgent = gcParams + dataModel.userAgent;
				else dataModel.userAgent = gcParams + "&" + dataModel.userAgent;
			} else {
				dataModel.userAgent = gcParams;
			}
		} else {
			if (!TextUtils.isEmpty(dataModel.title)) {
				if(dataModel.title.endsWith("?"))
					dataModel.title = dataModel.title + gcParams;
				else if(dataModel.title.indexOf("?") > 1) {
					if(!dataModel.title.endsWith("&"))
					dataModel.title = dataModel.title + "&" + gcParams;
					else
						dataModel.title = dataModel.title + gcParams;
				} 
				else {
					dataModel.title = dataModel.title + "?" + gcParams;
				}
			}
		}
		
		// Rewriting the extra makes the augmented config the one read from the intent afterwards.
		getIntent().putExtra("data_model", dataModel);
		getIntent().putExtra("business_params_added", true);
		
	}
	
	
	
	private void registerEnterGameHandlers() {
		
		if( null != javascriptBridge ){
			javascriptBridge.registerHandler("enterGame", new GameCenterEnterGameHandler(this));
			javascriptBridge.registerHandler("updatedidi", new GameCenterNullHandler(this));
		}
		
	}
	
	/**
	 * These are created at construction, so they exist before registerHandlers runs;
	 * downloadGameListener serves both downloadGame and startGame.
	 */
	private JsBridge.JsHandler openGameInfoListener = new GameCenterOpenOrDownCallback(this);
	private JsBridge.JsHandler downloadGameListener = new GameCenterDownloadOpenHandler(this);
	private JsBridge.JsHandler checkInstallListener = new GameCenterInstallStateHandler(this);
	private JsBridge.JsHandler cacheUserInfoListener = new GameCenterCacheUserInfoHandler(this);
	
	private void registerDownloadGame() {
		if( null != javascriptBridge ) {
			javascriptBridge.registerHandler("downloadGame", downloadGameListener);
		}
	}

	private void registerStartGame() {
		if( null != javascriptBridge ){
			javascriptBridge.registerHandler("startGame", downloadGameListener);
		}
	}
	
	private void registerOpenGameInfo() {
		if( null != javascriptBridge ){
			javascriptBridge.registerHandler("openGameInfo", openGameInfoListener);
		}
	}
	
	private void registerCheckInstall() {
		if( null != javascriptBridge ){
			javascriptBridge.registerHandler("checkInstall", checkInstallListener);
		}
	}
	
	private void registerCacheUserInfo() {
		if( null != javascriptBridge ){
			javascriptBridge.registerHandler("cacheUserInfo", cacheUserInfoListener);
		}
	}
	
	private void registerBusinessEventsShare() {
		if( null != javascriptBridge ){
			javascriptBridge.registerHandler("goBusinessEventsShare", new GameCenterShareHandler(this));
		}
	}
	
	private void registerNativeAppCheck() {
		if( null != javascriptBridge ){
			javascriptBridge.registerHandler("isDidiNativeApp", new GameCenterVersionHandler(this));
		}
	}
	
	private void registerGameCenterParams() {
		if( null != javascriptBridge ){
			javascriptBridge.registerHandler("getGameCenterParams", new GameCenterParamsHandler(this));
		}
	}
	
	
	/**
	 * 注册所有的Js Handler.
	 */
	protected void registerHandlers() {
        registerEnterGameHandlers();
        registerDownloadGame();
        registerStartGame();
        registerOpenGameInfo();
        registerCheckInstall();
        registerCacheUserInfo();
        registerBusinessEventsShare();
        registerNativeAppCheck();
        registerGameCenterParams();
    }
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the intent already holds the augmented data_model while
		// the parent's creation runs.
		addBusinessParams();
		
        super.onCreate(savedInstanceState);
        
        activity = this;
        ActivityTracker.getInstance().track(activity);
        
        // The bridge may be null, in which case each register method does nothing.
        javascriptBridge = getJavascriptBridge();
        
        registerHandlers();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (null != javascriptBridge) {
			// Runs only on return from the stopped state, so the page re-checks game state, with
			// no arguments, each time the user comes back to this screen.
			javascriptBridge.callH5Method("checkGameState", null);
		}
	}

}
