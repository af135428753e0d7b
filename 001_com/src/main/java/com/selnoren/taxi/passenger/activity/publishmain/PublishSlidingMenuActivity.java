/*
 * Base screen that sets the subclass's layout and then sets up a left-side sliding menu with a
 * shadow, a custom vertical menu and a global above view. Swiping starts disabled. The opened and
 * closed callbacks turn swiping on and off, so the user can only swipe while the menu is open.
 * Subclasses supply the layout id, and the canvas transformer hooks draw nothing extra.
 */
package com.selnoren.taxi.passenger.activity.publishmain;

import android.graphics.Canvas;
import android.os.Bundle;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseSlidingActivity;
import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;

public abstract class PublishSlidingMenuActivity extends BaseSlidingActivity implements SlidingMenu.AboveViewCanvasTransformer,SlidingMenu.BehindViewCanvasTransformer,SlidingMenu.OnClosedListener,SlidingMenu.OnOpenedListener{

    private static final float BEHIND_OFFSET_RATIO = 0.87f;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout is set before the menu setup, so the above view exists when the
        // behind view and overlays are attached.
        setContentView(getLayoutResId());
        setupSlidingMenu();
    }

    private void setupSlidingMenu() {
        setBehindContentView(R.layout.publish_homepage_menu_container);
        SlidingMenu menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffset(BEHIND_OFFSET_RATIO);
        menu.setFadeDegree(0.0f);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//设置手势可滑动的区域
        // With sliding off, the menu cannot be swiped open and has to be opened by a call
        // elsewhere.
        menu.setSlidingEnabled(false);
        menu.setCustomVerticalMenu(R.layout.sliding_vertical_menu_homepage);
        menu.setGlobalAboveView(R.layout.sliding_menu_global_above_view);
        menu.setBehindCanvasTransformer(this);
        menu.setAboveViewCanvasTransformer(this);
        menu.setOnOpenedListener(this);
        menu.setOnClosedListener(this);
    }

    @Override
    public void transformCanvasBehindView(Canvas canvas, float percentOpen) {
    }

    @Override
    public void transformCanvasAboveView(Canvas canvas, float percentOpen) {

    }

    @Override
    public void onOpened() {
        // Enabling gestures only while open lets the user drag the open menu shut.
        getSlidingMenu().setSlidingEnabled(true);
    }

    @Override
    public void onClosed() {
        // Turned back off after closing, so a full-screen swipe cannot reopen the menu.
        getSlidingMenu().setSlidingEnabled(false);
    }


}
