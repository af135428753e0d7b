package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.App;

/**
 * Second stage of the check: sets app state 3 only when a special-car waiting order was found.
 */
class PublishHomepageFragment$8$1
  implements PublishHomepageFragment.CheckWaitingOrderCallback
{
  PublishHomepageFragment$8$1(PublishHomepageFragment$8 parent) {}
  
  @Override
  public void onCheckCallback(boolean hasWaittingOrder)
  {
    if (hasWaittingOrder) {
      App.getInstance().setAppState(3);
    }
  }
}
