package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.utils.common.KeyboardUtils;

/**
 * Focuses the remark input and shows the soft keyboard; posted through the fragment's handler from
 * focusKeywordInput.
 */
class RemarkFragment$2
  implements Runnable
{
  final RemarkFragment fragment;
  
  RemarkFragment$2(RemarkFragment paramRemarkFragment)
  {
    this.fragment = paramRemarkFragment;
  }
  
  @Override
  public void run()
  {
    this.fragment.searchKeywords.requestFocus();
    this.fragment.searchKeywords.requestFocusFromTouch();
    KeyboardUtils.showSoftInput(this.fragment.searchKeywords, 1);
  }
}
