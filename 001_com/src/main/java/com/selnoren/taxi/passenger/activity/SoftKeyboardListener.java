package com.selnoren.taxi.passenger.activity;

/**
 * Told by {@link BaseChatActivity} when the soft keyboard opens or closes. It stands on its own
 * because AlipayPanelContent implements it while BaseChatActivity implements AlipayPanelContent's binder.
 */
public interface SoftKeyboardListener {
	public void onSoftKeyboardOpened();

	public void onSoftKeyboardClosed();
}
