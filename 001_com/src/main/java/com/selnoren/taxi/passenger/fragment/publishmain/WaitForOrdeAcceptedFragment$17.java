package com.selnoren.taxi.passenger.fragment.publishmain;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, so requestOrderStatus is called off the UI thread.
 */
class WaitForOrdeAcceptedFragment$17 extends TimerTask
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$17(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    super();
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void run()
  {
    fragment.requestOrderStatus();
  }
}
