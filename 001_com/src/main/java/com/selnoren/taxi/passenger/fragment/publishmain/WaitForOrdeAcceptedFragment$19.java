package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

class WaitForOrdeAcceptedFragment$19
  implements AlertDialogUtils.OnconfirmOrcancelCallback
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$19(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void onConfirm()
  {
    // Confirm is ignored when the fragment is detached. Cancel only records a tracking event.
    if (fragment.isAdded())
    {
      fragment.pendingAction = 5;
      KDUTManager.trackEvent("TEc");
      fragment.handlePendingAction();
    }
  }

  @Override
  public void onCancel()
  {
    KDUTManager.trackEvent("TEb");
  }
}
