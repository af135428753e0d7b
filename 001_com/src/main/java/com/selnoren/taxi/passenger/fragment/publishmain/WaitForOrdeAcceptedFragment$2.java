package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

class WaitForOrdeAcceptedFragment$2
  implements AlertDialogUtils.OnconfirmOrcancelCallback
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$2(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void onConfirm()
  {
    // Confirm goes through the first-publish check before pending action 3 is set. Cancel only
    // sends tracking events.
    KDUTManager.trackEvent("Business_Sub2");
    GardeviaUploader.sendEvent("TGi");
    this.fragment.publishListener.getPublishOrderManager().getSpecialCarOrderHandler().checkFirstPublish(this.fragment, new WaitForOrdeAcceptedFragment$2$1(this));
  }

  @Override
  public void onCancel()
  {
    KDUTManager.trackEvent("TEg");
    GardeviaUploader.sendEvent("TGj");
  }
}
