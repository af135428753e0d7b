package com.selnoren.taxi.passenger.fragment.publishmain;

class WaitForOrdeAcceptedFragment$23
  implements Runnable
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$23(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void run()
  {
    // Until this runs, cancelButton clicks are not routed to the fragment.
    fragment.cancelButton.setOnClickListener(fragment);
  }
}
