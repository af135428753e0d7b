/*
 * Builds a settings-only TitleBar from a title and a left-button listener, with no right view.
 */
package com.mivalio.ui.common.widgets;

import android.app.Activity;
import android.view.View;

public class TitlebarFactory {
    public static TitleBar createTitlebar(Activity activity, String title, View.OnClickListener leftBtnListener) {
        return new TitleBar(leftBtnListener, title, null);
    }
}
