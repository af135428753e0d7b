package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.lordedor.dfcar.web.bean.common.AddressBean;

/**
 * Lighter reload used before resetState. Transfer, remark-switch and price fields keep the values
 * they already had.
 */
class WaitForOrdeAcceptedFragment$24 extends AsyncTask
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$24(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
  {
    super();
    fragment = paramWaitForOrdeAcceptedFragment;
  }

  @Override
  protected Object doInBackground(Object... paramArrayOfObject)
  {
    return loadOrderFromDb((Void[]) paramArrayOfObject);
  }

  @Override
  protected void onPostExecute(Object paramObject)
  {
    onPostExecute((Boolean) paramObject);
  }

  protected Boolean loadOrderFromDb(Void... paramArrayOfVoid)
  {
    boolean bool = false;
    ContentValues localContentValues = DAOFactory.getRecordDao().queryOrder(this.fragment.uri);
    if (localContentValues != null)
    {
      this.fragment.centerLatLng = new KDLatLng(localContentValues.getAsDouble("lat").doubleValue(), localContentValues.getAsDouble("lng").doubleValue());
      this.fragment.orderId = localContentValues.getAsString("order_id");
      this.fragment.orderType = localContentValues.getAsInteger("order_type");
      this.fragment.scheduledTime = localContentValues.getAsLong("stime");
      this.fragment.startLocation = new AddressBean();
      this.fragment.endLocation = new AddressBean();
      this.fragment.startLocation.setAddr(localContentValues.getAsString("from_loc"));
      this.fragment.startLocation.setLat(this.fragment.centerLatLng.getLatitude());
      this.fragment.startLocation.setLng(this.fragment.centerLatLng.getLongitude());
      this.fragment.endLocation.setAddr(localContentValues.getAsString("to_loc"));
      this.fragment.endLocation.setLat(localContentValues.getAsDouble("dest_lat"));
      this.fragment.endLocation.setLng(localContentValues.getAsDouble("dest_lng"));
      // A stored duration of 0 falls back to 200, matching the full load.
      this.fragment.totalSeconds = localContentValues.getAsInteger("order_expire_duration");
      if (this.fragment.totalSeconds == 0)
        this.fragment.totalSeconds = 200;
      this.fragment.remainingSeconds = this.fragment.totalSeconds;
      this.fragment.pollIntervalSeconds = localContentValues.getAsInteger("order_polling_time");
      this.fragment.remark = App.getInstance().getClientConfigManager().getRemarkText();
      bool = true;
    }
    return Boolean.valueOf(bool);
  }

  protected void onPostExecute(Boolean paramBoolean)
  {
    // A missing row means the order is gone, so the fragment returns to publish.
    if (paramBoolean.booleanValue())
    {
      this.fragment.resetState();
    }
    else
    {
      this.fragment.cancelTimers();
      this.fragment.publishListener.getNavigator().backToPublish(false);
    }
  }
}
