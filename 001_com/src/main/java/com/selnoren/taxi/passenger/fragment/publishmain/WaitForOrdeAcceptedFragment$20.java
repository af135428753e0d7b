package com.selnoren.taxi.passenger.fragment.publishmain;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;
import com.selnoren.taxi.passenger.utils.TimeUtils;

/**
 * Uploads the captured preference key and value once a location fix arrives. Coordinates go to the
 * upload in the order they are received, stamped with server time.
 */
class WaitForOrdeAcceptedFragment$20
  implements LocateOnceProxy.LocateOnceCallback
{
  final WaitForOrdeAcceptedFragment fragment;
  private final String preferenceKey;
  private final String preferenceValue;

  WaitForOrdeAcceptedFragment$20(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment, String paramString1, String paramString2)
  {
    fragment = paramWaitForOrdeAcceptedFragment;
    preferenceKey = paramString1;
    preferenceValue = paramString2;
  }

  @Override
  public void onLocateOnceCallback(double paramDouble1, double paramDouble2)
  {
    new UserPreferenceUploadManager(App.getInstance().getUserInfo().getPid(), this.preferenceKey, this.preferenceValue).uploadWithLocation(paramDouble1, paramDouble2, TimeUtils.currentServerTime());
  }
}
