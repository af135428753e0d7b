/*
 * Works as a launcher activity with no screen of its own. On creation it copies the user's pid,
 * mob and token Intent extras into a ShareInfo kept on the App singleton, looks up the game-center
 * plugin, passes it this activity and that user info through share, and finishes at once.
 * loadUserInfo must run before initGame, because startGame reads the user info back from App.
 */
package com.selnoren.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnoren.gamecenter.PluginManager;
import com.selnoren.gamecenter.app.App;

import unnamed.GameApiImpl;
import unnamed.ShareInfo;

public class GameActivity extends Activity {

  private GameApiImpl gameManager = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadUserInfo();
    initGame();
  }

  private void loadUserInfo() {
    Intent intent = getIntent();
    String pid = intent.getStringExtra("KEY_USER_PID");
    String mob = intent.getStringExtra("KEY_USER_MOB");
    String token = intent.getStringExtra("KEY_USER_TOKEN");
    ShareInfo info = new ShareInfo(pid, mob, token);
    App.getInstance().setUserInfo(info);

  }

  private void initGame() {
    gameManager = findGameManager();
    startGame();
  }

  /**
   * 查找 GameApiImpl
   */
  private GameApiImpl findGameManager() {
    // The cast expects the plugin registered under this key to be a GameApiImpl; any other type
    // throws ClassCastException.
    return (GameApiImpl) (PluginManager.getInstance()
        .getPlugin("MANGAER_GAMECENTER"));
  }

  private void startGame() {
    gameManager.share(this, App.getInstance().getUserInfo());
    finish();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

}
