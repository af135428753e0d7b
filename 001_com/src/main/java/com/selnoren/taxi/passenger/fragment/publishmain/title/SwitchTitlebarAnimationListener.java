/*
 * Callbacks for the start and end of a title bar switch and of a hide.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

public interface SwitchTitlebarAnimationListener {
	public void onSwitchStart();

	public void onSwitchEnd();
	
	public void onHideStart();

	public void onHideEnd();
}
