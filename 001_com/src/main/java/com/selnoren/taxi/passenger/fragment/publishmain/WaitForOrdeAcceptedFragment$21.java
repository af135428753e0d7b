package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;

/**
 * pendingAction becomes 4 on confirm or when no notice is needed. Cancel leaves pendingAction
 * untouched.
 */
class WaitForOrdeAcceptedFragment$21
  implements PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$21(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  public void onNoNeedShowAlipayNoticeDialog()
  {
    fragment.pendingAction = 4;
    fragment.handlePendingAction();
  }

  @Override
  public void onFirstPublishConfirm()
  {
    fragment.pendingAction = 4;
    fragment.handlePendingAction();
  }

  @Override
  public void onFirstPublishCancel()
  {
  }
}
