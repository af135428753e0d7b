package com.selnoren.taxi.passenger.fragment.publishmain;

class WaitForOrdeAcceptedFragment$11
  implements Runnable
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$11(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  /**
   * Only delegates, so the restore logic stays in the fragment.
   */
  @Override
  public void run()
  {
    fragment.restoreAcceptedOrder();
  }
}
