package com.selnoren.taxi.passenger.fragment.publishmain;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * After every edit: keeps the cursor at the end, shows the clear button for non-empty text, then
 * refreshes the tag states.
 */
class RemarkFragment$4
  implements TextWatcher
{
  final RemarkFragment fragment;
  
  RemarkFragment$4(RemarkFragment paramRemarkFragment)
  {
    this.fragment = paramRemarkFragment;
  }
  
  @Override
  public void afterTextChanged(Editable s)
  {
    String str = s.toString();
    this.fragment.searchKeywords.setSelection(str.length());
    if (!TextUtils.isEmpty(str)) {
      this.fragment.clearButton.setVisibility(0);
    } else {
      this.fragment.confirmButton.setEnabled(false);
    }
    // Decides the confirm button in every case, so whitespace-only text leaves it disabled. The
    // clear button is hidden only by its own click.
    if (!TextUtils.isEmpty(str.trim())) {
      this.fragment.confirmButton.setEnabled(true);
    } else {
      this.fragment.confirmButton.setEnabled(false);
    }
    this.fragment.updateHotTagStates();
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
