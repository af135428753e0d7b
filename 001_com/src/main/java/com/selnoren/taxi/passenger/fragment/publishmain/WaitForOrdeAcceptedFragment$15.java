package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

/**
 * Taxi counterpart of the special-car dialog callback. Cancel clears pendingAction, which lets the
 * countdown offer transfer again.
 */
class WaitForOrdeAcceptedFragment$15
  implements AlertDialogUtils.OnconfirmOrcancelCallback
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$15(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void onConfirm()
  {
    if (fragment.isResending)
    {
      DAOFactory.getRecordDao().deleteOrder(fragment.orderId);
      fragment.rebuildOrderInfo();
      // The listener must be set before publish so that publish results reach this fragment.
      fragment.publishListener.getPublishOrderManager().getTaxiOrderHandler().setListener(fragment);
      fragment.publishListener.getPublishOrderManager().getTaxiOrderHandler().publish();
    }
    else
    {
      fragment.pendingAction = 1;
      fragment.handlePendingAction();
    }
  }

  @Override
  public void onCancel()
  {
    fragment.pendingAction = 0;
    fragment.handlePendingAction();
  }
}
