package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;

/**
 * Every outcome re-enables the buttons. Confirming, or needing no Alipay notice, goes on to
 * publish the special-car order; cancel does not.
 */
class PublishHomepageFragment$22 implements PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback {
    final PublishHomepageFragment fragment;

    PublishHomepageFragment$22(final PublishHomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFirstPublishConfirm() {
        this.fragment.setButtonsClickable(true);
        this.fragment.publishListener.getPublishManager().getSpecialCarOrderHandler().publishOrder();
    }

    @Override
    public void onFirstPublishCancel() {
        this.fragment.setButtonsClickable(true);
    }

    @Override
    public void onNoNeedShowAlipayNoticeDialog() {
        this.fragment.setButtonsClickable(true);
        this.fragment.publishListener.getPublishManager().getSpecialCarOrderHandler().publishOrder();
    }
}
