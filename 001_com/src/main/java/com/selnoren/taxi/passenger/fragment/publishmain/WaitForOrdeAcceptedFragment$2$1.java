package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;

/**
 * pendingAction becomes 3 on confirm or when no notice is needed. Cancel leaves it unchanged.
 */
class WaitForOrdeAcceptedFragment$2$1
  implements PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback
{
  final WaitForOrdeAcceptedFragment$2 parent;

  WaitForOrdeAcceptedFragment$2$1(WaitForOrdeAcceptedFragment$2 param2)
  {
    parent = param2;
  }

  @Override
  public void onNoNeedShowAlipayNoticeDialog()
  {
    this.parent.fragment.pendingAction = 3;
    this.parent.fragment.handlePendingAction();
  }

  @Override
  public void onFirstPublishConfirm()
  {
    this.parent.fragment.pendingAction = 3;
    this.parent.fragment.handlePendingAction();
  }

  @Override
  public void onFirstPublishCancel()
  {
  }
}
