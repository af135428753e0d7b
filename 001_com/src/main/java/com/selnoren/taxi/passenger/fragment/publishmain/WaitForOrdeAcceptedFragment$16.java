package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;

class WaitForOrdeAcceptedFragment$16
  implements AlertDialogUtils.OnconfirmCallback
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$16(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  /**
   * Deletes the local record first, so the discarded order cannot be restored later.
   */
  @Override
  public void onConfirm()
  {
    DAOFactory.getRecordDao().deleteOrder(fragment.orderId);
    fragment.cancelTimers();
    fragment.publishListener.getNavigator().backToPublish(false);
  }
}
