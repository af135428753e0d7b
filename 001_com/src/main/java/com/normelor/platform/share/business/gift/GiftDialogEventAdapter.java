package com.normelor.platform.share.business.gift;

/**
 * Default listener that always permits the gift dialog and ignores the shown event.
 */
class GiftDialogEventAdapter implements GiftManager.OnGiftDialogEventListener {

    final GiftManager manager;

    GiftDialogEventAdapter(GiftManager giftManager) {
        this.manager = giftManager;
    }

    @Override
    public boolean isGiftPermitted() {
        return true;
    }

    @Override
    public void onDialogShown(String voucherId) {
    }
}
