/*
 * Keeps the tool sheet's page dots in step with the ViewPager: each selected page index is passed
 * to the owner, which highlights the matching dot in the stored layout.
 */
package com.didi.sdk.game.ui.webview;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    
    final WebViewToolDialog owner;
                    private final LinearLayout layout;
    
    
    PageChangeListener(WebViewToolDialog owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }


    @Override
    public void onPageScrollStateChanged(int value) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 更新页码指示器
    @Override
    public void onPageSelected(int position) {
        owner.updateIndicator(position, layout);
    }
    
}
