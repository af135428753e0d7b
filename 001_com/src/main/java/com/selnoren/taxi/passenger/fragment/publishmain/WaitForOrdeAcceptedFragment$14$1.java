package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;

/**
 * Both confirm and no-notice-needed lead to the same publish. Cancel does nothing, so the order is
 * not published.
 */
class WaitForOrdeAcceptedFragment$14$1
  implements PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback
{
  final WaitForOrdeAcceptedFragment$14 parent;

  WaitForOrdeAcceptedFragment$14$1(WaitForOrdeAcceptedFragment$14 param14)
  {
    parent = param14;
  }

  @Override
  public void onFirstPublishConfirm()
  {
    this.parent.publishSpecialCarOrder();
  }

  @Override
  public void onFirstPublishCancel()
  {
  }

  @Override
  public void onNoNeedShowAlipayNoticeDialog()
  {
    this.parent.publishSpecialCarOrder();
  }
}
