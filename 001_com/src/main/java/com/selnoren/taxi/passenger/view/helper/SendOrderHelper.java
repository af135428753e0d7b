/*
 * Sends taxi orders, either immediate or reserved, and handles the server's replies. A caller
 * passes an order Bundle to sendOrder, which adjusts the relative time, picks immediate or reserve
 * mode and sends it through RequestManager with the shared handler. On a success reply the handler
 * saves the addresses, uploads the frequent places, inserts a local order row and opens
 * ChatWaitActivity. One instance holds the current order data, the relTime, lastTime and
 * absoluteTime values and the orderType, so reSend can resend the last order. A reserve order can
 * also be re-sent after its local predecessor is cancelled: dialog, then cancel request, then
 * local delete, then send.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.activity.ChatWaitActivity;
import com.selnoren.taxi.passenger.activity.PublishFromActivity;
import com.selnoren.taxi.passenger.activity.RecordActivity;
import com.selnoren.taxi.passenger.db.SmsContract;
import com.selnoren.taxi.passenger.db.OrderDbContract;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.domain.SavedDesPlace;
import com.selnoren.taxi.passenger.domain.SavedStartPlace;
import com.selnoren.taxi.passenger.domain.UploadDes;
import com.selnoren.taxi.passenger.domain.UploadFrom;
import com.selnoren.taxi.passenger.response.ClientConfigResponse;
import com.selnoren.taxi.passenger.response.OrderCancelResponse;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.util.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.util.ToastUtil;
import com.gardevia.android.Gardevia;

import java.util.LinkedList;

/**
 * Use getInstance rather than a constructor, because the order state and the handler must survive
 * between sending an order and its reply or a later reSend.
 */
public class SendOrderHelper {

    //计划单发单流程 如果上次订单没有取消  先取消上次订单

    public interface SendOrderlistener{
        /**
         * Called on the success path, after the local row is inserted and just before
         * ChatWaitActivity is started.
         */
        void onSendSuccess();
    }

    /**
     * Built lazily by getInstance. The instance lives as long as the class, so it outlives any one
     * Activity.
     */
    private static SendOrderHelper instance ;
    /**
     * Static and overwritten by every getInstance call. Dialogs, toasts and activity starts
     * therefore go through whichever Activity asked last.
     */
    static Activity context;
    /**
     * Set by sendOrder to the send moment plus the final relTime. reSend compares it with the
     * clock to decide how a reserve order is resent.
     */
    private long absoluteTime;

    SendOrderlistener mSendOrderlistener;

    /**
     * Set by sendOrder: 0 when it sends an immediate order, 1 when it sends a reserve order.
     * reSend branches on it.
     */
    private int orderType;

    Bundle mOrderData;//当前订单数据，都装在这个bundle里面，方便使用
    long lastTime;//这个时间跟当前订单有关，在重新发单的时候，真实想计算出相对时间，就是用这个时间跟relTime对比
    long relTime;//用于重新发单计算出的真正的相对时间，同上lastTime
    private ProgressDialog mDialog;

    /**
     * Holds the "re-send reserve order" dialog built in showReSendReserveOrderDialog.
     */
    private AlertDialog reserveOrderHangupDialog;

    /**
     * Filled by checkLocalReserveOrder. The cancel dialog and doPersonWaitCancel read its order
     * id, so it must be set before that flow starts.
     */
    OrderInfo lastReserveOrderInfo;

    private SendOrderHelper(Activity context){
        this.context = context;
    }

    /**
     * Only the first call creates the instance. Later calls just swap in the new Activity, and the
     * handler stays bound to the Looper of the thread that made the first call.
     */
    public static synchronized SendOrderHelper getInstance(Activity context){
        if(instance == null){
            instance = new SendOrderHelper(context);
        }else{
            instance.context = context;
        }
        return instance;
    }


    /**
     * One handler serves every request from this helper. The message's what code tells which
     * request the reply belongs to.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            // 30001 is the what code passed by sendImmediatelyOrder and 30015 the one passed by
            // sendReverseorder. Both replies parse into WaitTaxiResponse and share one path.
            case 30001:
            case 30015:
				WaitTaxiResponse waitTaxiRspone = JsonUtil.parse(
						(String)msg.obj, WaitTaxiResponse.class);
				if(waitTaxiRspone != null){
					switch (waitTaxiRspone.getCode()) {
					case 0:
                        // Saving and uploading happen only on code 0, so places from failed orders
                        // are never recorded.
                        saveStartPannel(mOrderData.getString("sndpath"));
                        saveHotPlace(mOrderData.getString("to"), mOrderData.getDouble("destlat"), mOrderData.getDouble("destlng"));
                        // The start place is saved only when a filled-in start text exists. An
                        // empty or null fillfrom skips both saves.
                        if (!TextUtils.isEmpty(mOrderData.getString("fillfrom"))) {
                            String from = mOrderData.getString("from");
                            String fillFrom = mOrderData.getString("fillfrom");
                            double lat = mOrderData.getDouble("lat");
                            double lng = mOrderData.getDouble("lng");
                            OrderAddressHelper.saveStartPlaceEx(context, from, fillFrom, lat, lng);
                            // for intelligent address
                            IntelligentAddressHelper.saveIntelligentAddress(context, from, fillFrom, lat, lng, 0);
                        }
                        uploadFromTo();

                        // Copies the order Bundle into one row of the local order table. The
                        // server order id from the reply keys that row, and deleteReserveOrder
                        // later deletes by it.
                        ContentValues cv = new ContentValues();
                        cv.put("user_id", App.getInstance().getUserInfo().getUserId());
						cv.put("order_type", mOrderData.getInt("order_type"));
						cv.put("order_id", waitTaxiRspone.getResult().getOid());
						cv.put("from_loc", mOrderData.getString("from"));
						cv.put("to_loc", mOrderData.getString("to"));
						cv.put("lat", mOrderData.getDouble("lat"));
						cv.put("lng", mOrderData.getDouble("lng"));
						cv.put("car_polling", mOrderData.getInt("car_pooling"));
						cv.put("enableCarpool", mOrderData.getInt("ecp"));
						cv.put("tip", mOrderData.getInt("tip"));
                        cv.put("created", System.currentTimeMillis());
                        // The stored "stime" is absolute. Up to one hour, reltime counts from now;
                        // above that, it counts from lastTime, the base used when sending, and the server
                        // offset is added either way. For example, reltime 30 min gives now + 30
                        // min + offset.
                        long s_time = mOrderData.getLong("reltime");
                        if (s_time <= DateUtils.HOUR_IN_MILLIS) {
                            s_time += System.currentTimeMillis();
                        } else {
                            s_time += lastTime;
                        }
                        s_time += TimeUtils.getServerTimeOffset();
						cv.put("stime", s_time);
						cv.put("snd_path", mOrderData.getString("sndpath"));
						cv.put("dest_lat", mOrderData.getDouble("destlat"));
						cv.put("dest_lng", mOrderData.getDouble("destlng"));
						cv.put("city", mOrderData.getString("city"));
						cv.put("rel_time", mOrderData.getLong("reltime"));
						// The insert uses the current context's ContentResolver, so it depends on
						// the Activity set by the latest getInstance.
						context.getContentResolver().insert(OrderDbContract.OrderColumns.CONTENT_URI, cv);

						Intent intent = new Intent(context, ChatWaitActivity.class);
                        // Pay settings come from the config serialized into the order Bundle when
                        // one is present. Otherwise they come from the app-wide client config
                        // manager.
                        ClientConfigResponse.Config config = (ClientConfigResponse.Config) mOrderData.getSerializable("config");
                        if (config != null) {
                            intent.putExtra("penb", config.getPenb());
                            intent.putExtra("addMoney", config.getMoney());
                        } else {
                            intent.putExtra("penb", App.getInstance().getClientConfigManager().getPayEnable());
                            intent.putExtra("addMoney", App.getInstance().getClientConfigManager().getMoney());
                        }
						intent.putExtra("oid",
								waitTaxiRspone.getResult().getOid());
						intent.putExtra("pd", waitTaxiRspone
								.getResult().getPd());
						// ChatWaitActivity receives the absolute time computed above, not the
						// relative reltime stored in the Bundle.
						intent.putExtra("relTime",
                                s_time);
						// The listener is told of success before the next screen opens.
						if (mSendOrderlistener != null){
							mSendOrderlistener.onSendSuccess();
						}
						// Started for a result with request code 8, so the result returns to
						// whichever Activity is held in context.
						context.startActivityForResult(intent, 8);
						
					    break;
					case 2006:
						 // Shows the server's own message. The dialog cannot be cancelled and OK
						 // just dismisses it.
						 showAlertDialog(App.getInstance().getString(R.string.chatwaitactivity_back),
								 waitTaxiRspone.getMsg(), null, false, null);
						break;
					case 3021:
						ToastUtil.show(context, App.getInstance().getString(R.string.sendorderhelper_appoint_info1));
						break;
					case 3022:
						ToastUtil.show(context, App.getInstance().getString(R.string.sendorderhelper_appoint_info2));
						break;	
					case 7061:
						ToastUtil.show(context, App.getInstance().getString(R.string.sendorderhelper_appoint_info3));
						// Besides the toast, code 7061 broadcasts "actionSndOrderRefused" with the
						// code as an extra, so receivers elsewhere can react to the refusal.
						Intent sndOrderRefusedAction = new Intent();
						sndOrderRefusedAction.setAction("actionSndOrderRefused");
						sndOrderRefusedAction.putExtra("code", waitTaxiRspone.getCode());
						context.sendBroadcast(sndOrderRefusedAction);
						break;
					
					default:
						ToastUtil.show(context, App.getInstance().getString(R.string.sendorderhelper_appoint_info4));
						break;
					}
					// Every parsed reply, success or not, closes the "publishing" progress dialog
					// here. A null parse closes it in the else branch.
					hideDialog();
				}else{
					hideDialog();
					ToastUtil.show(context, App.getInstance().getString(R.string.sendorderhelper_appoint_info4));
				}
				break;

            case 30002:
                hideDialog();
                // Reply to cancelOrder from sendWaitCancel. The progress dialog is closed first,
                // because doPersonWaitCancel may open a new one when it re-sends.
                OrderCancelResponse response = JsonUtil.parse((String) msg.obj, OrderCancelResponse.class);
                doPersonWaitCancel(response);
                break;
			}
		}
		
	};

    /**
     * 检查本地是否有未完成的预约单，有则提示重新预约
     */
    private boolean checkLocalReserveOrder() {
        // Returns true only when a local reserve order exists, and then shows the re-send prompt.
        // The stored order feeds the cancel flow.
        lastReserveOrderInfo = App.getInstance().getOrderDao().getLocalReserveOrder();
        if (lastReserveOrderInfo != null) {
            showReSendReserveOrderDialog();
            return true;
        }
        return false;
    }

    /**
     * 显示提示对话框
     * @param title
     * @param msg
     * @param onClick
     * @param cancelAble
     * @param cancelListener
     */
    final void showAlertDialog(String title, String msg,
            DialogInterface.OnClickListener onClick, boolean cancelAble, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage(msg);
        

        dialog.setTitle(title);
        dialog.setCancelable(cancelAble);
        dialog.setPositiveButton(android.R.string.ok, onClick);
        // The cancel listener is attached only for cancelable dialogs, since it could never fire
        // otherwise.
        if (cancelAble) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.create().show();
    }


    /**
     * 保存热门终点
     *
     * @param poiName
     * @param destLat
     * @param destLng
     */
    final void saveHotPlace(String poiName, double destLat, double destLng) {
        if (!App.getInstance().getString(R.string.publishfromactivty_listen_voice).equals(poiName)) {// 终点为语音时，不保存
            OrderAddressHelper.saveDesPlaceEx(context, poiName, destLat, destLng);
        }
    }

    /**
     * 保存发单面板
     *
     * @param sndPath
     */
    final void saveStartPannel(String sndPath) {
        SharedPreferences sp = context.getSharedPreferences(
                "default", Context.MODE_PRIVATE);
        // A null or empty sndPath stores PANEL_ADDRESS, and any other value stores PANEL_RECORD,
        // under "start_pannel" in the "default" preferences.
        if (TextUtils.isEmpty(sndPath)) {
            sp.edit().putInt("start_pannel", PublishFromActivity.PANEL_ADDRESS)
                    .commit();
        } else {
            sp.edit().putInt("start_pannel", PublishFromActivity.PANEL_RECORD)
                    .commit();
        }

    }

    private boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }


    /**
     * 显示预约单已被接单的对话框
     */
    private void showAcceptedDialog(OrderInfo orderInfo) {
        if (orderInfo != null) {
                String msg = App.getInstance().getString(R.string.publishtoactivity_grap_appointorder);
                AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage(msg);
                dialog.setTitle(R.string.publishtoactivity_congratulation);
                dialog.setCancelable(false);
                dialog.setPositiveButton(R.string.publishtoactivity_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, RecordActivity.class);
                        context.startActivity(intent);
                    }
                });
                dialog.create().show();
        }
    }

    /**
     * 显示发单时的等待框
     */
    private void showProgressDialog(String msg) {
        // Only one progress dialog exists at a time. A visible one is closed before it is
        // replaced.
        if (isDialogShowing()) {
            hideDialog();
        }
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        // The dialog is skipped when the Activity is finishing, since showing a window for it
        // would fail. mDialog is still replaced.
        if (!context.isFinishing())
            mDialog.show();
    }

    public void hideDialog(){
        // Dismissal is skipped for a finishing Activity, and any exception from dismiss is only
        // printed, so reply handling goes on.
        try {
            if (! context.isFinishing() && isDialogShowing())
                mDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送预约单
     * @param sendData
     */
    private void sendReverseorder(Bundle sendData) {
        // Sets mOrderData again, because doPersonWaitCancel can reach this method without going
        // through sendOrder.
        mOrderData = sendData;//double保险
        Gardevia.onEvent("PostDateOrder");
        showProgressDialog(App.getInstance().getString(R.string.publishtoactivity_publishing_order));
        sendData.putInt("order_type", 1);
        // The reserve time sent is absolute. For up to one hour it counts from now, above that
        // from lastTime, and then the server offset is added. Example: relTime 2 h, right after
        // sendOrder set lastTime to now, gives now + 2 h + offset.
        long relTime = this.relTime;
        if (relTime <= DateUtils.HOUR_IN_MILLIS) {
            relTime += System.currentTimeMillis();
        } else {
            relTime += lastTime;
        }
        Gardevia.onEvent("RePostYes");
        // Uses what code 30015, so the reply takes the shared success/error path in the handler
        // with order_type 1.
        RequestManager.getInstance().sendOrder(30015, App.getInstance().getUserInfo().getUserId(),
                sendData.getString("from"), sendData.getString("to"),
                sendData.getDouble("lat"), sendData.getDouble("lng"),
                sendData.getInt("tip"), sendData.getInt("car_pooling"),
                relTime + TimeUtils.getServerTimeOffset(),
                sendData.getDouble("destlat"), sendData.getDouble("destlng"),
                sendData.getString("sndpath"), sendData.getInt("ecp"),
                sendData.getString("city"), handler);
    }

    /**
    *取消订单
    */
    final void sendWaitCancel(String orderId) {
       // The handler's 30002 branch parses the cancel reply and passes it to doPersonWaitCancel.
       showProgressDialog(App.getInstance().getString(R.string.sendorderhelper_canceling_last_appoint_order));
       RequestManager.getInstance().cancelOrder(App.getInstance().getUserInfo().getUserId(), orderId,
               handler);
    }

    //收到点人等车取消应答发单
    final void doPersonWaitCancel(
            OrderCancelResponse orderCancelResponse) {
        if (orderCancelResponse != null) {
            switch (orderCancelResponse.getCode()) {
                // These four codes all lead to the same result: the old reserve order is removed
                // locally and the stored order is sent as a reserve order with the current relTime
                // and lastTime.
                case 0:
                case 3010:
                case 3002:
                case 3014:
                    // Needs lastReserveOrderInfo, set by checkLocalReserveOrder, and mOrderData,
                    // set before the cancel was requested.
                    deleteReserveOrder(lastReserveOrderInfo.getOid());
                    sendReverseorder(mOrderData);
                    break;

                // Code 3003 means the old order was already taken. Nothing is deleted or re-sent,
                // and the dialog shows the order returned in the reply.
                case 3003:
                    showAcceptedDialog(orderCancelResponse.getResult());
                    break;
                default:
                    ToastUtil.show(context,
                            R.string.chatwaitactivity_retry_cancel_taxi);
                    break;
            }
        } else {
            ToastUtil.show(context,
                    R.string.chatwaitactivity_retry_cancel_taxi);
        }
    }


    /**
     * 删除本地预约单
     * @param orderID
     */
    private void deleteReserveOrder(String orderID) {
        // The query only checks whether any row has this order id. With no match, nothing is
        // deleted.
        Cursor cursor = context.getContentResolver().query(
                OrderDbContract.OrderColumns.CONTENT_URI, RecordActivity.ORDER_COLUMNS,
                "order_id=?", new String[]{orderID}, null);
        // Each matching row triggers the same two deletes: the order rows of the current user, and
        // that user's message rows of type 9 for the order.
        while (cursor.moveToNext()) {
            context.getContentResolver().delete(OrderDbContract.OrderColumns.CONTENT_URI,
                    "order_id=? and user_id=?",
                    new String[]{orderID, App.getInstance().getUserInfo().getUserId()});

            context.getContentResolver()
                    .delete(SmsContract.CONTENT_URI,
                            "order_id=? and user_id=? and type=?",
                            new String[]{orderID, App.getInstance().getUserInfo().getUserId(),
                                    String.valueOf(9)});
        }
        cursor.close();
    }
    
    /**
     * 显示是否重新发单
     */
    private void showReSendReserveOrderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.sendorderhelper_reappoint);
        builder.setMessage(R.string.sendorderhelper_reappoint_tips);
        builder.setCancelable(false);
        // The positive button has no listener, so it only closes the dialog and nothing is
        // cancelled or re-sent.
        builder.setPositiveButton(R.string.chatactivity_back, null);
        // The neutral button starts the cancel, then delete, then re-send chain through
        // sendWaitCancel.
        builder.setNeutralButton(R.string.sendorderhelper_reappoint,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendWaitCancel(lastReserveOrderInfo.getOid());    
                    }
                });
        reserveOrderHangupDialog = builder.create();
        reserveOrderHangupDialog.show();
    }
    
    /**
     * 上传常用上下车点
     */
    final void uploadFromTo() {
        // 获取常用上车点
        LinkedList<UploadFrom> uploadFromList = new LinkedList<UploadFrom>();
        LinkedList<SavedStartPlace> savedStartPlaceList = OrderAddressHelper.getLocalStartPlacesExs(context);
        // Walks the saved start places from last to first, so the upload list is in reverse of the
        // local order. Each entry carries text, coordinates and pin.
        for (int i = savedStartPlaceList.size() - 1; i >= 0; i--) {
            SavedStartPlace savedStartPlace = savedStartPlaceList.get(i);
            UploadFrom uploadFrom = new UploadFrom();
            uploadFrom.setAddr(savedStartPlace.getFillplace());
            uploadFrom.setLat(savedStartPlace.getLat());
            uploadFrom.setLng(savedStartPlace.getLng());
            uploadFrom.setPin(savedStartPlace.getPin());
            uploadFromList.add(uploadFrom);
        }
        // 获取常用下车点
        LinkedList<UploadDes> uploadDesList = new LinkedList<UploadDes>();
        LinkedList<SavedDesPlace>  savedDesPlaceList = OrderAddressHelper.getLocalDesPlacesExs(context);
        // Destinations are also walked in reverse but carry only the address and a pin flag, with
        // true mapped to 1 and false to 0.
        for (int i = savedDesPlaceList.size() - 1; i >= 0; i--) {
            SavedDesPlace savedDesPlace = savedDesPlaceList.get(i);
            UploadDes uploadDes = new UploadDes();
            uploadDes.setAddr(savedDesPlace.getPlace());
            uploadDes.setPin(savedDesPlace.isPin() ? 1 : 0);
            uploadDesList.add(uploadDes);
        }
        
        // 发送信息
        RequestManager.getInstance().uploadFromTo(uploadFromList, uploadDesList, handler);
    }
	
    public String getResendToPlace(){
    	if(mOrderData != null){
    		return mOrderData.getString("to");
    	}
    	// Returns an empty string rather than null when no order has been stored yet.
    	return "";
    }

    /**
     * Returns false only when a reserve order's absoluteTime has already passed. It also returns
     * true when there is no stored order, and then nothing is sent.
     */
    public boolean reSend() {
        boolean result = true;
        //做下判空，防止有人直接调用 重新发单导致崩溃
        if(mOrderData != null){
            if (orderType == 0){
                // An immediate order is always resent with a 5-minute (HOUR/12) relative time.
                relTime = DateUtils.HOUR_IN_MILLIS / 12;
            }else if(orderType == 1){
                if ((absoluteTime - System.currentTimeMillis()) > (DateUtils.HOUR_IN_MILLIS /3)){//距离绝对时间超过二十分钟，按剩余时间发单
                    // Example: absoluteTime 50 min ahead gives relTime 50 min. 10 min ahead falls
                    // to the next branch and gives 5 min.
                    relTime = absoluteTime - System.currentTimeMillis();
                }else if(absoluteTime > System.currentTimeMillis()){//绝对时间还未到，立即单的时间改为五分钟
                    relTime = DateUtils.HOUR_IN_MILLIS / 12;
                }else{
                    return false;
                }

            }

            // The new relative time goes into the Bundle because sendOrder reads "reltime" from
            // there. The Bundle's "lasttime" is left as it was.
            mOrderData.putLong("reltime",relTime);
            sendOrder(mOrderData);
        }

        return result;
	}
	
	/**
	 * 保存发单数据，仅在尚未保存时生效
	 * 注意：此功能键区别与sendOrder
	 * @param mOrderData
	 */
	public void reSendPrepareOrder(Bundle mOrderData) {
		// Keeps the first stored Bundle. A later call cannot replace data set by a send.
		if (null == this.mOrderData)
			this.mOrderData = mOrderData;
	}
	
	 public void setSendOrderlistener(SendOrderlistener mSendOrderlistener){
			this.mSendOrderlistener = mSendOrderlistener;
	}
    
    /**
     * 刷新当前起点
     *
     * @param geoPoint
     */
    public void refreshGeoPoint(GeoPoint geoPoint) {
        // Assumes mOrderData has already been set. The point is converted from micro-degrees, for
        // example 39915000 / 1e6 = 39.915.
        if (geoPoint != null) {
            mOrderData.putDouble("lat", geoPoint.getLatitudeE6() / 1e6);
            mOrderData.putDouble("lng", geoPoint.getLongitudeE6() / 1e6);
        }
    }


    /**
     * 发立即单
     */
    public void sendImmediatelyOrder(final Bundle sendData) {
        // Sends relTime as a plain relative value, unlike the reserve path. It relies on the field
        // as last set by sendOrder or reSend.
        mOrderData = sendData;
        Gardevia.onEvent("PostNormalOrder");
        showProgressDialog(App.getInstance().getString(R.string.publishtoactivity_publishing_order));
        sendData.putInt("order_type", 0);
        RequestManager.getInstance().sendOrder(30001, App.getInstance().getUserInfo().getUserId(),
                sendData.getString("from"), sendData.getString("to"),
                sendData.getDouble("lat"), sendData.getDouble("lng"),
                sendData.getInt("tip"), sendData.getInt("car_pooling"),
                relTime,
                sendData.getDouble("destlat"), sendData.getDouble("destlng"),
                sendData.getString("sndpath"), sendData.getInt("ecp"),
                sendData.getString("city"),
                handler);
    }

    public void sendOrder(Bundle sendData){
        mOrderData = sendData;
        // "reltime" is relative to "lasttime". Their sum is the moment the order is meant for.
        relTime =sendData.getLong("reltime");
        lastTime = sendData.getLong("lasttime");
        long diff = lastTime + relTime - System.currentTimeMillis();
        // Example: reltime 40 min with lasttime 30 min ago gives diff 10 min, which is under 20
        // min, so relTime becomes 5 min and the order is sent as immediate.
        if (diff < DateUtils.HOUR_IN_MILLIS / 3){//当前时间距离要取消的时间小于 二十分钟，立即单的时间改为 五分钟
            relTime = DateUtils.HOUR_IN_MILLIS / 12;
            sendData.putLong("reltime",relTime);
        }
        // Runs again with a fresh clock read, only when relTime was not already cut to 5 minutes
        // above.
        if (relTime > DateUtils.HOUR_IN_MILLIS / 3){
            if (lastTime + relTime - System.currentTimeMillis() < DateUtils.HOUR_IN_MILLIS / 3) {//当前时间距离要取消的时间小于 二十分钟，立即单的时间改为 五分钟
                relTime = DateUtils.HOUR_IN_MILLIS / 12;
                sendData.putLong("reltime", relTime);
            }
        }
        // Both values are re-based on the send moment. reSend later measures the remaining time
        // from absoluteTime.
        absoluteTime = relTime + System.currentTimeMillis();
        lastTime = System.currentTimeMillis();

        // The limit is 21 minutes. Example: relTime 5 min or 21 min sends an immediate order,
        // while 2 h sends a reserve order.
        if (relTime <= DateUtils.HOUR_IN_MILLIS / 3 + DateUtils.MINUTE_IN_MILLIS) {
            orderType = 0;
            sendImmediatelyOrder(sendData);
        }else{
            orderType = 1;
            sendReverseorder(sendData);
        }
    }

    
}
