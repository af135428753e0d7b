/*
 * Full-screen runtime for a single H5 game, built on the shared web activity. onCreate turns the
 * intent's H5GameInfo, or separate shortcut extras, into a GameConfig whose URL carries a token
 * query, and stores it as data_model before the parent's onCreate. It then hides the title bar and
 * adds a draggable floating button with a side menu for exit, share and saving a desktop shortcut.
 * The layout-parameter helpers keep the button, the menu arrows and the menu side in step, and
 * onDestroy records the play session length for statistics.
 */
package com.didi.sdk.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.didi.gc.sdk.R;

import unnamed.GameLog;
import unnamed.EntranceType;
import unnamed.GameConfig;
import unnamed.GameSdkManager;
import unnamed.H5GameInfo;
import unnamed.JsonParams;
import unnamed.ScreenUtils;
import unnamed.StatsBuffer;
import unnamed.StatsStarter;
import unnamed.UserStore;
import unnamed.ActivityTracker;

/**
 * 普通游戏运行的Activity.
 * 
 *
 */
public class GameCommonRuntimeActivity extends GameWebActivity implements View.OnClickListener {

    protected static final String TAG = GameCommonRuntimeActivity.class.getSimpleName();

    /**
     * The button gets view id 1, which the menu's layout rules and onClick use to find it.
     */
    ImageView floatMenuButton;
    View floatMenu;

    private View leftArrow;
    private View rightArrow;
    
    H5GameInfo game;
    private Activity activity;
    /**
     * Set at the end of onCreate; onDestroy subtracts it from the current time to get the session
     * length in milliseconds.
     */
    private long startTime = 0L;
    
    /**
     * Reads the game id from this.game rather than from the argument, so this.game must be set
     * first, as initGameData does. The token is the user ticket followed by $-separated key:value
     * pairs, e.g. ticket$plat:2$channel:<channel code>$entry:<entrance code>.
     */
    private GameConfig createDataModel(H5GameInfo game) {
        GameConfig dataModel = new GameConfig();
        dataModel.subtitle = game.getName();
        dataModel.title = game.getUrl();
        dataModel.appId = game.getName();
        dataModel.pageUrl = "示例游戏-"+game.getName();
        dataModel.appSecret = game.getIconUrl();
        dataModel.pageTitle = game.getShareUrl();
        dataModel.cookie = game.getSource();
        UserStore userStore = UserStore.getInstance(this);
        
        StringBuilder sb = new StringBuilder();
        sb.append(userStore.getUserTicket());
        sb.append("$").append("plat");
        sb.append(":").append("2");
        sb.append("$").append("channel");
        sb.append(":").append(GameSdkManager.getInstance().getChannel().getCode());
        sb.append("$").append("entry");
        sb.append(":").append(GameSdkManager.getInstance().getEntranceType().getCode());
        String ticke = sb.toString();
        
        JsonParams jsonParams = new JsonParams();
        jsonParams.put("appId", this.game.getId());
        jsonParams.put("token", ticke);
        jsonParams.put("uid", UserStore.getInstance(this).getUserUid());
        jsonParams.put("platform", "2");
        jsonParams.put("datatype", "1");
        
        // Only the uid is logged in clear; the ticket is masked.
        GameLog.debug("----->ticket:***");
        GameLog.debug("----->uid:" + UserStore.getInstance(this).getUserUid());
        
        // The parameters go into the title field, which holds the game URL.
        dataModel.title = appendParams(dataModel.title, jsonParams);
        
        dataModel.showRefreshButton = false;
        return dataModel;
    }

    /**
     * 向原始URL中添加参数.
     * 
     * @param url 原始URL
     * @param params 要添加的参数
     * @return 添加上Params后的URL.
     */
    public static String appendParams(String url, JsonParams params) {
        String result = null;
        if (null == url) {
            result = null;
        } else if (params == null) {
            // 没给Params, 直接原样返回
            result = url;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            
            // "g.html" gets "?" and "g.html?a=1" gets "&", while "g.html?" and "g.html?a=1&" get
            // no separator before the serialized params.
            if (url.contains("?")) {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    sb.append("&");
                }
            } else {
            	sb.append("?");
            }
            
            sb.append(params.toString());
            
            result = sb.toString();
        }
        
        return result;
    }

    private void setupWindow() {
        // requestWindowFeature only takes effect before content is set, which is why onCreate
        // calls this ahead of the parent's onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void start(Context context, H5GameInfo game) {
        Intent intent = new Intent(context, GameCommonRuntimeActivity.class);
        intent.putExtra("game", game);
        context.startActivity(intent);
    }

    final void positionView(View v, float x, float y) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centers the view vertically on y, then clamps it between 0 and screen height minus its
        // height. For example, a 100 px view at y = 30 gives -20, which clamps to 0.
        lp.topMargin = (int) y - v.getHeight() / 2;
        if (lp.topMargin < 0) {
            lp.topMargin = 0;
        } else if (lp.topMargin > ScreenUtils.getScreenHeight() - v.getHeight()) {
            lp.topMargin = ScreenUtils.getScreenHeight() - v.getHeight();
        }

        // The side is chosen by which half of the screen x lies in, and the menu moves to that
        // side too. For example, with screen width 1080, x = 900 and view width 100, the view goes
        // right with rightMargin = 1080 - 900 - 50 = 130.
        boolean isRight = x > ScreenUtils.getScreenWidth() / 2;
        if (isRight) {
            floatMenu.setLayoutParams(createRightMenuParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.rightMargin = ScreenUtils.getScreenWidth() - (int) x - v.getWidth() / 2;
            if (lp.rightMargin < 0) {
                lp.rightMargin = 0;
            }
        } else {
            floatMenu.setLayoutParams(createLeftMenuParams());
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.leftMargin = (int) x - v.getWidth() / 2;
            if (lp.leftMargin < 0) {
                lp.leftMargin = 0;
            }
        }
        v.setLayoutParams(lp);
    }

    private void initGameData() {
        // Launches through start carry a whole H5GameInfo; otherwise the fields come from separate
        // extras and the source is the shortcut entrance label.
        this.game = (H5GameInfo) getIntent().getSerializableExtra("game");

        if(game == null) {
            game = new H5GameInfo();
            game.setId(getIntent().getStringExtra("ID"));
            game.setName(getIntent().getStringExtra("name"));
            game.setUrl(getIntent().getStringExtra("url"));
            game.setIconUrl(getIntent().getStringExtra("icon"));
            game.setShareUrl(getIntent().getStringExtra("shareUrl"));
            game.setSource(EntranceType.SHORTCUT_GAME.getLabel());
        }

        // 通过建立data_model的形式来进行初始化.
        GameConfig dataModel = createDataModel(game);
        getIntent().putExtra("data_model", dataModel);
    }

    private void hideTitleBar() {
        findViewById(R.id.didi_gcsdk_web_title_bar).setVisibility(View.GONE);
    }

    private void initFloatMenu() {
        // mRootView is cast to ViewGroup so the button and the inflated menu can both be added to
        // it; this runs after the parent's onCreate.
        ViewGroup rootView = (ViewGroup) this.mRootView;
        this.floatMenuButton = new ImageView(this);
        this.floatMenuButton.setId(1);
        this.floatMenuButton.setImageResource(R.drawable.didi_gcsdk_game_float_menu);
        rootView.addView(this.floatMenuButton, createButtonParams());

        // The menu starts on the left of the button and invisible; toggleFloatMenu shows it.
        this.floatMenu = LayoutInflater.from(this).inflate(R.layout.didi_gcsdk_float_menu, rootView, false);
        this.leftArrow = this.floatMenu.findViewById(R.id.didi_gcsdk_left_arrow);
        this.rightArrow = this.floatMenu.findViewById(R.id.didi_gcsdk_right_arrow);
        this.floatMenu.setLayoutParams(createLeftMenuParams());
        this.floatMenu.setVisibility(View.INVISIBLE);
        rootView.addView(this.floatMenu);

        this.floatMenu.findViewById(R.id.didi_gcsdk_exit).setOnClickListener(this);
        this.floatMenu.findViewById(R.id.didi_gcsdk_share).setOnClickListener(this);
        this.floatMenu.findViewById(R.id.didi_gcsdk_collect).setOnClickListener(this);
        // The share entry is removed from the menu when the game has no share URL.
        if (TextUtils.isEmpty(game.getShareUrl())) {
            this.floatMenu.findViewById(R.id.didi_gcsdk_share).setVisibility(View.GONE);
        }
        this.floatMenuButton.setOnClickListener(this);
        this.floatMenuButton.setOnTouchListener(new GameCommonFloatTouchListener(this));
    }
    
    private void hideShareIfEmpty() {
        if (game != null) {
            if (TextUtils.isEmpty(game.getShareUrl())) {
            } else {
            }
        }
    }

    private void toggleFloatMenu() {
        int screenHalfWidth = ScreenUtils.getScreenWidth() / 2;
        // Distance from the screen's middle to the button's center; a negative value means the
        // button is on the right half. For example, with width 1080, button left 900 and button
        // width 100: 540 - 900 - 50 = -410, so the menu is on the right.
        int menuRight = screenHalfWidth - this.floatMenuButton.getLeft() - (this.floatMenuButton.getWidth() / 2);

        boolean isRight = menuRight < 0;

        Animation anim = null;
        if (this.floatMenu.getVisibility() == View.VISIBLE) {
            if (isRight) {
                // Shrinks the menu horizontally to zero with the pivot at its right edge, so on
                // the right side it collapses toward the button; the left-side version pivots at
                // the left edge. Visibility is not changed in this branch.
                anim = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
            } else {
                anim = new ScaleAnimation(1, 0, 1, 1);
            }
            anim.setDuration(300);
            anim.setAnimationListener(new GameCommonFloatAnimationListener(this));
            this.floatMenu.startAnimation(anim);
        } else {
            if (isRight) {
                anim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
            } else {
                anim = new ScaleAnimation(0, 1, 1, 1);
            }
            anim.setDuration(300);
            // Made visible before the animation starts so the growth can be seen.
            this.floatMenu.setVisibility(View.VISIBLE);
            this.floatMenu.startAnimation(anim);
        }
    }

    private RelativeLayout.LayoutParams createButtonParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.topMargin = 40;
        // Half the button hangs off the left edge. When initFloatMenu calls this, the button has
        // not been laid out, so getWidth() is 0 and the margin is 0; after a configuration change
        // the measured width is used.
        lp.leftMargin = -this.floatMenuButton.getWidth() / 2;
        return lp;
    }

    private RelativeLayout.LayoutParams createRightMenuParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the menu left of the button (id 1) and shows the right arrow. The top margin
        // centers the menu on the button: a 100 px button and a 60 px menu give 50 - 30 = 20.
        lp.addRule(RelativeLayout.LEFT_OF, 1);
        lp.addRule(RelativeLayout.ALIGN_TOP, 1);
        this.leftArrow.setVisibility(View.GONE);
        this.rightArrow.setVisibility(View.VISIBLE);
        lp.topMargin = this.floatMenuButton.getHeight() / 2 - this.floatMenu.getHeight() / 2;
        return lp;
    }

    private RelativeLayout.LayoutParams createLeftMenuParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Mirror of createRightMenuParams: the menu goes to the right of the button, with the left
        // arrow shown and the same vertical centering.
        lp.addRule(RelativeLayout.RIGHT_OF, 1);
        lp.addRule(RelativeLayout.ALIGN_TOP, 1);
        this.leftArrow.setVisibility(View.VISIBLE);
        this.rightArrow.setVisibility(View.GONE);
        lp.topMargin = this.floatMenuButton.getHeight() / 2 - this.floatMenu.getHeight() / 2;
        return lp;
    }

    private void addShortcut() {
        // CreateShortcutTask runs on its own thread, off the UI thread; onClick shows its toast at
        // once without waiting for the task.
        new Thread(new CreateShortcutTask(this)).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.didi_gcsdk_exit) {
            finish();
        } else if (v.getId() == R.id.didi_gcsdk_share) {
        } else if (v.getId() == R.id.didi_gcsdk_collect) {
            addShortcut();

            Toast.makeText(this, "收藏成功!\n"
                    + "您可以从桌面直接打开《" + mWebViewModel.subtitle + "》\n", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == 1) {
            // Tap on the floating button (id 1). If the button is partly off screen (negative
            // margin), the first tap pulls it fully in; only a tap on a fully shown button toggles
            // the menu.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            if (lp.leftMargin < 0) {
                lp.leftMargin = 0;
                v.setLayoutParams(lp);
            } else if (lp.rightMargin < 0) {
                lp.rightMargin = 0;
                v.setLayoutParams(lp);
            } else {
                toggleFloatMenu();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pending messages 101 and 102 are dropped. The button then returns to the top-left, and
        // the menu gets its left-side params and is hidden with GONE.
        this.handler.removeMessages(101);
        this.handler.removeMessages(102);

        this.floatMenuButton.setLayoutParams(createButtonParams());
        this.floatMenu.setLayoutParams(createLeftMenuParams());
        this.floatMenu.setVisibility(View.GONE);
    }

    /**
     * Bound to this activity; onDestroy and onConfigurationChanged clear its queued messages.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new GameCommonFloatHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup and data_model must be ready before the parent's onCreate. The title bar
        // and float menu steps look up views, so they come after it.
        setupWindow();
        initGameData();
        // Activity基类的onCreate，但要在设置activity样式之后调用。
        super.onCreate(savedInstanceState);
        
        activity = this;
        ActivityTracker.getInstance().track(activity);
        
        hideTitleBar();
        initFloatMenu();
        hideShareIfEmpty();
        
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        // Queued messages are removed so none is handled after the activity is gone.
        this.handler.removeMessages(101);
        this.handler.removeMessages(102);
        
        // Adds a session record with the entrance code, the game id and the milliseconds since
        // onCreate, then starts statistics processing with this activity.
        StatsBuffer.addRecord("2",
                				game.getId(), 
                				StatsBuffer.buildSessionJson(
                						GameSdkManager.getInstance().getEntranceType().getCode(),
                						game.getId(), (System.currentTimeMillis() - startTime)), "0");
        
        StatsStarter.startStatistics(activity);
        
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

}
