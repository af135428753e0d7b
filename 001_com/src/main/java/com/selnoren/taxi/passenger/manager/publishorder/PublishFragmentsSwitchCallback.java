/*
 * Callback for switching publish fragments: a start notice, a switch to a map or settings
 * fragment, then an end notice.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapFragment;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;

public interface PublishFragmentsSwitchCallback {
	public void onSwitchStart();

	public void onSwitchToMap(BaseMapFragment fragment);

	public void onSwitchToSetting(BaseSettingFragment fragment);

	public void onSwitchEnd();
}
