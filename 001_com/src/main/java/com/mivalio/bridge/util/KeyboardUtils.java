package com.mivalio.bridge.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

    /**
     * 让 view 取得焦点并弹出软键盘; flags 同 InputMethodManager.showSoftInput
     */
    public static void showSoftInput(View view, int flags) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, flags);
        }
    }

    public static void showKeyboard(View view, int flags) {
        showSoftInput(view, flags);
    }
}
