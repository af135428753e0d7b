package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * Callback for the special-car dialog. Confirm publishes only after the first-publish check has
 * passed.
 */
class WaitForOrdeAcceptedFragment$14
  implements AlertDialogUtils.OnconfirmOrcancelCallback
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$14(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void onConfirm()
  {
    GardeviaUploader.sendEvent("TGk");
    KDUTManager.trackEvent("Business_Sub3");
    fragment.publishListener.getPublishOrderManager().getSpecialCarOrderHandler().checkFirstPublish(fragment, new WaitForOrdeAcceptedFragment$14$1(this));
  }

  /**
   * A resend drops the stored record before rebuilding, then transfers directly. Otherwise the
   * transfer is deferred as pending action 2.
   */
  final void publishSpecialCarOrder()
  {
    if (this.fragment.isResending)
    {
      DAOFactory.getRecordDao().deleteOrder(this.fragment.orderId);
      this.fragment.rebuildOrderInfo();
      App.getInstance().getOrderTransferManager().transferToSpecialCar((PublishOrderManager)this.fragment.publishListener.getPublishOrderManager(), (PublishOrderManager.OnSpecialCarOrderPublishedListener)this.fragment);
    }
    else
    {
      this.fragment.pendingAction = 2;
      this.fragment.handlePendingAction();
    }
  }

  @Override
  public void onCancel()
  {
    // Resetting pendingAction to 0 matters. The countdown only offers the transfer dialog while it
    // is 0.
    GardeviaUploader.sendEvent("TGl");
    KDUTManager.trackEvent("TEh");
    fragment.pendingAction = 0;
    fragment.handlePendingAction();
  }
}
