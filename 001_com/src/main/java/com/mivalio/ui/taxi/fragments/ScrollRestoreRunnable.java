/*
 * Scrolls the fragment's chat list back to the position saved in onStop.
 */
package com.mivalio.ui.taxi.fragments;

class ScrollRestoreRunnable implements Runnable {
    ChatFragment fragment;

    @Override
    public void run() {
        fragment.chatList.setSelection(fragment.savedScrollPosition);
    }
}
