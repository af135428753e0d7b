package com.selnoren.taxi.passenger.fragment.publishmain;

import android.widget.TextView;

class WaitForOrdeAcceptedFragment$18$1
  implements Runnable
{
  final WaitForOrdeAcceptedFragment$18 parent;

  WaitForOrdeAcceptedFragment$18$1(WaitForOrdeAcceptedFragment$18 param18)
  {
    parent = param18;
  }

  @Override
  public void run()
  {
    // Per-tick UI update. It runs on the UI thread because of the post in the enclosing timer
    // task.
    if (this.parent.fragment.isAdded())
    {
      if (!this.parent.fragment.isStopped)
      {
        // Progress is computed from the value before the decrement. With total 200 and remaining
        // 150 it shows 75.
        this.parent.fragment.progressBar.setProgress(this.parent.fragment.remainingSeconds * 100 / this.parent.fragment.totalSeconds);
        TextView localTextView = this.parent.fragment.driverWaitNumberView;
        WaitForOrdeAcceptedFragment localWaitForOrdeAcceptedFragment = this.parent.fragment;
        // The text shows the pre-decrement value, so the field ends one below what is displayed.
        int i = localWaitForOrdeAcceptedFragment.remainingSeconds;
        localWaitForOrdeAcceptedFragment.remainingSeconds = (i - 1);
        localTextView.setText(String.valueOf(i));
      }
      // Here remainingSeconds + 1 is the value just shown, so total minus it is the elapsed ticks.
      // With total 200 and pendingCount 10, this fires when 190 is shown. remarkHandled makes it
      // fire once.
      if ((this.parent.fragment.remarkPending) && (!this.parent.fragment.remarkHandled) && (this.parent.fragment.remainingSeconds + 1 + this.parent.fragment.pendingCount <= this.parent.fragment.totalSeconds))
      {
        this.parent.fragment.remarkHandled = true;
        this.parent.fragment.getUiHandler().post(new WaitForOrdeAcceptedFragment$18$1$1(this));
      }
      // The same elapsed-tick test as above, using delaySeconds. A delaySeconds of 0 disables the
      // transfer dialog.
      if ((this.parent.fragment.delaySeconds != 0) && (this.parent.fragment.isOrderTypeTransferEnabled) && (!this.parent.fragment.transferDialogShown) && (!this.parent.fragment.pendingRefresh) && (this.parent.fragment.pendingAction == 0) && (this.parent.fragment.remainingSeconds + 1 + this.parent.fragment.delaySeconds <= this.parent.fragment.totalSeconds) && (this.parent.fragment.getForeground())
          && (!this.parent.fragment.remarkShowing))
        this.parent.fragment.showTransferDialog();
      // Countdown finished: stop both timers and report the expiry
      if (this.parent.fragment.remainingSeconds + 1 == 0)
      {
        if (this.parent.fragment.pollTimer != null)
        {
          this.parent.fragment.pollTimer.cancel();
          this.parent.fragment.pollTimer = null;
        }
        if (this.parent.fragment.refreshTimer != null)
        {
          this.parent.fragment.refreshTimer.cancel();
          this.parent.fragment.refreshTimer = null;
        }
        this.parent.fragment.topPannel.destroyTimer();
        this.parent.fragment.showExpireDialog();
      }
    }
  }
}
