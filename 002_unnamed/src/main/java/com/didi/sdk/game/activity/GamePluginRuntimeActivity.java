/*
 * Runs an H5 game inside a native engine view, either the Egret runtime or a LayaGameView held as
 * a PluginView, with a draggable floating menu on top. onCreate first turns the intent into an
 * H5GameInfo and a GameConfig, which it stores back in the intent. It then lets GameWebActivity
 * build its web page from that config, swaps in the game layout, adds the menu icon and drawer,
 * and schedules GameStartRunnable one second later. Pause, resume and destroy are forwarded to
 * whichever engine mGameEngineRuntime holds. onDestroy also cancels pending menu and start
 * messages and records the session length for statistics.
 */
package com.didi.sdk.game.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.gc.sdk.R;
import com.didi.sdk.game.plugin.egret.EgretGameEngineRuntime;

import unnamed.ActivityTracker;
import unnamed.GameBusinessManager;
import unnamed.GameConfig;
import unnamed.GameSdkManager;
import unnamed.H5GameInfo;
import unnamed.JsonParams;
import unnamed.LayaGameView;
import unnamed.PluginView;
import unnamed.ViewCallback;
import unnamed.ScreenUtils;
import unnamed.GameLog;
import unnamed.UserStore;
import unnamed.StatsStarter;
import unnamed.StatsBuffer;

public class GamePluginRuntimeActivity extends GameWebActivity {

    /**
     * Most recently created instance; onDestroy clears it only while it still points at the
     * instance being destroyed, so a newer activity keeps its reference.
     */
    public static GamePluginRuntimeActivity sNewActivity;

    protected static final int ALIGNPARENT_COUNTDOWN_TIME = 5000;

    public static final String GAME_EXTRA = "game";

    /**
     * Intent keys read one by one in getIntentExtra when the caller sent no H5GameInfo under
     * GAME_EXTRA.
     */
    public static final String GAME_ID = "ID";
    public static final String GAME_NAME = "name";
    public static final String GAME_URL = "url";
    public static final String GAME_ICON = "icon";
    public static final String GAME_SHARE_URL = "shareUrl";
    public static final String GAME_ORIENTATION = "landscape";
    public static final String GAME_PLUGIN_ID = "gameId";
    public static final String GAME_PLUGIN_NAME = "pname";
    public static final String GAME_LOAD_URL = "egret_game_load_url";
    public static final String GAME_UPDATE_URL = "egret_game_update_url";
    public static final String ORIENTATION_LANDSCAPE = "landscape";

    private ViewGroup mRootLayout;
    private FrameLayout mGamePlayerContainer;
    protected static final int MENU_SCALE_INTERVAL = 300;
    /**
     * Message codes posted to mHandler; onDestroy removes both so no pending menu move runs after
     * the activity is gone.
     */
    protected static final int MSG_HIDE_FLOAT_MENU_TO_LEFT = 101;
    protected static final int MSG_HIDE_FLOAT_MENU_TO_RIGHT = 102;

    private GameBusinessManager mGameBusiness;
    H5GameInfo mGame;

    String mGamePluginName;
    /**
     * The engine in use, whichever start method ran; onPause, onResume, onDestroy and
     * releaseEgretGameEngin all go through this reference and skip it while it is null.
     */
    private PluginView mGameEngineRuntime;
    private EgretGameEngineRuntime mEgretGameEnginRuntime;
    /**
     * Kept apart from mGameEngineRuntime because onClose, called on back and in onDestroy, is
     * reached through this LayaGameView reference.
     */
    private LayaGameView mLayaGameEnginRuntime;
    ViewCallback mGameEnginRuntimeListener = new GameEngineCallback(this);
    View menuDrawer;
    ImageView menuIcon;
    private View menuLeftArrow;
    private View menuRightArrow;

    ProgressDialog mEntryProgressDialog;

    Handler mainHandler = new Handler();
    Handler mHandler = new MenuMoveHandler(this);

    /**
     * View id given to the menu icon; the drawer's LEFT_OF, RIGHT_OF and ALIGN_TOP rules refer to
     * it.
     */
    private static final int ICON_ID = 1;

    /**
     * Wall-clock time at the end of onCreate; onDestroy subtracts it from the current time to get
     * the session length in milliseconds.
     */
    private long mLaunchOnlineTime;

    private View.OnClickListener onMenuItemClickListener = new MenuClickListener(this);

    /**
     * Returns null for a null url and the url unchanged for null params; otherwise appends
     * params.toString() after a separator. A url without '?' gets '?'; one with '?' gets '&'
     * unless it already ends in '?' or '&'. Example: 'page?a=1' becomes 'page?a=1&' followed by
     * the params text, while 'page?' takes the params text directly.
     */
    public static String appendParamsToUrl(String url, JsonParams params) {

        String shareUrl = url;

        if (url != null) {
            if (params != null) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(shareUrl);
                if (shareUrl.contains("?")) {
                    if (!shareUrl.endsWith("?") && !shareUrl.endsWith("&")) {
                        urlBuilder.append("&");
                    }

                } else {
                    urlBuilder.append("?");
                }
                urlBuilder.append(params.toString());
                shareUrl = urlBuilder.toString();
            }
        } else {
            shareUrl = null;
        }
        return shareUrl;
    }

    final void changeMenuDrawerVisibility() {
        // when the icon sits on the right half, the drawer scales around its right edge
        boolean useRightAnimate = false;
        // The icon counts as on the right when its center passes the screen center: on a 1920 px
        // wide screen the center is 960, and an icon at left 1800 with width 80 has center 1840,
        // so 960 - 1840 < 0 selects the right-edge pivot.
        int screenCenter = ScreenUtils.getScreenWidth() / 2;
        int menuCenter = menuIcon.getLeft() + menuIcon.getWidth() / 2;
        if (screenCenter - menuCenter < 0) {
            useRightAnimate = true;
        }
        if (menuDrawer.getVisibility() == View.VISIBLE) {
            Animation scaleAnim;
            // A pivot at 1.0 of the view's own width is its right edge, so the drawer shrinks
            // toward the icon on the right; the short constructor pivots at the left edge.
            if (useRightAnimate) {
                scaleAnim =
                        new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            } else {
                scaleAnim =
                        new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f);
            }
            scaleAnim.setDuration(MENU_SCALE_INTERVAL);
            // The drawer stays visible during the shrink; MenuAnimationListener receives the
            // animation's events.
            scaleAnim.setAnimationListener(new MenuAnimationListener(this));
            menuDrawer.startAnimation(scaleAnim);
        } else {
            Animation scaleAnim;
            if (useRightAnimate) {
                scaleAnim =
                        new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            } else {
                scaleAnim =
                        new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
            }
            scaleAnim.setDuration(MENU_SCALE_INTERVAL);
            // Made visible before the grow animation starts so the animation is drawn from its
            // first frame.
            menuDrawer.setVisibility(View.VISIBLE);
            menuDrawer.startAnimation(scaleAnim);
            menuDrawer.requestLayout();
        }
    }

    final void createDesktopShortcut() {
        // PluginShortcutRunnable runs on a new thread, off the main thread.
        new Thread(new PluginShortcutRunnable(this)).start();
    }

    /**
     * The game object travels as the GAME_EXTRA extra, which getIntentExtra reads first.
     */
    public static void startActivity(final Context context, H5GameInfo game) {
        Intent intent = new Intent(context, GamePluginRuntimeActivity.class);
        intent.putExtra(GAME_EXTRA, game);
        context.startActivity(intent);
    }

    /**
     * Fills a GameConfig for the web layer: subtitle holds the game name, which GameWebActivity
     * shows as title text, and title holds the game URL, which GameWebActivity loads as the page.
     * The other fields are copied from the game's name, icon, share URL and source, with pageUrl
     * built from a fixed prefix plus the name.
     */
    private GameConfig genGameWebViewModel(H5GameInfo game) {
        GameConfig gameWebViewModel = new GameConfig();
        gameWebViewModel.subtitle = game.getName();
        gameWebViewModel.title = game.getUrl();

        gameWebViewModel.appId = game.getName();
        gameWebViewModel.pageUrl = "\u793a\u4f8b\u5e73\u53f0-" + game.getName();
        gameWebViewModel.appSecret = game.getIconUrl();
        gameWebViewModel.pageTitle = game.getShareUrl();
        gameWebViewModel.cookie = game.getSource();

        // Session parameters (game id, the UserStore ticket and uid, fixed platform flags) go onto
        // the URL; the id comes from mGame, the same object as game in the single call from
        // initGameData.
        JsonParams params = new JsonParams();
        params.put("appId", mGame.getId());
        params.put("token", UserStore.getInstance(this).getUserTicket());
        params.put("uid", UserStore.getInstance(this).getUserUid());
        params.put("platform", "1");
        params.put("plat", "1");
        params.put("datatype", "1");
        gameWebViewModel.title = appendParamsToUrl(gameWebViewModel.title, params);
        // false makes GameWebActivity.initDatas load the URL as built here, without adding its own
        // common parameters.
        gameWebViewModel.showRefreshButton = false;
        return gameWebViewModel;
    }

    private void getIntentExtra() {
        // A full H5GameInfo under GAME_EXTRA wins; the field-by-field fallback below runs only
        // when it is absent.
        mGame = (H5GameInfo) getIntent().getSerializableExtra(GAME_EXTRA);
        if (mGame == null) {
            mGame = new H5GameInfo();
            mGame.setId(getIntent().getStringExtra(GAME_ID));
            mGame.setName(getIntent().getStringExtra(GAME_NAME));
            mGame.setUrl(getIntent().getStringExtra(GAME_URL));

            mGame.setIconUrl(getIntent().getStringExtra(GAME_ICON));
            mGame.setShareUrl(getIntent().getStringExtra(GAME_SHARE_URL));
            // The fallback always asks for landscape, since the constant passed is the string
            // 'landscape'.
            mGame.setOrientation(GAME_ORIENTATION);

            //add plugin new field
            mGame.setGameId(getIntent().getStringExtra(GAME_PLUGIN_ID));
            mGame.setPluginName(getIntent().getStringExtra(GAME_PLUGIN_NAME));
            mGame.setEgretGameLoadUrl(getIntent().getStringExtra(GAME_LOAD_URL));
            mGame.setEgretGameUpdateUrl(getIntent().getStringExtra(GAME_UPDATE_URL));
        }

        // The plugin name decides which engine-specific cleanup onKeyDown performs; it may be
        // null.
        mGamePluginName = mGame.getPluginName();
    }

    private RelativeLayout.LayoutParams getMenuIconParams() {
        RelativeLayout.LayoutParams menuIconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        menuIconParams.topMargin = 40;
        // Half the icon sits off the left edge; before the first layout getWidth() is 0, so when
        // setMenuLayout calls this the margin is 0.
        menuIconParams.leftMargin = -menuIcon.getWidth() / 2;
        return menuIconParams;
    }


    /**
     * Puts the drawer left of the icon with its right arrow showing, for an icon on the right
     * half. topMargin centers the drawer on the icon: icon height 100 and drawer height 60 give 50
     * - 30 = 20.
     */
    private RelativeLayout.LayoutParams getMenuLeftLayoutParams() {
        RelativeLayout.LayoutParams menuDrawerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuDrawerParams.addRule(RelativeLayout.LEFT_OF, ICON_ID);
        menuDrawerParams.addRule(RelativeLayout.ALIGN_TOP, ICON_ID);
        menuLeftArrow.setVisibility(View.GONE);
        menuRightArrow.setVisibility(View.VISIBLE);
        menuDrawerParams.topMargin = menuIcon.getHeight() / 2 - menuDrawer.getHeight() / 2;
        return menuDrawerParams;
    }

    /**
     * Mirror of getMenuLeftLayoutParams: drawer right of the icon, left arrow shown.
     */
    private RelativeLayout.LayoutParams getMenuRightLayoutParams() {
        RelativeLayout.LayoutParams menuDrawerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuDrawerParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
        menuDrawerParams.addRule(RelativeLayout.ALIGN_TOP, ICON_ID);
        menuLeftArrow.setVisibility(View.VISIBLE);
        menuRightArrow.setVisibility(View.GONE);
        menuDrawerParams.topMargin = menuIcon.getHeight() / 2 - menuDrawer.getHeight() / 2;
        return menuDrawerParams;
    }

    /**
     * Must run before super.onCreate, because the GameConfig stored under DATA_MODEL in this
     * activity's own intent is what GameWebActivity.initDatas reads.
     */
    private void initGameData() {
        getIntentExtra();
        GameConfig gameWebViewModel = genGameWebViewModel(mGame);
        getIntent().putExtra(DATA_MODEL, gameWebViewModel);
    }

    private void initGameView() {
        // Replaces the layout set by GameWebActivity.onCreate; the root and container must exist
        // before the menu views are added and before an engine is built on the container.
        setContentView(R.layout.didi_gcsdk_game_plugin_layout);
        mRootLayout = (ViewGroup) findViewById(R.id.didi_gcsdk_gameLayoutRoot);
        mGamePlayerContainer = (FrameLayout) findViewById(R.id.didi_gcsdk_gamePlayerContainer);
        setMenuLayout();
    }

    /**
     * Moves the icon to touch coordinates. The top margin centers the icon on y and is clamped to
     * [0, screen height - icon height]: y = 20 with an 80 px icon gives -20, clamped to 0.
     */
    final void moveMenuIcon(View fromView, float x, float y) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) y - fromView.getHeight() / 2;
        if (params.topMargin < 0) {
            params.topMargin = 0;
        } else if (params.topMargin > ScreenUtils.getScreenHeight() - fromView.getHeight()) {
            params.topMargin = ScreenUtils.getScreenHeight() - fromView.getHeight();
        }
        // On the right half the icon is anchored to the right edge and the drawer opens to its
        // left. With screen width 1920 and icon width 80, x = 1900 gives rightMargin 1920 - 1900 -
        // 40 = -20, clamped to 0; on the left, x = 100 gives leftMargin 60.
        boolean isRight = x > ScreenUtils.getScreenWidth() / 2;
        if (isRight) {
            menuDrawer.setLayoutParams(getMenuLeftLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.rightMargin = ScreenUtils.getScreenWidth() - (int) x - fromView.getWidth() / 2;
            if (params.rightMargin < 0) {
                params.rightMargin = 0;
            }
        } else {
            menuDrawer.setLayoutParams(getMenuRightLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.leftMargin = (int) x - fromView.getWidth() / 2;
            if (params.leftMargin < 0) {
                params.leftMargin = 0;
            }
        }
        fromView.setLayoutParams(params);
    }

    final void redirectH5GameActivity() {
        // Hands the same game to GameCommonRuntimeActivity and closes this one.
        GameCommonRuntimeActivity.start(this, mGame);
        finish();
    }

    final void releaseEgretGameEngin() {
        // onHide comes before clearing, so later lifecycle calls find null and skip the engine.
        if (null != mGameEngineRuntime) {
            mGameEngineRuntime.onHide();
        }
        mGameEngineRuntime = null;
    }

    private void setMenuLayout() {
        // The id must be set before the drawer params that reference ICON_ID are applied.
        menuIcon = new ImageView(this);
        menuIcon.setId(ICON_ID);
        menuIcon.setImageResource(R.drawable.didi_gcsdk_game_float_menu);
        mRootLayout.addView(menuIcon, getMenuIconParams());
        menuDrawer =
                LayoutInflater.from(this).inflate(R.layout.didi_gcsdk_float_menu, mRootLayout,
                        false);
        menuLeftArrow = menuDrawer.findViewById(R.id.didi_gcsdk_left_arrow);
        menuRightArrow = menuDrawer.findViewById(R.id.didi_gcsdk_right_arrow);
        // Starts right of the icon, which begins at the left edge, and INVISIBLE rather than GONE
        // so it keeps a measured size for the centering margins and animations.
        menuDrawer.setLayoutParams(getMenuRightLayoutParams());
        menuDrawer.setVisibility(View.INVISIBLE);
        mRootLayout.addView(menuDrawer);
        menuDrawer.findViewById(R.id.didi_gcsdk_exit).setOnClickListener(onMenuItemClickListener);

        menuDrawer.findViewById(R.id.didi_gcsdk_collect).setOnClickListener(
                onMenuItemClickListener);
        if (TextUtils.isEmpty(mGame.getShareUrl())) {
            menuDrawer.findViewById(R.id.didi_gcsdk_share).setVisibility(View.GONE);
        }

        menuIcon.setClickable(true);
        menuIcon.setOnClickListener(onMenuItemClickListener);
        // Dragging goes through MenuTouchListener; taps reach the same listener as the drawer
        // items.
        menuIcon.setOnTouchListener(new MenuTouchListener(this));
    }

    private void setScrrenOrientation() {
        if (null != mGame) {
            String or = mGame.getOrientation();
            // An empty, missing or 'landscape' value gives landscape and any other value portrait;
            // a null game also gives landscape.
            if (TextUtils.isEmpty(or) || or.equals(ORIENTATION_LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setWindowFeature() {
        // Must run before any setContentView, which is why onCreate calls it before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    final void startEgretGameRuntime() {
        GameLog.debug("----->" + "GameEngineRuntimeActivity startEgretGameRuntime");
        // Builds the Egret runtime on the game container with mGameEnginRuntimeListener as its
        // callback; loadConfig starts its loading.
        mGameEngineRuntime = new EgretGameEngineRuntime(this, mGamePlayerContainer, mGame,
                mGameEnginRuntimeListener);
        mGameEngineRuntime.loadConfig();
    }

    final void startLayaGameRuntime() {
        mLayaGameEnginRuntime = new LayaGameView(this, mGamePlayerContainer, mGame,
                mGameEnginRuntimeListener);
        // Stored in both fields: lifecycle forwarding uses mGameEngineRuntime, onClose uses
        // mLayaGameEnginRuntime.
        mGameEngineRuntime = mLayaGameEnginRuntime;
        mGameEngineRuntime.loadConfig();
    }

    private void switchGameEnginRuntime() {
        // The engine start waits 1000 ms on mainHandler; onDestroy clears mainHandler, so
        // finishing within that second cancels it.
        mainHandler.postDelayed(new GameStartRunnable(this), 1000);
    }

    @Override
    protected void cancelProgressDialog() {
        // This class keeps its own mEntryProgressDialog, and because showProgressDialog is
        // overridden too, the dialog GameWebActivity.initDatas opens is this one.
        if (mEntryProgressDialog != null && mEntryProgressDialog.isShowing()) {
            mEntryProgressDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: window features before any content view, the DATA_MODEL extra before the
        // superclass reads it, and the game view after the superclass layout so it replaces it.
        setWindowFeature();
        initGameData();

        super.onCreate(savedInstanceState);

        sNewActivity = this;
        ActivityTracker.getInstance().track(this);
        setScrrenOrientation();
        initGameView();

        switchGameEnginRuntime();
        // Session timing starts here and ends in onDestroy.
        mLaunchOnlineTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending menu messages and the delayed engine start must not run against a destroyed
        // activity.
        mHandler.removeMessages(MSG_HIDE_FLOAT_MENU_TO_LEFT);
        mHandler.removeMessages(MSG_HIDE_FLOAT_MENU_TO_RIGHT);
        mainHandler.removeCallbacksAndMessages(null);
        // Laya also gets onClose besides the onHide every engine gets.
        if (null != mLayaGameEnginRuntime) {
            mLayaGameEnginRuntime.onClose();
        }
        if (null != mGameEngineRuntime) {
            mGameEngineRuntime.onHide();
        }
        // Session record: the game id plus JSON built from the entrance type code, the id and the
        // elapsed milliseconds, e.g. 90000 for a 90 second session.
        StatsBuffer.addRecord("2", mGame.getId(), StatsBuffer.buildSessionJson(
                GameSdkManager.getInstance().getEntranceType().getCode(), mGame.getId(),
                System.currentTimeMillis() - mLaunchOnlineTime), "0");
        // Runs before sNewActivity is cleared below, so it may still be this instance.
        StatsStarter.startStatistics(sNewActivity);
        if (sNewActivity == this) {
            sNewActivity = null;
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ("egret".equals(mGamePluginName)) {
                    // the egret runtime needs nothing released here
                } else if ("laya".equals(mGamePluginName)) {
                    if (null != mLayaGameEnginRuntime) {
                        mLayaGameEnginRuntime.onClose();
                    }
                }
                // Back always finishes the activity, and the key still goes on to the superclass
                // handler.
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the first second before any engine starts and the time after
        // releaseEgretGameEngin.
        if (null != mGameEngineRuntime) {
            mGameEngineRuntime.onPause();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mGameEngineRuntime) {
            mGameEngineRuntime.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void showProgressDialog(String title, String message) {
        // Indeterminate and cancelable: back cancels it and fires CancelListener, but touches
        // outside do not.
        mEntryProgressDialog = ProgressDialog.show(this, title, message, true, true);
        mEntryProgressDialog.setCanceledOnTouchOutside(false);
        mEntryProgressDialog.setOnCancelListener(new CancelListener(this));
        mEntryProgressDialog.show();
    }
}
