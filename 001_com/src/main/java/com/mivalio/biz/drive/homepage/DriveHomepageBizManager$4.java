package com.mivalio.biz.drive.homepage;

import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveLastDestinationAddressEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.response.DriveLastDestinationResponse;

/**
 * Turns a non-null last-destination response into an addrType 2 FavoriateAddress and posts it.
 * Null responses and errors post nothing.
 */
class DriveHomepageBizManager$4 implements KDHttpManager.KDDriveHttpListener<DriveLastDestinationResponse>
{
  @Override
  public void onDriveError(DriveError error)
  {
  }

  @Override
  public void onResult(DriveLastDestinationResponse response)
  {
    if (response != null)
    {
      String poiName = response.getPoiName();
      String poiAddress = response.getPoiAddress();
      double lat = response.getLat();
      double lng = response.getLng();
      FavoriateAddress address = new FavoriateAddress();
      address.setMainAddr(poiName);
      // The POI name fills the main address, and the POI address goes into the voice field.
      address.setVoiceAddr(poiAddress);
      address.setLat(lat);
      address.setLng(lng);
      address.setAddrType(2);
      DriveLastDestinationAddressEvent event = new DriveLastDestinationAddressEvent();
      event.setAddress(address);
      EventManager.getDefault().register(event);
    }
  }

  @Override
  public void onError(int errorCode)
  {
  }
}
