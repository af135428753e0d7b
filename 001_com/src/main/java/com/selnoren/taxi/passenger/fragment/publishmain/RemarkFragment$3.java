package com.selnoren.taxi.passenger.fragment.publishmain;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the keyboard on ACTION_DOWN on the root view and returns false, so the touch is not
 * consumed.
 */
class RemarkFragment$3
  implements View.OnTouchListener
{
  final RemarkFragment fragment;
  
  RemarkFragment$3(RemarkFragment paramRemarkFragment)
  {
    this.fragment = paramRemarkFragment;
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == 0) {
      this.fragment.hideKeyboard();
    }
    return false;
  }
}
