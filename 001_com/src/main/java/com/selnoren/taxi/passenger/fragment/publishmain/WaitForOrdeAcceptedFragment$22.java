package com.selnoren.taxi.passenger.fragment.publishmain;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.lordedor.dfcar.web.bean.common.AddressBean;

/**
 * Loads the stored order on a background thread, then starts tracking on the UI thread. If there
 * is no row, it cancels the timers and returns to publish.
 */
class WaitForOrdeAcceptedFragment$22 extends AsyncTask
{
  final WaitForOrdeAcceptedFragment fragment;

  WaitForOrdeAcceptedFragment$22(WaitForOrdeAcceptedFragment paramWaitForOrdeAcceptedFragment)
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
      this.fragment.totalSeconds = localContentValues.getAsInteger("order_expire_duration");
      // A stored duration of 0 falls back to 200. This keeps the progress division by totalSeconds
      // from dividing by zero.
      if (this.fragment.totalSeconds == 0)
        this.fragment.totalSeconds = 200;
      this.fragment.remainingSeconds = this.fragment.totalSeconds;
      this.fragment.pollIntervalSeconds = localContentValues.getAsInteger("order_polling_time");
      // A value of 1 marks an order already transferred. That blocks offering another transfer
      // below.
      if (1 == localContentValues.getAsInteger("order_transfer").intValue())
      {
        PLog.info("com_selnoren_taxi", "出租车等待接单  已经切过单");
        this.fragment.transferMode = true;
      }
      this.fragment.cityName = localContentValues.getAsString("city");
      String str = App.getInstance().getCityConfigManager().getCurrentCityName();
      // The order was placed in a city other than the current one
      if ((!str.contains(this.fragment.cityName)) && (!this.fragment.cityName.contains(str)))
        this.fragment.pendingRefresh = true;
      this.fragment.presetAddress = localContentValues.getAsString("snd_path");
      if (App.getInstance().getClientConfigManager().getRemarkPopupSwitch() == 1)
        this.fragment.remarkPending = true;
      if (App.getInstance().getClientConfigManager().getRemarkWaitingSwitch() == 1)
        this.fragment.isRemarkWaiting = true;
      // pendingCount and delaySeconds are elapsed-tick thresholds for the remark popup and the
      // transfer dialog.
      this.fragment.pendingCount = App.getInstance().getClientConfigManager().getRemarkPopupDelay();
      this.fragment.delaySeconds = KDPreferenceManager.getAppPreferences().getTransferTime();
      PLog.debug("morning", "mTransferTime is ===" + this.fragment.delaySeconds);
      this.fragment.remark = App.getInstance().getClientConfigManager().getRemarkText();
      this.fragment.priceOptionCount = App.getInstance().getClientConfigManager().getPriceOptionCount();
      this.fragment.priceOptions = App.getInstance().getClientConfigManager().getPriceOptions();
      this.fragment.priceUnit = App.getInstance().getClientConfigManager().getPriceUnit();
      this.fragment.addPrice = localContentValues.getAsInteger("tip");
      // Transfer needs all three: the preference is on, the city has a special-car config, and the
      // order has not been transferred already.
      if ((KDPreferenceManager.getAppPreferences().isTransferEnabled()) && (SpecialCarCityConfigManager.getInstance().findCityByName(this.fragment.cityName) != null) && (!this.fragment.transferMode))
        this.fragment.isOrderTypeTransferEnabled = true;
      int i = KDPreferenceManager.getUserPreferences().getTransferCount();
      long l = KDPreferenceManager.getUserPreferences().getLastTransferTime();
      // Transfer count and time come from user preferences, not from the order row.
      this.fragment.transferParams = new WaitForOrdeAcceptedFragment.SpCarTransferParams();
      this.fragment.transferParams.transferCount = i;
      this.fragment.transferParams.lastTransferTime = l;
      bool = true;
    }
    return Boolean.valueOf(bool);
  }

  protected void onPostExecute(Boolean paramBoolean)
  {
    if (paramBoolean.booleanValue())
    {
      this.fragment.startTracking();
    }
    else
    {
      this.fragment.cancelTimers();
      this.fragment.publishListener.getNavigator().backToPublish(false);
    }
  }
}
