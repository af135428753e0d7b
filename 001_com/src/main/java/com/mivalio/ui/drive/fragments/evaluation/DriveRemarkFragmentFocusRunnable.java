/*
 * Moves focus to the remark fragment's text box and asks for the soft keyboard, so the fragment
 * field must be set before this runs.
 */
package com.mivalio.ui.drive.fragments.evaluation;

import android.view.inputmethod.InputMethodManager;

import com.mivalio.bridge.util.KeyboardUtils;

/**
 * 让备注输入框获取焦点并弹出键盘
 */
class DriveRemarkFragmentFocusRunnable implements Runnable {

    DriveRemarkFragment fragment;

    @Override
    public void run() {
        fragment.addTextEdit.requestFocus();
        fragment.addTextEdit.requestFocusFromTouch();
        KeyboardUtils.showSoftInput(fragment.addTextEdit, InputMethodManager.SHOW_IMPLICIT);
    }

}
