/*
 * Hosts the passenger home screen inside a two-sided sliding menu and opens menu entries as
 * embedded child activities in an overlay frame laid over the home content. A menu tap reaches
 * selectItem, which either hands the id to a registered listener or maps it to a child class,
 * starts it through the LocalActivityManager under the class's simple name and may slide the
 * overlay in. Back presses, or handleBack, slide the overlay out through onSlidingEvent, after
 * which SlideOutListener destroys the child and may reopen the menu it came from. The switching
 * flag and currentActivityClass are the state shared by the animation listeners, back handling and
 * child lookup.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.callback.SlidingListener;
import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;
import com.selnoren.taxi.passenger.slidingmenu.SlidingMenuItemGroup;
import com.selnoren.taxi.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ModulesGroup extends SlidingActivityGroup implements SlidingListener, SlidingMenu.CanvasTransformer, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener, SlidingMenu.OnStartOpenMenuListener, SlidingMenuItemGroup.OnSlidingMenuGroupClickListener {

    /**
     * Listeners that take over a menu id before the built-in mapping; keys are the int view ids as
     * decimal strings, so registeredIds and these keys must stay in step.
     */
    private Map<String, PageListener> registeredListeners;
    private List<String> registeredIds;
    /**
     * Ids routed to a ClickListener only while no user is logged in, keyed the same way as
     * registeredIds.
     */
    private List<String> clickIds;
    private Map<String, ClickListener> clickListeners;

    /**
     * 模块切换动画
     */
    private Animation showAnimation;
    /**
     * Like showAnimation, loaded on first use and then reused; a fresh listener is set before each
     * start.
     */
    private Animation hideAnimation;

    /**
     * 在此放置模块中心点内容
     */
    FrameLayout contentFrame;
    /**
     * Overlay that holds the open child's window; handed to the sliding menu as its global above
     * view, shown while a module is open and emptied after slide-out.
     */
    FrameLayout globalAboveView;
    private SlidingMenuItemGroup leftMenuGroup;
    private SlidingMenuItemGroup rightMenuGroup;

    private BackPressHandler backPressHandler;
    /**
     * Child classes whose instances handle the back key themselves; WebViewRightActivity is added
     * in onCreate.
     */
    private List<Class<? extends BaseChildActivity>> activityClasses;
    /**
     * True from start to end of a slide-in or slide-out animation; returnToDefault starts no
     * slide-out while it is set.
     */
    boolean switching;
    boolean menuLocked;
    /**
     * Class of the open module, or null when the home view shows; its simple name is also the
     * child's LocalActivityManager id.
     */
    Class<? extends BaseChildActivity> currentActivityClass;
    /**
     * Menu id of the open module, reported to onModuleChanged when it slides out.
     */
    private int currentId;

    /**
     * Replaces whatever parent shows with the decor view of cls, started under its simple name, so
     * entries sharing a class, such as the web pages, share one id. reverseBackTarget travels as
     * the initBackAction extra; bundle extras are added last, so a key in bundle overrides the
     * fixed extras.
     */
    private void startChildInto(ViewGroup parent, Class<? extends Activity> cls, Bundle bundle, boolean reverseBackTarget) {
        parent.removeAllViews();
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("l", this);
        intent.putExtra("initBackAction", reverseBackTarget);
        intent.putExtra("fromModuleGroup", true);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Window window = getLocalActivityManager().startActivity(cls.getSimpleName(), intent);
        parent.addView(window.getDecorView());
    }

    /**
     * Starts the child in the overlay and makes the overlay visible; the home frame below is left
     * as it is.
     */
    private void openChildActivity(Class<? extends BaseChildActivity> cls, Bundle bundle, boolean reverseBackTarget) {
        startChildInto(globalAboveView, cls, bundle, reverseBackTarget);
        globalAboveView.setVisibility(View.VISIBLE);
    }

    private boolean containsActivityClass(Class<? extends BaseChildActivity> cls) {
        return activityClasses.contains(cls);
    }

    /**
     * Destroys the child, then by reflection on LocalActivityManager's private mActivities map and
     * mActivityArray list drops its record so the manager no longer holds that id. Returns true
     * whenever the manager exists, also when the reflective step throws, since that exception is
     * only printed; false only for a null manager.
     */
    private boolean removeLocalActivity(String localActivityId) {
        boolean found = false;
        LocalActivityManager activityManager = getLocalActivityManager();
        if (activityManager != null) {
            activityManager.destroyActivity(localActivityId, false);
            try {
                Field mActivities = LocalActivityManager.class.getDeclaredField("mActivities");
                if (mActivities != null) {
                    mActivities.setAccessible(true);
                    Map mActivitiesMap = (Map) mActivities.get(activityManager);
                    if (mActivitiesMap != null) {
                        mActivitiesMap.remove(localActivityId);
                    }
                    Field mActivityArray = LocalActivityManager.class.getDeclaredField("mActivityArray");
                    if (mActivityArray != null) {
                        mActivityArray.setAccessible(true);
                        ArrayList mActivityArrayList = (ArrayList) mActivityArray.get(activityManager);
                        if (mActivityArrayList != null) {
                            // The break right after remove ends the loop before the iterator is
                            // used again, which a foreach over an ArrayList needs after a removal;
                            // only the first matching record goes.
                            for (Object objRec : mActivityArrayList) {
                                Field id = objRec.getClass().getDeclaredField("id");
                                if (id != null) {
                                    id.setAccessible(true);
                                    String objId = (String) id.get(objRec);
                                    if (localActivityId.equals(objId)) {
                                        mActivityArrayList.remove(objRec);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            found = true;
        }
        return found;
    }

    private boolean isClickId(int id) {
        return clickIds.contains(String.valueOf(id));
    }

    private boolean isRegisteredId(int id) {
        return registeredIds.contains(String.valueOf(id));
    }

    /**
     * Both menus share a behind offset of 0.618 of the width, which transformCanvas reuses for its
     * pivot. Sliding starts disabled and is switched on only by onOpened and off again by
     * onClosed. The intercept view starts hidden; selectItem shows it while a module is open.
     */
    private void setupSlidingMenu() {
        setBehindContentView(R.layout.sliding_menu_left);
        SlidingMenu menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffset(0.618F);
        menu.setFadeDegree(0.0F);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setSecondaryMenu(R.layout.sliding_menu_right);
        menu.setSecondaryShadowDrawable(R.drawable.shadowright);
        menu.setOnStartOpenMenuListener(this);
        menu.setSlidingEnabled(false);
        menu.setOnOpenedListener(this);
        menu.setOnClosedListener(this);
        menu.setCustomVerticalMenu(R.layout.sliding_vertical_menu_homepage);
        menu.setGlobalAboveView(globalAboveView);
        menu.setBehindCanvasTransformer(this);
        menu.setBehindViewBackGround(R.drawable.menu_bg);
        menu.getInterceptTouchView().setVisibility(View.GONE);
    }

    /**
     * Does nothing when no module is open. The home frame is made visible first so it shows under
     * the overlay as that slides away, and onModuleChanged gets the leaving module's id before the
     * animation starts; index and bundle are only passed on to SlideOutListener.
     */
    @Override
    public void onSlidingEvent(int index, Bundle bundle) {
        if (currentActivityClass != null) {
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fragment_custom_right_out);
            }
            hideAnimation.setAnimationListener(new SlideOutListener(this, index, bundle));
            contentFrame.setVisibility(View.VISIBLE);
            onModuleChanged(currentId);
            globalAboveView.startAnimation(hideAnimation);
        }
    }

    @Override
    public void onSlideStart(BaseChildActivity activity) {
    }

    @Override
    public void onSlideEnd(BaseChildActivity activity) {
    }

    protected abstract void onChildFinishedWithExtras(boolean present, Bundle extras);

    protected abstract void onChildFinished(boolean present, int flowTaskId);

    /**
     * Scales the behind view from 0.75 when closed to 1.0 when fully open, about a pivot off
     * screen. For width 1000 and percentOpen 0.5 the scale is 0.875 and pivot x is -1000 + 309 =
     * -691; for -0.5 it is 1000 + 309 = 1309. Pivot y is half the height by integer division.
     */
    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        float scale = (float) (.75 + .25 * Math.abs(percentOpen));
        final float width = canvas.getWidth();
        final float scaleX = percentOpen > 0 ? -width : width;
        final float mBehindOffset = width * .618f;
        canvas.scale(scale, scale, scaleX + mBehindOffset / 2.0f, canvas.getHeight() / 2);
    }

    protected abstract void onModuleChanged(int newModule);

    /**
     * Both branches clear the frame first; a null view leaves it empty, any other view fills it.
     */
    protected void setCenterView(View view) {
        if (view == null) {
            contentFrame.removeAllViews();
        } else {
            contentFrame.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentFrame.addView(view, params);
        }
    }

    protected boolean isMenuLocked() {
        return menuLocked;
    }

    /**
     * Lets subclasses close the open module as a back press would; the result is dropped, so
     * nothing happens when no module is open or a switch is running.
     */
    protected void handleBack() {
        backPressHandler.returnToDefault();
    }

    protected void onBeforeExit() {

    }

    /**
     * Looks the child up by the same simple-name id startChildInto used; null when no module is
     * open.
     */
    protected BaseChildActivity getCurrentChild() {
        return currentActivityClass == null ? null : (BaseChildActivity) getLocalActivityManager().getActivity(
                currentActivityClass.getSimpleName());
    }

    public SlidingMenuItemGroup getLeftMenuGroup() {
        return leftMenuGroup;
    }

    public SlidingMenuItemGroup getRightMenuGroup() {
        return rightMenuGroup;
    }

    /**
     * Routing order: a logged-out user's click id goes to its ClickListener, else a registered
     * page id to its PageListener, and only otherwise the table below; a matched id with no
     * listener does nothing. For a table entry the module state is set before the child starts,
     * and onModuleSelected runs once the child is in the overlay.
     */
    public void selectItem(int id, boolean animation) {
        if (!App.getInstance().getUserSession().isLoggedIn() && isClickId(id)) {
            ClickListener listener = clickListeners.get(String.valueOf(id));
            if (listener != null) listener.onIdClicked(id);
        } else if (isRegisteredId(id)) {
            PageListener listener = registeredListeners.get(String.valueOf(id));
            if (listener != null) listener.onIdSelected(id);
        } else {

            Class<? extends BaseChildActivity> clz = null;
            Bundle bundle = new Bundle();
            // Sent as initBackAction; the four plain web pages set it false, while the
            // recommended-apps page keeps true.
            boolean reInit = true;
            switch (id) {
                case R.id.oneKeyOrder:
                    clz = OneClickCallTaxiActivity.class;
                    // backDelay differs per module: 0 ms here, 200 ms for the account page and 300
                    // ms for records.
                    bundle.putLong("backDelay", 0L);
                    break;
                case R.id.orderStrategy:
                    clz = WebViewRightActivity.class;
                    bundle.putString("title", getString(R.string.modulesgroup_taxi_strategy));
                    bundle.putString("url", App.getInstance().getPageUrl("pdcgl.htm"));
                    reInit = false;
                    break;
                case R.id.assist:
                    clz = AssistActivity.class;
                    break;
                case R.id.user:
                    clz = AccountActivity.class;
                    bundle.putLong("backDelay", 200L);
                    break;
                case R.id.record:
                    clz = RecordActivity.class;
                    bundle.putLong("backDelay", 300L);
                    break;
                case R.id.about:
                    clz = AboutActivity.class;
                    break;
                case R.id.vip:
                    clz = WebViewRightActivity.class;
                    bundle.putString("title", getString(R.string.modulesgroup_passenger_level));
                    bundle.putString("url", App.getInstance().getPageUrl("level.htm"));
                    reInit = false;
                    break;
                case R.id.points:
                    clz = WebViewRightActivity.class;
                    bundle.putString("title", getString(R.string.modulesgroup_passenger_score));
                    bundle.putString("url", App.getInstance().getPageUrl("score.htm"));
                    reInit = false;
                    break;
                case R.id.activationCode:
                    clz = WebViewRightActivity.class;
                    bundle.putString("title", getString(R.string.modulesgroup_activation_code));
                    bundle.putString("url", App.getInstance().getPageUrl("active.htm"));
                    reInit = false;
                    break;
                case R.id.recApp:
                    clz = WebViewRightActivity.class;
                    bundle.putString("title", getString(R.string.modulesgroup_recomend_apps));
                    bundle.putString("url", App.getInstance().getPageUrl("recommend_app.htm") + "&source=android");
                    break;
                // Opens this package's market page outside the group, with a toast when no market
                // app answers; returns before any module state changes.
                case R.id.evaluate:
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        ToastUtil.show(ModulesGroup.this, R.string.modulesgroup_no_markets);
                    }
                    return;
                // Toggles the custom vertical menu and returns, leaving the open module untouched.
                case R.id.tellFriend:
                    if (!getSlidingMenu().isCustomMenuShowing()) {
                        getSlidingMenu().showCustomMenu();
                    } else {
                        getSlidingMenu().hideCustomMenu();
                    }
                    return;
                // Unknown ids leave clz null, so nothing below runs.
                default:
                    break;
            }
            if (clz != null) {
                currentActivityClass = clz;
                currentId = id;
                openChildActivity(clz, bundle, reInit);
                onModuleSelected(id);
                // Without animation the overlay appears at once and SlideInListener never runs:
                // switching stays false, the home frame stays visible and the side menu is not
                // closed here.
                if (animation) {
                    if (showAnimation == null) {
                        showAnimation = AnimationUtils.loadAnimation(this, R.anim.fragment_custom_right_in);
                    }
                    showAnimation.setAnimationListener(new SlideInListener(this, id));
                    globalAboveView.startAnimation(showAnimation);
                }
                // Stays visible until SlideOutListener hides it.
                getSlidingMenu().getInterceptTouchView().setVisibility(View.VISIBLE);
            }
        }
    }

    public abstract void onModuleSelected(int id);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_menu_center_frame);
        contentFrame = (FrameLayout) findViewById(R.id.baseFrame);
        globalAboveView = (FrameLayout) getLayoutInflater().inflate(R.layout.sliding_menu_global_above_view, null);
        setupSlidingMenu();
        leftMenuGroup = (SlidingMenuItemGroup) findViewById(R.id.leftSlidingMenuItemGroup);
        rightMenuGroup = (SlidingMenuItemGroup) findViewById(R.id.rightSlidingMenuItemGroup);
        leftMenuGroup.setOnSlidingMenuGroupClickListener(this);
        rightMenuGroup.setOnSlidingMenuGroupClickListener(this);
        backPressHandler = new BackPressHandler();
        registeredIds = new ArrayList<String>();
        registeredListeners = new HashMap<String, PageListener>();
        clickIds = new ArrayList<String>();
        clickListeners = new HashMap<String, ClickListener>();
        activityClasses = new ArrayList<Class<? extends BaseChildActivity>>();
        registerWebActivities();
    }

    /**
     * Removes the id and its listener together; an unknown id is ignored.
     */
    protected void unregisterPage(int id) {
        if (registeredIds.contains(String.valueOf(id))) {
            registeredIds.remove(String.valueOf(id));
            registeredListeners.remove(String.valueOf(id));
        }
    }

    /**
     * The first listener for an id wins; registering again is ignored until unregisterPage removes
     * it.
     */
    protected void registerPageListener(int id, PageListener listener) {
        if (!registeredIds.contains(String.valueOf(id))) {
            registeredIds.add(String.valueOf(id));
            registeredListeners.put(String.valueOf(id), listener);
        }
    }

    private void registerWebActivities() {
        registerActivityClass(WebViewRightActivity.class);
    }

    public void registerActivityClass(Class<? extends BaseChildActivity> clz) {
        // Duplicates are ignored.
        if (!activityClasses.contains(clz)) {
            activityClasses.add(clz);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            BaseChildActivity child = getCurrentChild();
            if (child == null || !containsActivityClass(child.getClass())) {
                if (!backPressHandler.closeMainMenu()) {
                    if (!backPressHandler.returnToDefault()) {
                        if (!backPressHandler.closeSecondaryMenu()) {
                            if (backPressHandler.showExitHint()) {
                                onBeforeExit();
                                finish();
                            }
                        }
                    }
                }
            } else {
                handled = child.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClosed() {
        // Paired with onOpened: sliding is enabled only while a menu is open.
        getSlidingMenu().setSlidingEnabled(false);
    }

    @Override
    public void onOpened() {
        getSlidingMenu().setSlidingEnabled(true);
    }

    @Override
    public void onSlidingMenuGroupClick(int id) {
        selectItem(id, true);
    }

    public interface PageListener {
        public void onIdSelected(int id);
    }

    public interface ClickListener {
        public void onIdClicked(int id);
    }

    /**
     * exitHintShown is true from the hint toast until ExitHintTask resets it 10000 ms later or
     * another step clears it.
     */
    private class BackPressHandler {

        private Handler handler;
        private Runnable exitHintTask;
        boolean exitHintShown;

        public BackPressHandler() {
            handler = new Handler();
            exitHintShown = false;
        }

        public boolean closeMainMenu() {
            boolean handled = false;
            if (getSlidingMenu().isCustomMenuShowing()) {
                getSlidingMenu().hideCustomMenu();
                handled = true;
            }
            return handled;
        }

        /**
         * Returns true whenever a module is open, even mid-animation, so a press during a switch
         * is consumed without starting another. index tells SlideOutListener which menu to reopen:
         * 1 for a left child, 2 for a right child, 0 for neither. The bundle is null, so
         * onChildFinishedWithExtras is skipped, and a pending exit hint is cancelled.
         */
        public boolean returnToDefault() {
            boolean handled = false;
            if (currentActivityClass != null) {
                if (!switching) {
                    BaseChildActivity child = getCurrentChild();
                    int index = 0;
                    if (child instanceof BaseLeftChildActivity) {
                        index = 1;
                    } else if (child instanceof BaseRightChildActivity) {
                        index = 2;
                    }
                    onSlidingEvent(index, null);
                    exitHintShown = false;
                    handler.removeCallbacks(exitHintTask);
                }
                handled = true;
            }
            return handled;
        }

        /**
         * Acts only when a side menu shows: returns to the content and clears the exit hint.
         */
        public boolean closeSecondaryMenu() {
            boolean handled = false;
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().showContent();
                exitHintShown = false;
                handler.removeCallbacks(exitHintTask);
                handled = true;
            }
            return handled;
        }

        /**
         * First press shows the toast, sets the flag and schedules ExitHintTask for 10000 ms,
         * returning false; a second press before that task runs returns true, which lets onKeyDown
         * exit.
         */
        public boolean showExitHint() {
            boolean exit = false;
            if (!exitHintShown) {
                exitHintShown = true;
                ToastUtil.show(ModulesGroup.this, R.string.modulesgroup_click_oncemore_exit);
                exitHintTask = new ExitHintTask(this);
                handler.postDelayed(exitHintTask, 10000);
            } else {
                exit = true;
            }
            return exit;
        }

    }

    /**
     * Arms the exit hint for one period: once it has run, the next back press on the home view
     * shows the hint again instead of exiting.
     */
    static class ExitHintTask implements Runnable {
        private final BackPressHandler backPressHandler;

        ExitHintTask(BackPressHandler backPressHandler) {
            this.backPressHandler = backPressHandler;
        }

        @Override
        public void run() {
            backPressHandler.exitHintShown = false;
        }
    }

    /**
     * While a module slides in no other switch starts; once it is in, the home frame under it is
     * hidden and the side menus are closed.
     */
    static class SlideInListener implements Animation.AnimationListener {
        private final ModulesGroup group;
        private final int id;

        SlideInListener(ModulesGroup group, int id) {
            this.group = group;
            this.id = id;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            group.switching = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            group.switching = false;
            // The home frame is hidden once the overlay covers it; onSlidingEvent makes it visible
            // again before sliding out.
            group.contentFrame.setVisibility(View.GONE);
            group.getSlidingMenu().showContent();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Once a module has slid out it is destroyed and the home view is uncovered; a left module
     * (index 1) returns to the left menu, a right one (index 2) to the right menu. Extras the
     * module left are handed on.
     */
    static class SlideOutListener implements Animation.AnimationListener {
        private final ModulesGroup group;
        private final int index;
        private final Bundle bundle;

        SlideOutListener(ModulesGroup group, int index, Bundle bundle) {
            this.group = group;
            this.index = index;
            this.bundle = bundle;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            group.switching = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            group.switching = false;
            group.globalAboveView.setVisibility(View.GONE);
            // Only this listener clears currentActivityClass, so it still names the child to
            // destroy under its simple-name id.
            if (group.currentActivityClass != null) {
                group.removeLocalActivity(group.currentActivityClass.getSimpleName());
                group.currentActivityClass = null;
            }
            group.globalAboveView.removeAllViews();
            // Hides the intercept view that selectItem showed.
            group.getSlidingMenu().getInterceptTouchView().setVisibility(View.GONE);
            if (index == 1) {
                group.getSlidingMenu().showMenu();
            } else if (index == 2) {
                group.getSlidingMenu().showSecondaryMenu();
            }
            if (bundle != null) {
                group.onChildFinishedWithExtras(true, bundle);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
