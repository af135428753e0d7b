package com.mivalio.ui.special.fragments;

import com.mivalio.bridge.util.KeyboardUtils;

/**
 * Puts focus on the remark field and opens the soft keyboard. The fragment field must be set
 * before run.
 */
class SpecialCarRemarkFragment$1 implements Runnable {
  SpecialCarRemarkFragment fragment;

  @Override
  public void run() {
    fragment.remarkInput.requestFocus();
    fragment.remarkInput.requestFocusFromTouch();
    KeyboardUtils.showKeyboard(fragment.remarkInput, 1);
  }
}
