package com.normelor.platform.share.business.gift;

/**
 * Default listener that always permits the gift dialog and ignores dialog events.
 */
class GiftDialogEventAdapter implements GiftManager.OnGiftDialogEventListener {

    final GiftManager manager;

    GiftDialogEventAdapter(GiftManager giftManager) {
        this.manager = giftManager;
    }

    @Override
    public boolean canShowDialog() {
        return true;
    }

    @Override
    public void onDialogEvent(int type, String text, String jsonStr) {
    }
}
