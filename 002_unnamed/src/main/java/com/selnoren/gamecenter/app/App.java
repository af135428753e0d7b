/*
 * Application subclass that publishes itself as a static singleton in onCreate, starts the plugins
 * there and releases them in onTerminate. It also holds the current user's ShareInfo, which
 * activities set and read.
 */
package com.selnoren.gamecenter.app;

import android.app.Application;

import com.selnoren.gamecenter.PluginManager;

import unnamed.ShareInfo;

public class App extends Application {

  private static App instance = null;
  /** 用户信息 */
  private ShareInfo userInfo = null;

  public static App getInstance() {
    return instance;
  }

  public void setUserInfo(ShareInfo info) {
    userInfo = info;
  }

  public ShareInfo getUserInfo() {
    return userInfo;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // 初始化插件
    PluginManager.getInstance().initPlugins(this);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    // 释放插件
    PluginManager.getInstance().releasePlugins();

  }

}
