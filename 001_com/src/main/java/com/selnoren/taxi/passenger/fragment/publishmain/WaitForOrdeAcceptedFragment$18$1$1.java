package com.selnoren.taxi.passenger.fragment.publishmain;

class WaitForOrdeAcceptedFragment$18$1$1
  implements Runnable
{
  final WaitForOrdeAcceptedFragment$18$1 parent;

  WaitForOrdeAcceptedFragment$18$1$1(WaitForOrdeAcceptedFragment$18$1 param1)
  {
    parent = param1;
  }

  @Override
  public void run()
  {
    // Shows the remark popup, wired to popupClickListener so that taps open the remark editor.
    this.parent.parent.fragment.overlays.showPopup(this.parent.parent.fragment.popupClickListener, this.parent.parent.fragment.remark, false);
  }
}
