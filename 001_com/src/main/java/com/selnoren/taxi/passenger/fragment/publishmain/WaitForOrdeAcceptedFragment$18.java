package com.selnoren.taxi.passenger.fragment.publishmain;

import java.util.TimerTask;

class WaitForOrdeAcceptedFragment$18 extends TimerTask
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$18(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    super();
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void run()
  {
    // Timer thread work is handed to the UI handler so that views are only touched on the UI
    // thread.
    this.fragment.getUiHandler().post(new WaitForOrdeAcceptedFragment$18$1(this));
  }
}
