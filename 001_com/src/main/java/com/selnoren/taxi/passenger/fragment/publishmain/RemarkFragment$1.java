package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.Context;
import android.content.Intent;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;

/**
 * Either PUSH_ACCEPT or PUSH_EXPIRED_REMARK closes the loading dialog and the keyboard and leaves
 * the remark screen, even while a submit is pending.
 */
class RemarkFragment$1
  extends BaseBroadcastReceiver
{
  final RemarkFragment fragment;
  
  RemarkFragment$1(RemarkFragment paramRemarkFragment)
  {
    this.fragment = paramRemarkFragment;
  }
  
  @Override
  public void onValidReceive(Context context, Intent intent)
  {
    PLog.debug("com_selnoren_taxi", "mServiceReceiver receive broadCast" + intent.getAction());
    String str = intent.getAction();
    if (("PUSH_ACCEPT".equals(str)) || ("PUSH_EXPIRED_REMARK".equals(str)))
    {
      this.fragment.dismissLoadingDialog();
      this.fragment.hideKeyboard();
      this.fragment.publishListener.getPublishManager().goBack();
    }
  }
}
