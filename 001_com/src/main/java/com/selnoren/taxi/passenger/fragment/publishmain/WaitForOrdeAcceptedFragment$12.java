package com.selnoren.taxi.passenger.fragment.publishmain;

class WaitForOrdeAcceptedFragment$12
  implements Runnable
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$12(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void run()
  {
    // Skips the fee request once the fragment is detached.
    if (fragment.isAdded())
    {
      fragment.requestEstimateFee();
    }
  }
}
