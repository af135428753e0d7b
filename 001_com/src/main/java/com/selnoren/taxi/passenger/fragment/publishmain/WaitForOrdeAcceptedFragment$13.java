package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

class WaitForOrdeAcceptedFragment$13
  implements AlertDialogUtils.OnconfirmCallback
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$13(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  /**
   * Timers are cancelled before finishWaiting, the same order the other exit paths use.
   */
  @Override
  public void onConfirm()
  {
    fragment.cancelTimers();
    fragment.publishListener.getNavigator().finishWaiting();
  }
}
