/*
 * Declares a single callback for when the splash view has been hidden.
 */
package com.selnoren.taxi.passenger.fragment.transactionlistener;

/**
 * 启动页与mainactivity的交互
 */
public interface SplashTransactionListener
{

    void onSplashViewHide();

}
