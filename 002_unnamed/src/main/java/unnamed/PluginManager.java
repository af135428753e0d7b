package unnamed;

import android.os.Bundle;

/**
 * 游戏Activity生命周期的回调，GameBaseActivity在各个生命周期中调用
 */
public interface PluginManager {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
