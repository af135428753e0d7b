/*
 * Runs the screen a passenger sees while a published taxi order waits for a driver, and turns push
 * messages, polled order states and dialog choices into the next screen. Once the order fields are
 * filled from the stored record, startTracking registers the push receiver, speeds up core
 * polling, and starts three timers: a one-shot check of the accepted-order cache, a once-a-second
 * countdown of remainingSeconds, and a status query every pollIntervalSeconds. A dialog choice
 * first stores a code in pendingAction and then cancels the order on the server. When the cancel
 * reply arrives, onHttpResponse reads that code to choose between republishing the taxi order,
 * transferring to a special car, or returning to the homepage. remainingSeconds is shared with
 * timer threads under the fragment's monitor, and onViewCreated must run before startTracking
 * because it sets the overlays, views and cancel button.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.audio.MySoundPool;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.mivalio.bridge.http.taxi.response.NearByTaxiInfo;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.domain.RemarkFragmentData;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.fragment.partialpaid.ConfirmationPartialPaidCondition;
import com.selnoren.taxi.passenger.fragment.partialpaid.SpecialcarPartialPaidFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.WaitForOrderAcceptedTitlebarFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.manager.location.LocateOnceProxy;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.map.overlay.KDWaitForOrderAcceptFragmentOverlays;
import com.selnoren.taxi.passenger.manager.publishorder.AcceptedOrdersCache;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.manager.ristcontroller.RiskControllerManager;
import com.selnoren.taxi.passenger.manager.specialcar.AsyncResponseListener;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.AddPriceResponse;
import com.selnoren.taxi.passenger.response.CheckOrderStateResponse;
import com.mivalio.bridge.http.taxi.response.NearByTaxiResponse;
import com.selnoren.taxi.passenger.response.OrderCancelResponse;
import com.mivalio.bridge.http.taxi.response.VieResponse;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.AddPriceSlidingView;
import com.selnoren.taxi.passenger.view.OrderFilteringDialog;
import com.selnoren.taxi.passenger.view.OrderTypeTransferSlidingView;
import com.selnoren.taxi.passenger.view.WaitForOrderAddPricePannel;
import com.selnoren.taxi.passenger.view.WaitForOrderTopPannel;
import com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview.OrderTypeTransferDragContainer;
import com.selnoren.taxi.passenger.view.specialcar.ordertypetransferview.OrderTypeTransferView;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.lordedor.dfcar.web.bean.request.kd.EstimateCarFeeRequest;
import com.lordedor.dfcar.web.bean.response.kd.EstimateFeeResponse;
import com.lordedor.dfcar.web.bean.response.kd.OrderRelatedEntranceConfigResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.manager.publishorder.PublishSpecialCarOrderHanlder;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import android.content.ContentValues;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarVoucherManager;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.response.specialcar.ClientEstimateCarFeeResponse;
import com.mivalio.bridge.http.specialcar.response.Product;

/**
 * The interfaces let the publish manager, the add-price panel, the top panel and the order-type
 * drag container call straight back into this fragment. The lint suppression is needed because the
 * fragment also has a constructor with arguments, and such a constructor is not used when the
 * platform re-creates a fragment.
 */
@SuppressLint("ValidFragment")
public class WaitForOrdeAcceptedFragment extends BaseMapFragment implements View.OnClickListener,
        SpecialcarPartialPaidFragment.OnConfirmClickListener, PublishOrderManager.OnSpecialCarOrderPublishedListener,
        PublishOrderManager.OnTaxiOrderPublishedListener,
        WaitForOrderAddPricePannel.WaitForOrderAcceptedAddPricePannelListener,
        WaitForOrderTopPannel.WaitForOrderAcceptedTopPannelListener,
        OrderTypeTransferDragContainer.OnOrderTypeTransferCallback {
    /**
     * transferModeDefault and transferModeShort both hold 1, so a comparison cannot tell them
     * apart.
     */
    private static final int transferModeDefault = 1, transferModeShort = 1, transferModeLong = 2;
    /**
     * Passed to createTransferGuideView. dialogTypeTransfer selects the transfer text, and any
     * other value, including dialogTypeTimeout, selects the timeout text.
     */
    public static final int dialogTypeTransfer = 1, dialogTypeTimeout = 2;
    public static final int orderTypeSpecial = 3, orderTypeTaxi = 4, orderTypeShared = 5;
    public static final String carPoolSuggest = "car_pool_suggest", orderInfoDid = "orderinfo_did";
    /**
     * Timer made by startPollTimer. It stays null while no countdown runs, and the expiry tick,
     * the cancel reply and a successful republish all cancel it and set it back to null.
     */
    Timer pollTimer;
    /**
     * True between onPause and onResume. While it is set, showNearbyTaxis stores its response in
     * pendingNearbyResponse instead of drawing on the map.
     */
    private boolean isPaused = false;
    TextView driverWaitNumberView;
    TextView driverPushNumberView;
    /**
     * Wall-clock milliseconds recorded in onStop. onStart uses it to take the time spent in the
     * background off remainingSeconds.
     */
    private long stopTime = 0;
    /**
     * Guarded by the fragment's monitor together with remainingSeconds. While it is true, the poll
     * timer and the UI tick both skip the countdown, and onStart deducts the stopped time in one
     * step when the screen returns.
     */
    boolean isStopped = false;
    /**
     * Set by pauseRefresh when the expiry push arrives and cleared after a successful republish.
     * onOrderPublishmentTransactionBegin uses it to show a resend progress dialog, and doAddPrice
     * uses it to apply a late tip locally.
     */
    boolean isOrderFinishedFlag = false;
    private boolean showAnimations = true;
    private boolean receiverRegistered = false;
    /**
     * Set when the order's city does not match the current city. While it is set, the timed
     * transfer dialog in the countdown tick is suppressed, and resetState clears it.
     */
    boolean pendingRefresh = false;
    /**
     * Becomes true the first time the filtering dialog is shown. After that, later vie pushes only
     * update the dialog if it is still on screen, so a dismissed dialog does not reappear.
     */
    private boolean filterDialogShown = false;
    boolean pendingRefreshFlag = false;
    /**
     * Set when showTransferDialog actually displays its dialog. It stops the countdown tick from
     * opening the transfer dialog again on every later second.
     */
    boolean startTransfer = false;
    /**
     * Countdown value in seconds, read and written under the fragment's monitor by lifecycle
     * callbacks and timer threads. It can reach -1 on the UI tick, and that value triggers the
     * expiry.
     */
    int remainingSeconds;
    /**
     * Full wait length in seconds, taken from the stored order and replaced by 200 when the stored
     * value is 0. The progress bar shows remainingSeconds*100/totalSeconds, so 150 of 200 gives
     * 75.
     */
    int totalSeconds;
    /**
     * Scheduled pickup time in milliseconds for booked orders. A booked order is transfer-eligible
     * only if this lies more than one hour ahead, and rebuildOrderInfo writes it back as the
     * order's start time.
     */
    long scheduledTime;
    AddressBean startLocation;
    AddressBean endLocation;
    ProgressBar progressBar;
    WaitForOrderTopPannel topPannel;
    WaitForOrderAddPricePannel addPricePannel;
    AddPriceSlidingView bottomTransferPannel;
    OrderTypeTransferSlidingView bottomTransferPannelNoAddPrice;
    String priceUnit;
    TextView cancelButton;
    private Dialog cancelDialog;
    private Dialog expireDialog;
    Dialog transferDialog;
    private OrderFilteringDialog filteringDialog;
    private View interceptView;
    /**
     * Period in seconds for the order-status query timer. A value of 0 stops startRefreshTimer
     * from creating the timer at all.
     */
    int pollIntervalSeconds;
    /**
     * Set from client config when remarks are enabled. It allows the delayed remark popup and the
     * expired-remark broadcast in showExpireDialog.
     */
    boolean remarkPending;
    /**
     * Set when the remark editor is opened from the map popup. While it is true, the countdown
     * tick will not open the transfer dialog over the editor.
     */
    boolean remarkShowing;
    /**
     * Makes the delayed remark popup in the countdown tick fire only once per wait.
     */
    boolean remarkHandled;
    /**
     * Set when the remark popup is tapped and cleared when the next fragment returns to this one.
     */
    boolean isRemarkWaiting;
    /**
     * True when the stored record marks the order as already transferred once. It changes the
     * expiry dialog and keeps isOrderTypeTransferEnabled off.
     */
    boolean transferredOrder;
    /**
     * Enabled by the loader only when transfers are allowed in app preferences, the city has
     * special-car service and the order was not already transferred. It decides whether the bottom
     * panels show the order-type transfer view.
     */
    boolean isOrderTypeTransferEnabled;
    /**
     * Most recent nearby-taxi reply received while paused. onResume draws it and then clears it,
     * so only the newest reply survives the pause.
     */
    private NearByTaxiResponse pendingNearbyResponse;

    /**
     * Map overlay set obtained in onViewCreated. startTracking, refreshMapOverlays and onDestroy
     * all dereference it, so it must be set before they run.
     */
    KDWaitForOrderAcceptFragmentOverlays overlays;

    PublishTransactionListener publishListener;
    MapViewTranctionListener mapViewListener;
    /**
     * Only the two-argument constructor sets this. When true, rebuildOrderInfo refills the taxi
     * handler, and several dialog paths republish or transfer without cancelling on the server
     * first.
     */
    private boolean isReusable;

    public void setPublishTransactionListener(
            PublishTransactionListener publishListener) {
        this.publishListener = publishListener;
    }

    public void setMapViewTranctionListener(MapViewTranctionListener mapViewTranctionListener) {
        this.mapViewListener = mapViewTranctionListener;
    }

    /**
     * Looks up the top panel, its child views and both bottom panels in the inflated layout.
     * addPricePannel is not set here; initPricePannel fills it in later, and only when price
     * options exist.
     */
    private void initViews() {
        topPannel = (WaitForOrderTopPannel) findView(R.id.top_pannel);
        driverWaitNumberView = topPannel.getDriverWaitNumberTextView();
        driverPushNumberView = topPannel.getDriverPushNumberTextView();
        progressBar = topPannel.getProgressBar();
        bottomTransferPannel = findView(R.id.bottom_transfer_pannel);
        bottomTransferPannelNoAddPrice = findView(R.id.bottom_transfer_pannel_no_add_price);

        interceptView = findView(R.id.intercept_view);
    }

    /**
     * Leaves isReusable false.
     */
    public WaitForOrdeAcceptedFragment() {
        super();
    }

    /**
     * Hands the fragment manager to the base class and records whether the order info can be
     * rebuilt in place.
     */
    public WaitForOrdeAcceptedFragment(FragmentManager fm, boolean isReusable) {
        super(fm);
        this.isReusable = isReusable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.debug("com_selnoren_taxi", "WaitForOrderAcceptedFragment onCreate is called");
    }

    /**
     * Restarts the countdown from where it would be if it had kept running while the screen was
     * stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        PLog.debug("morning", "WaitForOrderAcceptedFramment onStart is called");
        synchronized (this) {
            if (isStopped) {
                // The cast to int applies to the millisecond difference before the division, and
                // integer division drops any partial second. For example, 30500 ms stopped with
                // 100 seconds left gives elapsedTime 30 and leaves 70 seconds, while 20 seconds
                // left would be clamped to 0.
                int elapsedTime = (int) (System.currentTimeMillis() - stopTime) / 1000;
                isStopped = false;
                remainingSeconds -= elapsedTime;
                if (remainingSeconds < 0)
                    remainingSeconds = 0;
            }
        }

    }

    /**
     * Clears isPaused before drawing the stored reply; showNearbyTaxis would otherwise store it
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (pendingNearbyResponse != null) {
            showNearbyTaxis(pendingNearbyResponse);
            pendingNearbyResponse = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;

    }

    /**
     * Records the moment the countdown stopped, inside the same monitor that onStart and the poll
     * timer use.
     */
    @Override
    public void onStop() {
        super.onStop();
        PLog.debug("morning", System.currentTimeMillis() + "");
        synchronized (this) {
            isStopped = true;
            stopTime = System.currentTimeMillis();
        }
    }

    /**
     * Tears down in one pass. It stops all timers and dismisses open dialogs, unregisters the push
     * receiver only if startTracking registered it, puts core polling back to 80000 ms and
     * detaches the cancel button and overlays. cancelButton and overlays must already be set by
     * onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.debug("com_selnoren_taxi", "WaitForOrderAccetpedFragment on destroy is called ");
        cancelTimers();
        if (pushReceiver != null && receiverRegistered) {
            App.getInstance().getApplicationContext().unregisterReceiver(pushReceiver);
        }
        App.getInstance().getCoreServiceManager().setPollInterval(80000);
        cancelButton.setOnClickListener(null);
        overlays.hideOverlays();
    }

    /**
     * Shared teardown used on destroy, on driver match, on failed republish and on pop. Each timer
     * is cancelled and nulled so a later start can create a fresh one. Each dialog is nulled only
     * if it was showing.
     */
    final void cancelTimers() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        topPannel.destroyTimer();
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        if (expireDialog != null && expireDialog.isShowing()) {
            expireDialog.dismiss();
            expireDialog = null;
        }
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.dismiss();
            transferDialog = null;
        }
        dismissFilterDialog();
    }

    /**
     * Dispatches replies sent through getHttpHandler by request code, parsing the JSON into the
     * matching response type. Codes not listed here are ignored.
     */
    @Override
    public void onHttpResponse(int requestCode, String response) {
        switch (requestCode) {
            case 50309:
                handleOrderStateResponse(JsonUtil.fromJson(response, CheckOrderStateResponse.class));
                break;
            case 50330:
                // Removes the progress dialog and re-enables the tip options before parsing, so
                // the panel is usable again even when the reply cannot be parsed.
                dismissProgressDialog();
                addPricePannel.setCurrentClickable();
                handleAddPriceResponse(JsonUtil.fromJson(response, AddPriceResponse.class));
                break;

            case 50303:
                NearByTaxiResponse posResponse = JsonUtil.fromJson(response,
                        NearByTaxiResponse.class);
                showNearbyTaxis(posResponse);
                break;

            /** 取消订单*/
            case 30002:

                // A cancel reply with code 3003 and a result is treated as an accepted order. The
                // accepted order is saved and broadcast instead of being cancelled, and
                // pendingAction is cleared.
                OrderCancelResponse resp = JsonUtil.fromJson(response,
                        OrderCancelResponse.class);
                if (resp != null && resp.getCode() == 3003 && resp.getResult() != null) {
                    dismissProgressDialog();
                    App.getInstance().getCoreServiceManager().setPollInterval(80000);
                    handleOrderAccepted(resp.getResult());
                    pendingAction = 0;
                    break;
                }

                // Codes 0, 3010, 3002 and 3014 count as a completed cancel. pendingAction, set by
                // the dialog that asked for the cancel, then picks what follows: 1 republishes the
                // taxi order, 2 to 4 transfer to a special car, and anything else leaves through
                // handleCancelResponse.
                if (resp != null && (resp.getCode() == 0 || resp.getCode() == 3010 || resp.getCode() == 3002 || resp.getCode() == 3014)) {
                    // The progress dialog is left open on this path.
                    // onOrderPublishmentTransactionEnd dismisses it when the republish completes.
                    if (pendingAction == 1) {
                        PLog.debug("com_selnoren_taxi", "重新发单之前取消订单成功");
                        DAOFactory.getRecordDao().deleteRecord(orderId);
                        rebuildOrderInfo();
                        publishListener.getPublishOrderManager().getTaxiHandler().setListener(this);
                        publishListener.getPublishOrderManager().getTaxiHandler().publish();
                        pendingAction = 0;
                    } else if (pendingAction == 2) {
                        dismissProgressDialog();
                        DAOFactory.getRecordDao().deleteRecord(orderId);
                        rebuildOrderInfo();
                        App.getInstance().getOrderTransferManager().transferSpecialCarOrder(publishListener.getPublishOrderManager(), (PublishOrderManager.OnSpecialCarOrderPublishedListener) this);
                    } else if (pendingAction == 3 || pendingAction == 4) {
                        dismissProgressDialog();
                        DAOFactory.getRecordDao().deleteRecord(orderId);
                        if (pollTimer != null) {
                            pollTimer.cancel();
                            pollTimer = null;
                        }
                        topPannel.destroyTimer();
                        rebuildOrderInfo();
                        App.getInstance().getOrderTransferManager().transferSpecialCarOrder(publishListener.getPublishOrderManager(), (PublishOrderManager.OnSpecialCarOrderPublishedListener) this);
                    } else if (pendingAction == 5) {
                        dismissProgressDialog();
                        handleCancelResponse(resp);
                    } else {
                        dismissProgressDialog();
                        handleCancelResponse(resp);
                    }

                } else {
                    dismissProgressDialog();
                    handleCancelResponse(resp);
                }
                break;
        }
    }

    /**
     * Clears pendingAction after a failed cancel request, so a later plain cancel is not handled
     * as a republish or transfer. It also unlocks the tip options after a failed add-price
     * request.
     */
    @Override
    public void onHttpNetworkError(int requestCode) {
        super.onHttpNetworkError(requestCode);

        switch (requestCode) {
            case 30002:
                pendingAction = 0;
                break;
            case 50330:
                addPricePannel.setCurrentClickable();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpTsInvalid(int requestCode) {
        super.onHttpTsInvalid(requestCode);
        switch (requestCode) {
            case 30002:
                ToastUtils.showToast(getActivityContext(), R.string.chatwaitactivity_retry_cancel_taxi);
                break;
        }
    }

    @Override
    public void onHttpTokenInvalid(int requestCode) {
        super.onHttpTokenInvalid(requestCode);
        PLog.debug("com_selnoren_taxi", "waitFor 账号过期");
    }

    /**
     * Refills the taxi handler's order info from the fields loaded off the stored record, so a
     * republish or transfer can run after the process was killed. It only acts when isReusable is
     * set. orderType 0 becomes an immediate order with a start time of 5 minutes (300000 ms), and
     * any other type becomes a booked order at scheduledTime.
     */
    final void rebuildOrderInfo() {

        if (isReusable) {
            PublishOrderManager manager = publishListener.getPublishOrderManager();
            BaseOrderInfo orderInfo = manager.getTaxiHandler().getOrCreateOrderInfo();
        /*---------------------------------资源回收的恢复------------------------*/
            PLog.debug("morning", "杀进程需要重新构建orderInfo");
            // The outset address may be missing after the order info is re-created, so an empty
            // one is created before its city is set.
            if (orderInfo.getOrderOutset() == null) {
                orderInfo.setOrderOutset(new AccountFavoriateAddress());
            }
            orderInfo.getOrderOutset().setCityName(cityName);
            orderInfo.setUserId(App.getInstance().getUserInfo().getPid());
            orderInfo.setFrom(startLocation.getAddr());
            orderInfo.setLat(startLocation.getLat());
            orderInfo.setLng(startLocation.getLng());
            if (orderType == 0) {
                orderInfo.setTimely(true);
                orderInfo.setStime(5 * 60 * 1000L);
                // A preset address takes precedence over the stored destination for immediate
                // orders.
                if (!TextUtils.isEmpty(presetAddress)) {
                    manager.getTaxiHandler().setPresetAddress(presetAddress);
                } else {
                    manager.getTaxiHandler().setDestination(endLocation.getAddr(), endLocation.getLat(), endLocation.getLng());
                }
            } else {
                orderInfo.setTimely(false);
                orderInfo.setStime(scheduledTime);
                manager.getTaxiHandler().setOrderInfo(startLocation.getAddr(), startLocation.getLat(), startLocation.getLng(), endLocation
                        .getAddr(), endLocation.getLat(), endLocation.getLng(), scheduledTime, cityName);
            }

        /*---------------------------------资源回收的恢复-end---------------------*/

        }

    }

    /**
     * Code 0 stores the new tip, writes it to the record off the main thread and shows success on
     * the panel. Code 3014 also shows success but keeps the old addPrice. Every other code only
     * toasts, and a null reply does nothing.
     */
    private void handleAddPriceResponse(AddPriceResponse resp) {
        if (resp != null) {
            if (resp.getCode() == 0) {
                addPrice = resp.getResult().getPrice();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        DAOFactory.getRecordDao().updateAddPrice(orderId, addPrice);
                        return null;
                    }
                }.execute();
                addPricePannel.doAddPriceSuccess();
            } else if (resp.getCode() == 3003) {
                ToastUtils.showToast(context, R.string.chatwaitactivity_order_accept);
            } else if (resp.getCode() == 3014) {
                addPricePannel.doAddPriceSuccess();
            } else if (resp.getCode() == 3010) {
                ToastUtils.showToast(context, R.string.chatwaitactivity_order_cancel);
            } else if (resp.getCode() == 3050) {
                ToastUtils.showToastText(context, App.getInstance().getClientConfigManager()
                        .getLimitTips());
            } else if (resp.getCode() == 3029) {
                ToastUtils.showToast(context, R.string.chatwaitactivity_failed_add_money_retry);
            } else {
                ToastUtils.showToast(context, R.string.chatwaitactivity_failed_add_money);
            }
        }
    }

    /**
     * Always clears pendingAction first. A completed cancel drops core polling to 80000 ms and
     * leaves via cancelOrderAsync, and code 3003 is treated as an acceptance. Any other reply
     * toasts the server message, with a retry text as fallback.
     */
    private void handleCancelResponse(OrderCancelResponse resp) {
        pendingAction = 0;
        if (resp != null) {
            if (resp.getCode() == 0
                    || resp.getCode() == 3010
                    || resp.getCode() == 3002 || resp.getCode() == 3014) {
                App.getInstance().getCoreServiceManager().setPollInterval(80000);
                cancelOrderAsync();
            } else if (resp.getCode() == 3003) {
                App.getInstance().getCoreServiceManager().setPollInterval(80000);
                handleOrderAccepted(resp.getResult());
            } else {
                Utils.showToast(context, resp.getMsg(), R.string.chatwaitactivity_retry_cancel_taxi);
            }
        } else {
            ToastUtils
                    .showToast(context, R.string.chatwaitactivity_retry_cancel_taxi);
        }
    }

    /**
     * Deletes the order record on a background thread. The fragment stack is only cleared in
     * onPostExecute, back on the main thread, after the delete has finished.
     */
    private void cancelOrderAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DAOFactory.getRecordDao().deleteRecord(orderId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                publishListener.getPublishFragmentsManager().clearAllExceptHomepage();
            }
        }.execute();
    }

    /**
     * Saves and broadcasts an acceptance only when neither the accepted-orders cache nor the local
     * database already has this order id. A repeated acceptance is ignored without a message, and
     * a null order shows the retry toast.
     */
    private void handleOrderAccepted(OrderInfo orderInfo) {
        if (orderInfo != null && !AcceptedOrdersCache.isAccepted(orderInfo.getOid())
                && !isOrderStored(orderInfo.getOid())) {
            App.getInstance().getCoreServiceManager().setPollInterval(80000);
            saveOrder(orderInfo);
            App.getInstance().getBroadcastReceiver().sendOrderAcceptBroad(orderInfo);
        } else if (orderInfo == null)
            ToastUtils.showToast(context, R.string.chatwaitactivity_retry_cancel_taxi);
    }

    /**
     * Ignored after a driver match has set orderFinished. State 3 is handled as an acceptance,
     * state 4 as an expiry, and other states change nothing.
     */
    private void handleOrderStateResponse(CheckOrderStateResponse orderStateResponse) {
        if (orderStateResponse != null && !orderFinished) {
            switch (orderStateResponse.getCode()) {
                case 3: {
                    acceptOrder(orderStateResponse.getResult());
                    break;
                }

                case 4: {
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setOid(orderId);
                    fetchOrderDetails(orderInfo);
                    break;
                }

                default:
                    break;
            }

        }
    }

    /**
     * Deletes the stored record for this order id on a background thread, then shows the expiry
     * dialog. onPostExecute checks isAdded first, because the fragment may have been removed while
     * the delete ran.
     */
    private void fetchOrderDetails(final OrderInfo orderInfo) {
        if (orderInfo != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    DAOFactory.getRecordDao().deleteRecord(orderInfo.getOid());
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (isAdded()) {
                        showExpireDialog();
                    }
                }
            }.execute();
        }

    }

    /**
     * Closes the cancel and expiry dialogs so they cannot act on an order that now has a driver.
     * Unlike handleOrderAccepted, it saves and broadcasts without checking for duplicates.
     */
    private void acceptOrder(OrderInfo orderInfo) {
        if (orderInfo != null) {
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
                cancelDialog = null;
            }
            if (expireDialog != null && expireDialog.isShowing()) {
                expireDialog.dismiss();
                expireDialog = null;
            }
            App.getInstance().getCoreServiceManager().setPollInterval(80000);
            saveOrder(orderInfo);
            App.getInstance().getBroadcastReceiver().sendOrderAcceptBroad(orderInfo);

        }
    }

    /**
     * 开始监听推送并启动各个定时任务
     */
    final void startTracking() {
        // Starts everything the waiting screen needs after the order fields are known: the push
        // receiver, faster core polling, the accepted-order check, map centering, the tip panel,
        // the fee estimate, the countdown, the status queries and the transfer prompt.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PUSH_ACCEPT");
        filter.addAction("PUSH_EXPIRED");
        filter.addAction("PUSH_TALK");
        filter.addAction("PUSH_CAR_POOL_SUGGEST");
        filter.addAction("PUSH_VIE");
        BroadcastUtil.registerReceiver(App.getInstance().getApplicationContext(), pushReceiver, filter);
        receiverRegistered = true;
        // Caches the map view for later use by the base class's centering helpers.
        mapView = mapViewListener.getMapView();
        // Polls every 15000 ms while waiting. Every exit path from waiting puts it back to 80000
        // ms.
        App.getInstance().getCoreServiceManager().setPollInterval(15000);
        resendTimer = new Timer();
        TimerTask resendTask = new TimerTask() {
            public void run() {
                restoreAcceptedOrder();
            }
        };
        // Checks the accepted-order cache 500 ms later on the timer thread, but only if the order
        // is not already stored. A driver may have accepted it before this screen started
        // listening.
        if (!isOrderStored(orderId)) {
            resendTimer.schedule(resendTask, 500);
        }
        // Reusable screens wait 1500 ms before centering the map, others 600 ms. Both give the
        // panels time to lay out, because their heights set the padding.
        if (isReusable) {
            getHttpHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveMapToCenterAnimated(topPannel, addPricePannel, mapViewListener.getMapView());

                }
            }, 1500);
        } else {
            getHttpHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveMapToCenterAnimated(topPannel, addPricePannel, mapViewListener.getMapView());

                }
            }, 600);
        }


        refreshMapOverlays();

        initPricePannel();
        // The fee estimate is requested only for eligible orders. It fills predictedFee and
        // voucherAmount before any transfer dialog is built.
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTransferEligible())
                    requestEstimateFee();

            }
        }, 400);
        // No countdown is started for an order that already has a driver.
        if (!orderFinished)
            startPollTimer();

        // Clears the driver-push text after 2 seconds.
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTextView("");
            }
        }, 2000);


        startRefreshTimer();
        scheduleTransferCheck();

    }

    /**
     * Schedules a one-shot transfer dialog, but only for screens that are not reusable. An
     * eligible, not-yet-transferred order waits half the countdown: 200 s gives 100000 ms. A
     * configured delaySeconds, with transfer enabled, overrides that with 5 seconds less: 30 gives
     * 25000 ms, and 5 gives 0, so nothing is scheduled.
     */
    private void scheduleTransferCheck() {
        if (!isReusable) {
            long delay = 0;
            if (!transferredOrder && isTransferEligible()) {
                delay = (totalSeconds / 2) * 1000;
            }
            if (!(delaySeconds == 0) && isOrderTypeTransferEnabled) {
                delay = (delaySeconds - 5) * 1000;
            }
            if (!(delay == 0)) {
                getHttpHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTransferDialog();
                    }
                }, delay);
            }
        }


    }

    /**
     * Returns the position of addPrice in priceOptions, or 0 when it is not listed, so the panel
     * can preselect the current tip. The int is compared with the unboxed Integer by value. With
     * options [2, 5, 10], a tip of 5 gives 1 and a tip of 7 gives 0.
     */
    private int findPriceIndex() {
        int positon = 0;
        for (int i = 0; i < priceOptions.size(); i++) {
            if (addPrice == priceOptions.get(i)) {
                positon = i;
                break;
            }
        }
        return positon;
    }

    /**
     * With price options, it uses the sliding panel that holds the tip panel and, when transfer is
     * enabled, the transfer view. The transfer view then reports its scroll to the tip panel.
     * Without price options, it hides that panel and shows the transfer-only panel, but only if
     * transfer is enabled.
     */
    private void initPricePannel() {
        if (priceOptionCount > 0) {
            interceptView.setVisibility(View.VISIBLE);
            addPricePannel = bottomTransferPannel.getWaitForOrderAddPricePannel();
            addPricePannel.initData(priceOptions, priceUnit, this, findPriceIndex());
            addPricePannel.setVisibility(View.VISIBLE);
            if (isOrderTypeTransferEnabled) {
                orderTypeTransferView = bottomTransferPannel.getOrderTypeTransferView();
                submitLayout = bottomTransferPannel.getSubmitLayout();
                submitButton = bottomTransferPannel.getSubmitButton();
                submitButton.setOnClickListener(this);
                orderTypeTransferView.setVisibility(View.VISIBLE);
                orderTypeTransferView.setOnOrderTypeTransferScrollListener(addPricePannel);
                orderTypeTransferView.setOnOrderTypeTransferCallback(this);
            } else {
                // Without the transfer view, the panel gets a 10 dp top padding instead.
                bottomTransferPannel.getMyRootView().setPadding(0, ViewUtils.dip2px(getHostActivity(), 10.0f), 0, 0);
            }
        } else {
            bottomTransferPannel.setVisibility(View.GONE);
            if (isOrderTypeTransferEnabled) {
                orderTypeTransferView = bottomTransferPannelNoAddPrice.getOrderTypeTransferView();
                submitLayout = bottomTransferPannelNoAddPrice.getSubmitLayout();
                submitButton = bottomTransferPannelNoAddPrice.getSubmitButton();
                submitButton.setOnClickListener(this);
                orderTypeTransferView.setVisibility(View.VISIBLE);
                orderTypeTransferView.setOnOrderTypeTransferCallback(this);
                bottomTransferPannelNoAddPrice.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Slides the tip panel up from one full panel height below its place to its resting position
     * over 500 ms. Fill-after keeps it at the end position. The animation is skipped when it was
     * turned off through setShowPannelAnimationsOnViewCreate.
     */
    protected void showAddPricePannel() {
        addPricePannel.setVisibility(View.VISIBLE);
        if (showAnimations) {
            Animation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            translateAnim.setDuration(500);
            translateAnim.setFillAfter(true);
            addPricePannel.startAnimation(translateAnim);
        }
    }

    /**
     * Two cases qualify, and both also need the special-car switch on and a special-car city
     * matching cityName. An immediate order (type 0) also needs the order entrance config to allow
     * it. A booked order (type 1) needs its time to be more than 60*60*1000 ms away and the
     * related entrance config to allow it.
     */
    private boolean isTransferEligible() {
        if ((orderType == 0 && KDPreferenceManager.getSpecialCarPreference().isSpecialCarEnable() && SpecialCarCityConfigManager.getInstance().findCityByName(cityName) != null && isEntranceEnabled(SpecialCarCache.getInstance().getOrderEntranceConfig())) || ((orderType == 1) && (scheduledTime - System.currentTimeMillis() > 60 * 60 * 1000) && KDPreferenceManager.getSpecialCarPreference().isSpecialCarEnable() && SpecialCarCityConfigManager.getInstance().findCityByName(cityName) != null && isEntranceEnabled(SpecialCarCache.getInstance().getRelatedEntranceConfig()))) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null config or when the config does not allow the user. Otherwise it
     * takes the setting for tipped orders when addPrice is above 0, and the setting for untipped
     * orders when it is not. For example, a tip of 3 returns isAddPrice().
     */
    private boolean isEntranceEnabled(OrderRelatedEntranceConfigResp config) {
        boolean res = false;
        if (config != null) {
            if (config.isUserProp()) {
                if (addPrice > 0) {
                    res = config.isAddPrice();
                } else {
                    res = config.isNoAddPrice();
                }
            }

        }
        return res;

    }

    /**
     * Matches the order's city to a special-car city when either name starts with the other, so a
     * short and a long form of the same name still match, and the first match wins. Without a
     * match, it returns a new CityBean that carries only the order's city name. The host activity
     * must be a PublishActivity for the cast to work.
     */
    private CityBean findSpecialCarCity() {
        PublishActivity activity = (PublishActivity) getActivity();
        String cityName = activity.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().getCity();
        CityBean result = null;
        for (CityBean specialCarCity : SpecialCarCityConfigManager.getInstance().getCities()) {
            String specialCarCityName = specialCarCity.getName();
            if (specialCarCityName.startsWith(cityName)
                    || cityName.startsWith(specialCarCityName)) {
                // 城市命中
                result = specialCarCity;
                break;
            }
        }
        if (result == null) {
            result = new CityBean();
            result.setName(cityName);
        }
        return result;
    }

    /**
     * Does nothing while the filtering dialog is up. Otherwise it replaces any open dialog with
     * one expiry dialog, which is chosen in order. An already-transferred order offers a transfer
     * with pendingAction 4. An eligible order on a non-reusable screen offers a special car with
     * pendingAction 2. An immediate order offers a republish with pendingAction 1. Any other order
     * only returns to the homepage.
     */
    final void showExpireDialog() {
        if (filteringDialog == null || !filteringDialog.isShowing()) {
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
                cancelDialog = null;
            }
            if (expireDialog != null && expireDialog.isShowing()) {
                expireDialog.dismiss();
                expireDialog = null;
            }
            if (transferDialog != null && transferDialog.isShowing()) {
                transferDialog.dismiss();
                transferDialog = null;
            }
            // Tells other receivers that the remark offer has expired along with the order.
            if (remarkPending) {
                BroadcastUtil.sendUniqueBroadcast(App.getInstance(),
                        new Intent("PUSH_EXPIRED_REMARK"));
            }

            if (transferredOrder) {
                expireDialog = getAlertDialogUtils().showCancelableSingleButtonDialog(
                        context,
                        getActivityContext().getString(
                                R.string.waitfordriver_activity_expire_tittle_v_3_5),

                        getActivityContext().getString(R.string.transfer_taxi_order_timeout_message),
                        getActivityContext().getString(
                                R.string.Ensure),

                        new AlertDialogUtils.OnconfirmCallback() {
                            @Override
                            public void onConfirm() {
                                pendingAction = 4;
                                cancelOrder();
                            }
                        }, false

                );
            } else if (!isReusable && isTransferEligible()) {
                AlertDialogUtils.OnconfirmOrcancelCallback specialcarCallback = new AlertDialogUtils.OnconfirmOrcancelCallback() {
                    @Override
                    public void onConfirm() {
                        pendingAction = 2;
                        cancelOrder();
                    }

                    @Override
                    public void onCancel() {
                    }
                };

                expireDialog = getNewAlertDialogUtils().showCustomDialog(context, createTransferGuideView(dialogTypeTimeout), getString(R.string.transfer_dialog_call_specialcar), getString(R.string.special_car_waitfordriver_no_try), specialcarCallback, false, false, null);
            } else if (orderType == 0) {
                AlertDialogUtils.OnconfirmOrcancelCallback callback = new AlertDialogUtils.OnconfirmOrcancelCallback() {
                    @Override
                    public void onConfirm() {
                        pendingAction = 1;
                        cancelOrder();
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                expireDialog = getAlertDialogUtils().showCancelableCommonDialog(
                        context,
                        getActivityContext()
                                .getString(
                                        R.string.waitfordriver_activity_expire_tittle_v_3_5),
                        getActivityContext().getString(
                                R.string.waitfordriver_activity_expire_content),
                        getActivityContext().getString(R.string.publishfromactivty_republish),
                        getActivityContext().getString(R.string.Cancel), callback, false);

            } else {
                expireDialog = getAlertDialogUtils().showCancelableSingleButtonDialog(
                        context,
                        getActivityContext().getString(
                                R.string.waitfordriver_activity_expire_tittle_v_3_5),

                        getActivityContext().getString(R.string.chatwaitactivity_long_short_tips_e),
                        getActivityContext().getString(
                                R.string.publishfromactivty_knowed),

                        new AlertDialogUtils.OnconfirmCallback() {
                            @Override
                            public void onConfirm() {
                                publishListener.getPublishFragmentsManager().clearAllExceptHomepage();
                            }
                        }, false

                );
            }
        }
    }

    /**
     * Draws nearby driver positions and starts the top panel's driver-count timer with the reply's
     * driver number. Replies are ignored when the fragment is detached, null or carry a non-zero
     * code. While paused, only the latest reply is kept for onResume.
     */
    private void showNearbyTaxis(NearByTaxiResponse posResponse) {
        if (isPaused) {
            pendingNearbyResponse = posResponse;
        } else {
            if (isAdded() && posResponse != null
                    && posResponse.getCode() == 0) {
                NearByTaxiResponse nbrResp = posResponse;
                if (nbrResp.getResult() != null) {
                    List<KDLatLng> latLngs = new ArrayList<KDLatLng>();
                    for (NearByTaxiInfo info : nbrResp.getResult().getDripos()) {
                        double lat = info.getLat();
                        double lng = info.getLng();
                        latLngs.add(new KDLatLng(lat, lng));
                    }
                    overlays.updateCarLocations(latLngs);
                    overlays.clearStartOverlay();
                    topPannel.startDriverPushTimer(WaitForOrdeAcceptedFragment.this, nbrResp.getResult().getDripn());
                }
            }
        }
    }


    /**
     * Queries the order status 500 ms after start and then every pollIntervalSeconds*1000 ms, so
     * 10 gives a 10000 ms period. It does nothing if a timer is already running or the interval is
     * 0.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            PLog.debug("com_selnoren_taxi", "mPb is ===" + pollIntervalSeconds);
            if (pollIntervalSeconds != 0) {
                refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        requestOrderStatus();
                    }
                }, 500, pollIntervalSeconds * 1000);
            }
        }

    }

    /**
     * Runs on the refresh timer's thread. The reply comes back through getHttpHandler to
     * onHttpResponse.
     */
    final void requestOrderStatus() {
        HttpRequest.getInstance().queryOrderDetail(orderId, App.getInstance().getUserSession().getSessionKey(), getHttpHandler());
    }

    /**
     * Runs on a Timer thread. It takes this order out of the accepted-orders cache, and if a
     * driver accepted it earlier, saves it when it is new. It then broadcasts the acceptance
     * unless this screen already finished. It reads orderId once into a local so the check and the
     * lookup use the same value.
     */
    final void restoreAcceptedOrder() {
        String orderId = this.orderId;
        if (!TextUtils.isEmpty(orderId)) {
            OrderInfo orderInfo = AcceptedOrdersCache.takeOrder(orderId);
            if (orderInfo != null) {
                // Saves only an order that is neither marked accepted in the cache nor already in
                // the database, so repeated checks do not write duplicates.
                if (orderInfo != null && !AcceptedOrdersCache.isAccepted(orderInfo.getOid())
                        && !isOrderStored(orderInfo.getOid())) {

                    saveOrder(orderInfo);
                }
                App.getInstance().getCoreServiceManager().setPollInterval(80000);
                if (!orderFinished) {
                    App.getInstance().getBroadcastReceiver().sendOrderAcceptBroad(orderInfo);
                }
            }
        }
    }

    /**
     * Persists the accepted order through the record DAO. A null order is skipped.
     */
    private void saveOrder(OrderInfo orderInfo) {
        if (orderInfo != null) {
            DAOFactory.getRecordDao().saveOrderInfo(orderInfo, context);
        }

    }

    /**
     * Counts remainingSeconds down once a second after 500 ms while not stopped, and stops at 0.
     */
    private void startPollTimer() {
        // Creates at most one countdown timer. Its task runs on the timer thread, so it shares the
        // fragment's monitor with onStart and onStop.
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (WaitForOrdeAcceptedFragment.this) {
                        if (!isStopped && remainingSeconds > 0)
                            remainingSeconds--;
                    }
                }
            }, 500, 1000);
        }
    }

    /**
     * Daily transfer-prompt counters. onViewCreated and the record loader fill them from
     * preferences, and showTransferDialog reads them.
     */
    SpCarTransferParams transferParams;
    OrderTypeTransferView orderTypeTransferView;
    LinearLayout submitLayout;
    private Button submitButton;

    /**
     * Holds the number of transfer prompts shown and the time of the last one, which
     * showTransferDialog uses for its two-per-day limit.
     */
    static class SpCarTransferParams {
        int transferCount;
        long lastTransferTime;
    }

    /**
     * Builds the body of the transfer and timeout dialogs. The fee line appears only when an
     * estimate has filled predictedFee. With a voucher, the remaining amount is the fee minus the
     * voucher, or "0" when the voucher is larger: a fee of 35.5 with a voucher of 10 shows 25.5.
     */
    private View createTransferGuideView(int dialogType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.show_transfer_guide_layout, null);
        TextView tittleTextView = (TextView) layout.findViewById(R.id.tittle);
        TextView textView = (TextView) layout.findViewById(R.id.content);
        if (dialogType == dialogTypeTransfer) {
            tittleTextView.setText(R.string.wait_for_order_accepted_transfer_dialog_tittle_transfer);
            textView.setText(R.string.wait_for_order_accepted_transfer_dialog_content_transfer);
        } else {
            tittleTextView.setText(R.string.wait_for_order_accepted_transfer_dialog_tittle_transfer);
            textView.setText(R.string.wait_for_order_accepted_transfer_dialog_content_timeout);
        }

        TextView predictedTextView = null;
        LinearLayout predictedLayout = null;
        if (predictedFee != 0) {
            predictedTextView = (TextView) layout.findViewById(R.id.fee_predicted_text);
            predictedLayout = (LinearLayout) layout.findViewById(R.id.fee_predicted_layout);
            predictedLayout.setVisibility(View.VISIBLE);
            if (voucherAmount != 0) {
                String voucherAferText = (predictedFee >= voucherAmount) ? CommonFormater.formatDouble(CommonFormater.subtract2(predictedFee, voucherAmount)) : "0";
                predictedTextView.setText(String.format(getString(R.string.wait_for_order_accepted_transfer_dialog_value_with_voucher), CommonFormater.formatDouble(predictedFee), CommonFormater.formatDouble(voucherAmount), voucherAferText));
                String displayString = predictedTextView.getText().toString();
                // The colour span starts 3 characters after the marker string (2 in the branch
                // without a voucher) and stops before the final character. If the marker is
                // missing, indexOf returns -1 and the span starts near the beginning.
                int startIndex = displayString.indexOf(getString(R.string.wait_for_order_accepted_transfer_dialog_value_with_voucher_index)) + 3;
                int endIndex = displayString.length() - 1;
                SpannableStringBuilder spannable = new SpannableStringBuilder(displayString);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wait_for_order_accepted_drivers)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                predictedTextView.setText(spannable);
            } else {
                predictedTextView.setText(String.format(getString(R.string.wait_for_order_accepted_transfer_dialog_value_without_voucher), CommonFormater.formatDouble(predictedFee)));
                String displayString = predictedTextView.getText().toString();
                int startIndex = displayString.indexOf(getString(R.string.wait_for_order_accepted_transfer_dialog_value_without_voucher_index)) + 2;
                int endIndex = displayString.length() - 1;
                SpannableStringBuilder spannable = new SpannableStringBuilder(displayString);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wait_for_order_accepted_drivers)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                predictedTextView.setText(spannable);
            }
        }

        return layout;
    }

    /**
     * Used by the timed transfer dialog. Confirming sets pendingAction 3 and cancels, so the
     * cancel reply transfers the order to a special car and stops the countdown.
     */
    AlertDialogUtils.OnconfirmOrcancelCallback confirmCallback = new AlertDialogUtils.OnconfirmOrcancelCallback() {

        @Override
        public void onConfirm() {
            pendingAction = 3;
            cancelOrder();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Remark to show in the map popup when the next fragment returns without data. It is cleared
     * once shown and by resetState.
     */
    String pendingRemark;

    /**
     * Shows the transfer prompt at most twice per calendar day. The count is reset when the last
     * prompt was not today. The prompt is also skipped while the filtering or cancel dialog is
     * open or the order already has a driver. Only the stored preference count is increased here;
     * transferParams keeps the values it was loaded with.
     */
    final void showTransferDialog() {
        if (isAdded() && !orderFinished) {
            if (!TimeUtils.isToday(transferParams.lastTransferTime)) {
                transferParams.transferCount = 0;
            }
            if (transferParams.transferCount < 2
                    && (filteringDialog == null || !filteringDialog.isShowing())
                    && (cancelDialog == null || !cancelDialog.isShowing())) {
                KDPreferenceManager.getTaxiPreference().setTransferCount(transferParams.transferCount + 1);
                KDPreferenceManager.getTaxiPreference().setTransferLastTimestamp(TimeUtils.currentServerTime());
                startTransfer = true;
                transferDialog = getNewAlertDialogUtils().showCustomDialog(context, createTransferGuideView(dialogTypeTransfer), getString(R.string.transfer_dialog_call_specialcar), getString(R.string.special_car_waitfordriver_no_try), confirmCallback, false, false, null);
            }
        }

    }

    /**
     * Opens a fresh cancel confirmation, replacing any one already open. Confirming calls
     * cancelOrder with whatever pendingAction currently holds. It does nothing once the fragment
     * is detached or a driver matched.
     */
    public void showCancelDialog() {
        PLog.debug("com_selnoren_taxi", "cancel order is called");
        AlertDialogUtils.OnconfirmOrcancelCallback callback = new AlertDialogUtils.OnconfirmOrcancelCallback(){
            @Override
            public void onConfirm() {
                cancelOrder();
            }

            @Override
            public void onCancel() {
            }
        };
        if (isAdded() && !orderFinished) {
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
                cancelDialog = null;
            }
            cancelDialog = getAlertDialogUtils().showCommonDialog(
                    context,
                    getActivityContext().getString(R.string.cancel_call),
                    getActivityContext().getString(R.string.chatwaitactivity_confirm_cancel_taxi),

                    getActivityContext().getString(
                            R.string.waitfordriver_activity_cancel_order_v_3_5),
                    getActivityContext().getString(
                            R.string.waitfordriver_activity_keep_waiting), callback);
        }
    }

    /**
     * Shows a progress message that fits pendingAction: resending for 1, transferring for 3 or 4,
     * cancelling otherwise. It then sends the cancel request, whose reply returns to
     * onHttpResponse. After a driver match it only shows a failure toast.
     */
    final void cancelOrder() {
        GardeviaUtil
                .recordPair("G", "a");
        if (!orderFinished) {
            PLog.debug("com_selnoren_taxi", "show 正在取消订单");
            if (pendingAction == 1) {
                showProgressDialog(getActivityContext().getString(
                        R.string.waitfororderaccepted_resending_order));
            } else if (pendingAction == 3 || pendingAction == 4) {
                showProgressDialog(getActivityContext().getString(R.string.transfering_order));
            } else {
                showProgressDialog(getActivityContext().getString(
                        R.string.chatwaitactivity_canceling_taxi));
            }
            HttpRequest.getInstance().cancelOrder(App.getInstance().getUserSession().getSessionKey(),
                    orderId, getHttpHandler());
        } else {
            ToastUtils.showToast(context, R.string.chatwaitactivity_order_cancel_failed);
        }
    }

    /**
     * Called on the expiry push. It stops the status queries and closes the filtering dialog but
     * leaves the countdown running. The flag it sets lets doAddPrice and the republish path know
     * the order already expired.
     */
    final void pauseRefresh() {
        isOrderFinishedFlag = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        dismissFilterDialog();
    }

    /**
     * Checks the local database for a record with this order id. It is called from both the main
     * thread and timer threads.
     */
    private boolean isOrderStored(String orderId) {
        return DAOFactory.getRecordDao().hasTargetOrder(orderId);
    }

    /**
     * Handles the driver-accepted push. It logs the match after a one-time location fix, starts
     * the risk upload, vibrates for 1 s and plays a sound, and posts a notification when the app
     * is in the background. It then stops all timers and dialogs, marks the order finished so
     * later replies are ignored, and moves to the order info screen.
     */
    private void onOrderMatched(final String acceptedOrderId, final String driverMob) {
        new LocateOnceProxy().locate(new LocateOnceProxy.OnLocateListener() {
            @Override
            public void onLocate(KDLatLng latLng) {
                PLog.debug("com_selnoren_taxi", "order " + acceptedOrderId + " accepted by " + driverMob);
            }
        });
        RiskControllerManager.getInstance().startUpload(-1);
        Vibrator vibrator = (Vibrator) App.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
        MySoundPool.getInstance().playSound(5);
        if (!Utils.isAppInForeground()) {
            Notifier.getInstance(context).showContactNotification(0);
        }
        cancelTimers();
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
        if (expireDialog != null && expireDialog.isShowing()) {
            expireDialog.dismiss();
            expireDialog = null;
        }
        orderFinished = true;
        publishListener.getPublishFragmentsManager().showOrderInfo(acceptedOrderId);
    }

    /**
     * Hides the remark popup and puts the start marker on the order's pickup point, which must
     * already be loaded into centerLatLng.
     */
    private void refreshMapOverlays() {
        overlays.hidePopup();
        overlays.updateStartLocation(centerLatLng);
    }

    /**
     * The host activity, set in onViewCreated and used for dialogs and toasts.
     */
    Context context;

    String orderId;

    /**
     * 0 marks an immediate order and 1 a booked one in the checks above; rebuildOrderInfo treats
     * every non-zero value as booked.
     */
    int orderType;
    /**
     * Current tip in price units. It preselects the tip option and decides which entrance setting
     * isEntranceEnabled reads.
     */
    int addPrice;

    /**
     * 加价金额列表
     */
    List<Integer> priceOptions;

    /**
     * Size of priceOptions. When it is 0, the tip panel is never set up and the transfer-only
     * panel is used instead.
     */
    int priceOptionCount;
    private Timer resendTimer;
    boolean orderFinished;
    /**
     * Links a dialog choice to the cancel reply that follows. 0 is a plain cancel, 1 a republish,
     * 2 to 4 special-car transfers from different prompts, and 5 a cancel handled like 0. Replies,
     * resets and network errors set it back to 0.
     */
    int pendingAction;
    KDMapView mapView;
    /**
     * Pickup coordinates loaded from the record, used for the start marker and the pickup
     * location.
     */
    KDLatLng centerLatLng;

    Timer refreshTimer;
    /**
     * Seconds into the countdown before the remark popup appears.
     */
    int pendingCount;
    /**
     * Transfer prompt delay in seconds from special-car preferences. 0 turns off the timed prompt
     * in the countdown tick.
     */
    int delaySeconds;
    /**
     * Voucher value and estimated fee from the fee estimate. Both stay 0 until a reply arrives,
     * and a predictedFee of 0 hides the fee line.
     */
    int voucherAmount;
    double predictedFee;

    /**
     * City stored with the order. Special-car city lookups and the city-mismatch check use it.
     */
    String cityName;
    /**
     * Preset address stored with the order. A non-empty value changes how the order is rebuilt and
     * where a transfer returns to.
     */
    String presetAddress;
    /**
     * Identifies the stored order record that the loaders read.
     */
    protected Uri uri;


    protected View contentView;

    /**
     * Both buttons ignore repeat taps within 2000 ms. The cancel button opens the cancel dialog.
     * The submit button publishes a special-car order, and its follow-up sets pendingAction 3 and
     * cancels this taxi order.
     */
    @Override
    public void onClick(View v) {

        if (v == cancelButton && isDebouncedClick(cancelButton, 2000L)) {
            PLog.debug("com_selnoren_taxi", "onClick is called");
            GardeviaUploader.sendEvent("TGa");
            KDUTManager.trackEvent("TEa");
            showCancelDialog();
        } else if (v == submitButton && isDebouncedClick(submitButton, 2000L)) {
            GardeviaUploader.sendEvent("TGh");
            KDUTManager.trackEvent("Business_Sub1");
            publishListener.getPublishOrderManager().getSpecialCarHandler().publishOrder(this, new Runnable() {
                @Override
                public void run() {
                    pendingAction = 3;
                    cancelOrder();
                }
            });
        }
    }

    /**
     * Returns the layout this fragment inflates.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.older_wait_for_order_accepted_frag;
    }

    /**
     * Shows this screen's overlays again when the fragment returns to view, if they were already
     * obtained.
     */
    @Override
    public void onStartHideToShowPreFragment() {
        super.onStartHideToShowPreFragment();
        if (isAdded() && overlays != null) {
            overlays.showOverlays();
        }
    }

    /**
     * Tapping the popup only marks the remark as waiting.
     */
    KDMapPopupOverlay.KDMapPopupOverlayClickListener popupClickListener = new KDMapPopupOverlay.KDMapPopupOverlayClickListener() {
        @Override
        public void onKDMapPopupOverlayClick(Marker marker) {
            isRemarkWaiting = true;
        }
    };
    String remark;
    RemarkFragmentData remarkData = new RemarkFragmentData();
    private int remarkCount = 0;

    /**
     * Returning from the remark editor with data shows the sent remark. The first two remarks keep
     * a clickable popup, and from the third on the popup has no listener: remarkCount goes 0 to 1,
     * 1 to 2, then stays at 2. Returning without data shows a stored pendingRemark once.
     */
    @Override
    public void onStartShowFromNextFragment(Bundle data) {
        isRemarkWaiting = false;
        if (data != null) {
            PLog.debug("morning", "备注发送成功" + remarkCount);
            remark = data.getString("remark");
            if (remarkCount < 2) {
                remarkCount++;
                overlays.showPopup(
                        popupClickListener,
                        remark, false);
            } else {
                overlays.showPopup(
                        null,
                        remark, true);
            }
            pendingRemark = null;
        } else if (!TextUtils.isEmpty(pendingRemark)) {
            remark = pendingRemark;
            overlays.showPopup(
                    popupClickListener,
                    remark, false);
            pendingRemark = null;
        }
    }

    /**
     * Gets and initialises this screen's overlays, finds the views and the title bar's cancel
     * button, and loads the transfer counters off the main thread. startTracking runs 1 s later.
     * The overlays and views must exist before that, because startTracking uses them.
     */
    @Override
    public void onViewCreated() {
        PLog.debug("morning", "onViewCreated is caleed");
        overlays = mapViewListener.getOverlaysManager().getWaitForOrderAcceptOverlays();
        overlays.initOverlays();
        context = getActivity();
        initViews();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Built on the background thread. It is read only later by showTransferDialog,
                // which runs well after this task finishes.
                transferParams = new SpCarTransferParams();
                transferParams.transferCount = KDPreferenceManager.getTaxiPreference().getTransferCount();
                transferParams.lastTransferTime = KDPreferenceManager.getTaxiPreference()
                        .getTransferLastTimestamp();
                return null;
            }
        }.execute();
        cancelButton = publishListener.getPublishFragmentsManager().findTitlebarFragment(WaitForOrderAcceptedTitlebarFragment.class).getRightButton();
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startTracking();
            }
        }, 1000);

        PLog.debug("com_selnoren_taxi", "WaitForOrderAcceptedFragment onActivityCreated is called");
    }

    /**
     * Reacts to the push actions that startTracking registered, ignoring them once the fragment is
     * detached. An accept push ends the wait, and an expiry push stops the status queries and
     * shows the expiry dialog. A talk push only stops the status queries, a vie push updates the
     * filtering dialog, and a car-pool suggestion closes the transfer dialog.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded())
                return;
            if ("PUSH_ACCEPT".equals(intent.getAction())) {
                PLog.debug("com_selnoren_taxi", "onReceive" + intent.getAction());
                onOrderMatched(intent.getStringExtra("orderid"), intent.getStringExtra("drivermob"));
            } else if ("PUSH_EXPIRED".equals(intent.getAction())) {
                pauseRefresh();
                showExpireDialog();
            } else if ("PUSH_TALK".equals(intent.getAction())) {
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
            } else if ("PUSH_VIE".equals(intent.getAction())) {
                handleVieResponse(JsonUtil.fromJson(intent.getStringExtra("data"), VieResponse.class));
            } else if ("PUSH_CAR_POOL_SUGGEST".equals(intent.getAction())) {
                if (transferDialog != null && transferDialog.isShowing()) {
                    transferDialog.dismiss();
                    transferDialog = null;
                }
            }

        }
    };


    /**
     * The uri selects the stored order record that the loaders read.
     */
    public void setUri(Uri uri) {
        PLog.debug("com_selnoren_taxi", "set uri  is ====" + uri);
        this.uri = uri;
    }

    /**
     * Returns true for every back press.
     */
    @Override
    public boolean onKeyBackPress() {
        return true;
    }

    /**
     * Shows the resend progress only when the order had already expired.
     */
    @Override
    public void onOrderPublishmentTransactionBegin(BaseOrderInfo orderInfo) {
        if (isOrderFinishedFlag)
            showProgressDialog(getActivityContext().getString(
                    R.string.waitfororderaccepted_resending_order));
    }

    /**
     * Result of a taxi republish. On success, it stops every timer, restarts the countdown at its
     * full length, resets the tip panel and driver count, and adopts the new record uri.
     * resetState then runs from onPostExecute on the main thread. On failure, it stops everything
     * and pops this screen.
     */
    @Override
    public void onOrderPublishmentTransactionEnd(BaseOrderInfo orderInfo,
                                                 WaitTaxiResponse response, Uri uri, int retcode) {
        dismissProgressDialog();
        if (retcode == 0) {
            PLog.debug("com_selnoren_taxi", "重新发单成功");
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            if (resendTimer != null) {
                resendTimer.cancel();
                resendTimer = null;
            }
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            topPannel.destroyTimer();

            // The countdown restarts from totalSeconds while pollTimer is null, and startPollTimer
            // in resetState starts a new one.
            remainingSeconds = totalSeconds;
            isOrderFinishedFlag = false;
            if (priceOptionCount > 0) {
                interceptView.setVisibility(View.VISIBLE);
                addPricePannel.resetForResendOrder();
            }
            topPannel.resetDriverPushNumber(this);
            setUri(uri);
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    resetState();
                }

            }.execute();
        } else {
            PLog.debug("com_selnoren_taxi", "重新发单失败");
            cancelTimers();
            publishListener.getPublishFragmentsManager().popFragment();
        }

    }

    /**
     * Requests a special-car fee estimate for the same trip. It needs a special-car city for
     * cityName, which isTransferEligible checks before the call. Only text orders are sent: an
     * immediate order, or a booked one less than 45 minutes away, goes as type 1 with 300000 ms,
     * and a later one goes as type 2 with its own time. An order 30 minutes ahead is therefore
     * sent as type 1.
     */
    final void requestEstimateFee() {
        EstimateCarFeeRequest request = new EstimateCarFeeRequest();
        request.setStartLoc(startLocation);
        request.setEndLoc(endLocation);
        if (SpecialCarCityConfigManager.getInstance().findCityByName(cityName) != null) {
            PLog.debug("morning", "预估车费cityID is ===" + SpecialCarCityConfigManager.getInstance().findCityByName(cityName).getCityId());
        }
        request.setCityId(SpecialCarCityConfigManager.getInstance().findCityByName(cityName).getCityId());
        UserInfo info = App.getInstance().getUserInfo();
        if (info != null) {
            request.setUid(info.getPid());
            request.setPhone(info.getPassengerInfo().getMob());
        }
        PublishOrderManager publishOrderManager = publishListener.getPublishOrderManager();
        BaseOrderInfo orderInfo = publishOrderManager.getTaxiHandler().getOrCreateOrderInfo();
        if (orderInfo instanceof TextOrderInfo) {

            if (orderInfo.isTimely()) {
                PLog.debug("morning", "转化发单过程 出租车为文字单及时单");
                request.setOrderType(1);
                request.setOrderTime(300000L);

            } else {
                PLog.debug("morning", "转化发单过程 出租车为文字单预约单");
                if (orderInfo.getStime() < (System.currentTimeMillis() + 45 * 60 * 1000)) {
                    request.setOrderType(1);
                    request.setOrderTime(300000L);
                } else {
                    request.setOrderType(2);
                    request.setOrderTime(orderInfo.getStime());

                }
            }
            SpecialCarServiceFactory.getInstance().getSpecialCarService().estimateFee(new AsyncResponseListener<EstimateFeeResponse>(App.getInstance()) {

                @Override
                public void onHttpSuccess(int code, String msg,
                                          EstimateFeeResponse rsp) {

                    // The estimate is kept in fields and read later, when a transfer or timeout
                    // dialog is built.
                    predictedFee = rsp.getFee().getEstimateFee();
                    voucherAmount = rsp.getCoupon();

                }

                @Override
                public void onLocalError(String errorMsg) {
                }

                @Override
                public void onCacheSuccess(int code, String msg,
                                           EstimateFeeResponse cachedObj) {
                }


            }, request);
        }

    }

    /**
     * Prepares the screen for a new wait after a republish. It clears remark and action state and
     * the tip, polls every 15000 ms again, checks the accepted-order cache straight away,
     * re-centers the map and restarts the countdown, the text reset and the status queries.
     */
    final void resetState() {
        pendingRefresh = false;
        pendingRemark = null;

        remarkData = null;
        remarkData = new RemarkFragmentData();
        remarkCount = 0;

        pendingAction = 0;
        addPrice = 0;
        App.getInstance().getCoreServiceManager().setPollInterval(15000);
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }

        resendTimer = new Timer();
        TimerTask resendTask = new TimerTask() {
            public void run() {
                restoreAcceptedOrder();
            }
        };
        // With delay 0, the cache check runs as soon as the timer thread starts, but only if the
        // new order is not yet stored.
        if (!isOrderStored(orderId)) {
            resendTimer.schedule(resendTask, 0);
        }
        moveMapToCenterAnimated(topPannel, addPricePannel, mapViewListener.getMapView());
        refreshMapOverlays();

        if (!orderFinished) {
            startPollTimer();
        }

        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTextView("");
            }
        }, 2000);

        startRefreshTimer();
    }

    /**
     * Must be called before the tip panel is shown to take effect.
     */
    public void setShowPannelAnimationsOnViewCreate(boolean show) {
        showAnimations = show;
    }

    /**
     * Result of a special-car publish after a transfer. A duplicate only clears pendingAction.
     * Other successes tag the source from pendingAction (2, 3 or 4) and open the special-car
     * waiting screen. Failures clear pendingAction and pick a reaction from retcode, and those
     * paths that set needToastRet also show the server's message.
     */
    @Override
    public void onSpecialcarOrderPublishmentTransactionEnd(int retcode, String retinfo,
                                                           boolean isDuplicate) {
        if (isAdded()) {
            if (retcode == 0) {
                if (isDuplicate) {
                    pendingAction = 0;
                } else {
                    PLog.debug("OrderTransferManager", "商务车发单成功" + pendingAction);
                    if (pendingAction == 2) {
                        KDUTManager.setSubSource("Sub_Source3");
                    } else if (pendingAction == 3) {
                        KDUTManager.setSubSource("Sub_Source2");
                    } else if (pendingAction == 4) {
                        KDUTManager.setSubSource("Sub_Source1");
                    }
                    pendingAction = 0;


                    // The first argument is true for a preset-address order on a non-reusable
                    // screen. The second simplifies to an immediate order on a non-reusable
                    // screen.
                    publishListener.getPublishFragmentsManager().showSpecialCarWaitForOrderAcceptedFragment(!TextUtils.isEmpty(presetAddress) && !isReusable, !(!publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().isTimely() || isReusable));

                }

            } else {
                pendingAction = 0;
                boolean needToastRet = false;

                // Retcode 11007 adds the partial-payment fragment as a child, 11009 starts the
                // card-binding action with request code 1, and 7006 shows the message in a dialog
                // and clears the login-required state. Any other failure navigates away.
                if (retcode == 11007) {
                    // 弹出未付清款项的dialog
                    SpecialcarPartialPaidFragment partialPaidFrag = new SpecialcarPartialPaidFragment(App.getInstance().getUserSession().getSessionKey(), new ConfirmationPartialPaidCondition(), publishListener, this);
                    getChildFragmentManager().beginTransaction().add(partialPaidFrag, "PartialPaidFragment").commit();
                } else if (retcode == 11009) {
                    // 未绑定银行卡
                    startActivityForResult(new Intent("com.selnoren.taxi.passenger.action.BIND_CREDIT_CARD"), 1);
                    needToastRet = true;
                } else if (retcode == 7006) {
                    getAlertDialogUtils().showSingleButtonDialog(getHostActivity(), "", retinfo, getString(R.string.Ensure), null);
                    App.getInstance().getLoginStateManager().setLoginRequired(false);
                } else {
                    navigateAfterTransfer();
                    needToastRet = true;

                }
                if (needToastRet) {
                    showToast(retinfo);
                }

            }
        }
    }

    /**
     * Leaves the taxi wait after a transfer ends or is abandoned. A preset-address order on a
     * non-reusable screen goes to the booking screen. An immediate order on a non-reusable screen
     * goes back to the homepage after one step. Every other case clears the stack down to the
     * homepage.
     */
    private void navigateAfterTransfer() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("un_locate_from_next", true);
        if (!TextUtils.isEmpty(presetAddress) && !isReusable) {
            publishListener.getPublishFragmentsManager().clearStacksKeepHomepage(bundle);
            publishListener.getPublishFragmentsManager().showBookFragment();
        } else {
            if (publishListener.getPublishOrderManager().getTaxiHandler().getOrCreateOrderInfo().isTimely() && !isReusable) {
                publishListener.getPublishFragmentsManager().clearStacksKeepHomepage(bundle);
                publishListener.getPublishFragmentsManager().showHomepageDelayed(1);


            } else {
                publishListener.getPublishFragmentsManager().clearAllExceptHomepage();
            }

        }
    }

    /**
     * Posts the text update to the HTTP handler, so the view is changed on that handler's thread
     * rather than the caller's.
     */
    @Override
    public void refreshTextView(final String content) {
        if (isAdded()) {
            getHttpHandler().post(new Runnable() {
                @Override
                public void run() {
                    driverPushNumberView.setText(content);
                }
            });

        }
    }

    /**
     * Both buttons of the partial-payment fragment leave the same way.
     */
    @Override
    public void onCancelClick() {
        navigateAfterTransfer();
    }

    @Override
    public void onConfirmClick() {
        navigateAfterTransfer();
    }


    /**
     * Type 1 brings back the tip controls: the submit area fades out and is hidden at the end of
     * the animation, while the tip panel fades in, or the transfer-only panel hides its button.
     * Type 2 shows the submit area, either after the sliding panel hides its button or after the
     * tip panel fades out. Other types only send the event.
     */
    @Override
    public void onOrderTypeTransfer(int type) {
        GardeviaUploader.sendEvent("TGg");
        switch (type) {
            case 1:
                if (priceOptionCount > 0) {
                    Animation anim = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fragment_alpha_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            submitLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    submitLayout.startAnimation(anim);
                    addPricePannel.setVisibility(View.VISIBLE);
                    addPricePannel.startAnimation(AnimationUtils.loadAnimation(getHostActivity(), R.anim.fragment_alpha_in));
                } else {
                    bottomTransferPannelNoAddPrice.hideBtn(true);
                }
                break;
            case 2:
                KDUTManager.trackEvent("TEf");
                if (priceOptionCount > 0) {
                    if (bottomTransferPannel.getStatus() == AddPriceSlidingView.Status.BUTTON_SHOW) {
                        bottomTransferPannel.hideBtn(true, new AddPriceSlidingView.AddPriceSlidingViewCallBack() {
                            @Override
                            public void onShowCalled() {
                            }

                            @Override
                            public void onHideCalled() {
                                submitLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        Animation anim = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fragment_alpha_out);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                addPricePannel.setVisibility(View.GONE);
                                submitLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        PLog.debug("morning", "else case called");
                        addPricePannel.startAnimation(anim);
                    }
                } else {
                    bottomTransferPannelNoAddPrice.showBtn();
                }
                break;
            default:
                break;


        }
    }

    /**
     * Rejects tips above the configured limit and re-enables the options. When 20 or fewer seconds
     * are left and the order already expired, the tip is applied locally without a request.
     * Otherwise the request's reply arrives as request code 50330. With a limit of 20, a tip of 25
     * only shows the limit message.
     */
    @Override
    public void doAddPrice(int price) {
        GardeviaUploader.sendEvent("TGb");
        KDUTManager.trackEvent("TEd");
        PLog.debug("com_selnoren_taxi", price + "!" + App.getInstance().getClientConfigManager().getPriceLimit());
        if (price <= App.getInstance().getClientConfigManager().getPriceLimit()) {
            showProgressDialog(getActivityContext().getString(R.string.chatwaitactivity_adding_money));
            if (remainingSeconds <= 20 && isOrderFinishedFlag) {
                addPrice = price;
                addPricePannel.doAddPriceSuccess();
                dismissProgressDialog();
            } else {
                HttpRequest.getInstance().submitPrice(App.getInstance().getUserSession().getSessionKey(),
                        orderId, price, getHttpHandler());
            }
        } else {
            addPricePannel.setCurrentClickable();
            ToastUtils.showToastText(context, App.getInstance().getClientConfigManager()
                    .getLimitTips());
        }

    }

    /**
     * Shows or hides the sliding panel's button when the tip panel asks.
     */
    @Override
    public void showOrDismissAddPricePannel(boolean show) {
        if (show) {
            PLog.debug("morning", "show");
            bottomTransferPannel.showBtn();
        } else {
            PLog.debug("morning", "hide");
            bottomTransferPannel.hideBtn(true);
        }
    }

    /**
     * Only reacts to a positive vie count for this order. The filtering dialog is created on first
     * use, and any transfer dialog is closed before the dialog is updated. The first display also
     * broadcasts the remark expiry. It is synchronized with dismissFilterDialog so creation and
     * teardown do not interleave.
     */
    private synchronized void handleVieResponse(VieResponse vieRsp) {
        if (vieRsp != null && vieRsp.getVienum() > 0 && vieRsp.getOid() != null && orderId != null && vieRsp.getOid().equals(orderId)) {
            if (filteringDialog == null)
                filteringDialog = new OrderFilteringDialog(context, getHttpHandler());
            if (filteringDialog.isShowing() || !filterDialogShown) {
                if (transferDialog != null && transferDialog.isShowing())
                    transferDialog.dismiss();
                filteringDialog.updateCountLast(vieRsp.getVienum());
                if (!filteringDialog.isShowing()) {
                    filteringDialog.show();
                    filterDialogShown = true;
                    BroadcastUtil.sendUniqueBroadcast(App.getInstance(),
                            new Intent("PUSH_EXPIRED_REMARK"));
                }
            }
        }
    }

    /**
     * Dismisses the filtering dialog and drops it, so the next vie push builds a new one.
     */
    private synchronized void dismissFilterDialog() {
        if (filteringDialog != null) {
            filteringDialog.dismiss();
            filteringDialog = null;
        }
    }

    /**
     * Popup click listener that sends the tap events and opens the remark editor for this order
     * with its shared remark data. It sets remarkShowing so the timed transfer dialog stays away.
     */
    static class KDMapPopupOverlayClickListener1 implements KDMapPopupOverlay.KDMapPopupOverlayClickListener {
    	final WaitForOrdeAcceptedFragment fragment;

    	KDMapPopupOverlayClickListener1(WaitForOrdeAcceptedFragment fragment) {
    		this.fragment = fragment;
    	}

    	@Override
    	public void onKDMapPopupOverlayClick(Marker marker) {
    		GardeviaUploader.sendEvent("TGc");
    		KDUTManager.trackEvent("TEe");
    		// Only open the remark editor when the transfer dialog is not on screen
    		if (fragment.isAdded() && (fragment.transferDialog == null || !fragment.transferDialog.isShowing())) {
    			fragment.remarkShowing = true;
    			fragment.publishListener.getPublishFragmentsManager().showRemark(fragment.orderId, fragment.remarkData);
    		}
    	}
    }

    /**
     * Confirming runs the first-publish guide before a transfer with pendingAction 3. Cancelling
     * only records events.
     */
    static class OnconfirmOrcancelCallback2
      implements AlertDialogUtils.OnconfirmOrcancelCallback
    {
      final WaitForOrdeAcceptedFragment fragment;

      OnconfirmOrcancelCallback2(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onConfirm()
      {
        KDUTManager.trackEvent("Business_Sub2");
        GardeviaUploader.sendEvent("TGi");
        this.fragment.publishListener.getPublishOrderManager().getSpecialCarHandler().showFirstPublishGuide(this.fragment, new OnFirstPublishConfirmCallback2_1(this));
      }

      @Override
      public void onCancel()
      {
        KDUTManager.trackEvent("TEg");
        GardeviaUploader.sendEvent("TGj");
      }
    }

    /**
     * Whether or not the notice dialog is needed, the result is a cancel with pendingAction 3.
     * Declining the guide does nothing.
     */
    static class OnFirstPublishConfirmCallback2_1
      implements PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback
    {
      final OnconfirmOrcancelCallback2 parent;

      OnFirstPublishConfirmCallback2_1(OnconfirmOrcancelCallback2 parent)
      {
        this.parent = parent;
      }

      @Override
      public void onNoNeedShowAlipayNoticeDialog()
      {
        this.parent.fragment.pendingAction = 3;
        this.parent.fragment.cancelOrder();
      }

      @Override
      public void onFirstPublishConfirm()
      {
        this.parent.fragment.pendingAction = 3;
        this.parent.fragment.cancelOrder();
      }

      @Override
      public void onFirstPublishCancel()
      {
      }
    }

    /**
     * Centers the map between the top panel and the visible part of the bottom panel. The bottom
     * padding is the panel height minus 65 dp (55 dp without price options), floored at 0. With a
     * 300 px panel and 65 dp equal to 195 px, the padding is 105 px.
     */
    static class Runnable10
      implements Runnable
    {
      final WaitForOrdeAcceptedFragment fragment;

      Runnable10(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void run()
      {
        int minPadding = 0;
        if (fragment.isAdded())
        {
          if (fragment.priceOptionCount > 0)
          {
            int bottomPadding = fragment.bottomTransferPannel.getHeight() - ViewUtils.dip2px(fragment.getActivityContext(), 65.0F) > 0 ? fragment.bottomTransferPannel.getHeight() - ViewUtils.dip2px(fragment.getActivityContext(), 65.0F)
                : minPadding;
            fragment.moveMapToCenter(fragment.topPannel.getHeight(), bottomPadding, fragment.mapViewListener.getMapView());
          }
          else
          {
            int bottomPadding = fragment.bottomTransferPannelNoAddPrice.getHeight() - ViewUtils.dip2px(fragment.getActivityContext(), 55.0F) > 0 ? fragment.bottomTransferPannelNoAddPrice.getHeight() - ViewUtils.dip2px(fragment.getActivityContext(), 55.0F)
                : minPadding;
            fragment.moveMapToCenter(fragment.topPannel.getHeight(), bottomPadding, fragment.mapViewListener.getMapView());
          }
        }
      }
    }

    /**
     * Runnable that checks the accepted-order cache.
     */
    static class Runnable11
      implements Runnable
    {
      final WaitForOrdeAcceptedFragment fragment;

      Runnable11(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void run()
      {
        fragment.restoreAcceptedOrder();
      }
    }

    /**
     * Requests the fee estimate only while the fragment is still attached.
     */
    static class Runnable12
      implements Runnable
    {
      final WaitForOrdeAcceptedFragment fragment;

      Runnable12(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void run()
      {
        if (fragment.isAdded())
        {
          fragment.requestEstimateFee();
        }
      }
    }

    /**
     * Stops every timer and pops this screen.
     */
    static class OnconfirmCallback13
      implements AlertDialogUtils.OnconfirmCallback
    {
      final WaitForOrdeAcceptedFragment fragment;

      OnconfirmCallback13(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onConfirm()
      {
        fragment.cancelTimers();
        fragment.publishListener.getPublishFragmentsManager().popFragment();
      }
    }

    /**
     * Special-car prompt whose confirm goes through the first-publish guide. Its cancel is a plain
     * order cancel with pendingAction 0, which ends on the homepage.
     */
    static class OnconfirmOrcancelCallback14
      implements AlertDialogUtils.OnconfirmOrcancelCallback
    {
      final WaitForOrdeAcceptedFragment fragment;

      OnconfirmOrcancelCallback14(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onConfirm()
      {
        GardeviaUploader.sendEvent("TGk");
        KDUTManager.trackEvent("Business_Sub3");
        fragment.publishListener.getPublishOrderManager().getSpecialCarHandler().showFirstPublishGuide(fragment, new OnFirstPublishConfirmCallback14_1(this));
      }

      /**
       * A reusable screen deletes the local order and transfers straight away, without cancelling
       * on the server first. Otherwise the transfer waits for a server cancel with pendingAction
       * 2.
       */
      final void publishSpecialCarOrder()
      {
        if (this.fragment.isReusable)
        {
          DAOFactory.getRecordDao().deleteOrder(this.fragment.orderId);
          this.fragment.rebuildOrderInfo();
          App.getInstance().getOrderTransferManager().transferSpecialCarOrder((PublishOrderManager)this.fragment.publishListener.getPublishOrderManager(), (PublishOrderManager.OnSpecialCarOrderPublishedListener)this.fragment);
        }
        else
        {
          this.fragment.pendingAction = 2;
          this.fragment.cancelOrder();
        }
      }

      @Override
      public void onCancel()
      {
        GardeviaUploader.sendEvent("TGl");
        KDUTManager.trackEvent("TEh");
        fragment.pendingAction = 0;
        fragment.cancelOrder();
      }
    }

    /**
     * Confirming the guide, or not needing the notice, continues to publishSpecialCarOrder.
     * Declining does nothing.
     */
    static class OnFirstPublishConfirmCallback14_1
      implements PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback
    {
      final OnconfirmOrcancelCallback14 parent;

      OnFirstPublishConfirmCallback14_1(OnconfirmOrcancelCallback14 parent)
      {
        this.parent = parent;
      }

      @Override
      public void onFirstPublishConfirm()
      {
        this.parent.publishSpecialCarOrder();
      }

      @Override
      public void onFirstPublishCancel()
      {
      }

      @Override
      public void onNoNeedShowAlipayNoticeDialog()
      {
        this.parent.publishSpecialCarOrder();
      }
    }

    /**
     * On a reusable screen, confirming deletes the local record and republishes through the taxi
     * handler, with this fragment receiving the result. Otherwise it cancels with pendingAction 1,
     * so the republish follows the cancel reply. Cancelling is a plain order cancel.
     */
    static class OnconfirmOrcancelCallback15
      implements AlertDialogUtils.OnconfirmOrcancelCallback
    {
      final WaitForOrdeAcceptedFragment fragment;

      OnconfirmOrcancelCallback15(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onConfirm()
      {
        if (fragment.isReusable)
        {
          DAOFactory.getRecordDao().deleteOrder(fragment.orderId);
          fragment.rebuildOrderInfo();
          fragment.publishListener.getPublishOrderManager().getTaxiHandler().setListener(fragment);
          fragment.publishListener.getPublishOrderManager().getTaxiHandler().publish();
        }
        else
        {
          fragment.pendingAction = 1;
          fragment.cancelOrder();
        }
      }

      @Override
      public void onCancel()
      {
        fragment.pendingAction = 0;
        fragment.cancelOrder();
      }
    }

    /**
     * Deletes the stored order, stops every timer and pops this screen.
     */
    static class OnconfirmCallback16
      implements AlertDialogUtils.OnconfirmCallback
    {
      final WaitForOrdeAcceptedFragment fragment;

      OnconfirmCallback16(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onConfirm()
      {
        DAOFactory.getRecordDao().deleteOrder(fragment.orderId);
        fragment.cancelTimers();
        fragment.publishListener.getPublishFragmentsManager().popFragmentKeepScreen(false);
      }
    }

    /**
     * Timer task that sends one status query.
     */
    static class TimerTask17 extends TimerTask
    {
      final WaitForOrdeAcceptedFragment fragment;

      TimerTask17(WaitForOrdeAcceptedFragment fragment)
      {
        super();
        this.fragment = fragment;
      }

      @Override
      public void run()
      {
        fragment.requestOrderStatus();
      }
    }

    /**
     * Each run posts to the UI handler, so the countdown's view updates happen on the main thread.
     */
    static class TimerTask18 extends TimerTask
    {
      final WaitForOrdeAcceptedFragment fragment;

      TimerTask18(WaitForOrdeAcceptedFragment fragment)
      {
        super();
        this.fragment = fragment;
      }

      @Override
      public void run()
      {
        this.fragment.getUiHandler().post(new Runnable18_1(this));
      }
    }

    /**
     * One countdown tick. It updates the progress bar and number, shows the remark popup and the
     * timed transfer prompt when they are due, and ends the wait once the countdown passes 0.
     */
    static class Runnable18_1
      implements Runnable
    {
      final TimerTask18 parent;

      Runnable18_1(TimerTask18 parent)
      {
        this.parent = parent;
      }

      @Override
      public void run()
      {
        if (this.parent.fragment.isAdded())
        {
          if (!this.parent.fragment.isStopped)
          {
            // Uses integer arithmetic: 150 of 200 gives 75.
            this.parent.fragment.progressBar.setProgress(this.parent.fragment.remainingSeconds * 100 / this.parent.fragment.totalSeconds);
            TextView numberView = this.parent.fragment.driverWaitNumberView;
            WaitForOrdeAcceptedFragment fragment = this.parent.fragment;
            // Shows the value before decrementing it, so the first tick shows totalSeconds and the
            // tick that shows 0 leaves remainingSeconds at -1.
            int shownSeconds = fragment.remainingSeconds;
            fragment.remainingSeconds = (shownSeconds - 1);
            numberView.setText(String.valueOf(shownSeconds));
          }
          // Fires once when the shown value is at most totalSeconds minus pendingCount. With 200
          // and 10, that is the 11th tick, which shows 190.
          if ((this.parent.fragment.remarkPending) && (!this.parent.fragment.remarkHandled) && (this.parent.fragment.remainingSeconds + 1 + this.parent.fragment.pendingCount <= this.parent.fragment.totalSeconds))
          {
            this.parent.fragment.remarkHandled = true;
            this.parent.fragment.getUiHandler().post(new Runnable18_1_1(this));
          }
          // Fires under the same timing rule with delaySeconds, but only while transfer is
          // enabled, no prompt or action is under way, the city matches, the app is in the
          // foreground and the remark editor is closed.
          if ((this.parent.fragment.delaySeconds != 0) && (this.parent.fragment.isOrderTypeTransferEnabled) && (!this.parent.fragment.startTransfer) && (!this.parent.fragment.pendingRefresh) && (this.parent.fragment.pendingAction == 0) && (this.parent.fragment.remainingSeconds + 1 + this.parent.fragment.delaySeconds <= this.parent.fragment.totalSeconds) && (this.parent.fragment.getForeground())
              && (!this.parent.fragment.remarkShowing))
            this.parent.fragment.showTransferDialog();
          // Countdown finished: stop both timers and report the expiry
          if (this.parent.fragment.remainingSeconds + 1 == 0)
          {
            // Reached on the tick after 0 was shown, when remainingSeconds is -1.
            if (this.parent.fragment.pollTimer != null)
            {
              this.parent.fragment.pollTimer.cancel();
              this.parent.fragment.pollTimer = null;
            }
            if (this.parent.fragment.refreshTimer != null)
            {
              this.parent.fragment.refreshTimer.cancel();
              this.parent.fragment.refreshTimer = null;
            }
            this.parent.fragment.topPannel.destroyTimer();
            this.parent.fragment.showExpireDialog();
          }
        }
      }
    }

    /**
     * Shows the configured remark in a clickable popup. The extra post runs it after the current
     * tick has finished.
     */
    static class Runnable18_1_1
      implements Runnable
    {
      final Runnable18_1 parent;

      Runnable18_1_1(Runnable18_1 parent)
      {
        this.parent = parent;
      }

      @Override
      public void run()
      {
        this.parent.parent.fragment.overlays.showPopup(this.parent.parent.fragment.popupClickListener, this.parent.parent.fragment.remark, false);
      }
    }

    /**
     * Confirming cancels with pendingAction 5, which the cancel reply treats like a plain cancel.
     * It does nothing once the fragment is detached.
     */
    static class OnconfirmOrcancelCallback19
      implements AlertDialogUtils.OnconfirmOrcancelCallback
    {
      final WaitForOrdeAcceptedFragment fragment;

      OnconfirmOrcancelCallback19(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onConfirm()
      {
        if (fragment.isAdded())
        {
          fragment.pendingAction = 5;
          KDUTManager.trackEvent("TEc");
          fragment.cancelOrder();
        }
      }

      @Override
      public void onCancel()
      {
        KDUTManager.trackEvent("TEb");
      }
    }

    /**
     * Uploads the stored preference key and value together with the location found and the current
     * server time.
     */
    static class LocateOnceCallback20
      implements LocateOnceProxy.LocateOnceCallback
    {
      final WaitForOrdeAcceptedFragment fragment;
      private final String preferenceKey;
      private final String preferenceValue;

      LocateOnceCallback20(WaitForOrdeAcceptedFragment fragment, String preferenceKey, String preferenceValue)
      {
        this.fragment = fragment;
        this.preferenceKey = preferenceKey;
        this.preferenceValue = preferenceValue;
      }

      @Override
      public void onLocateOnceCallback(double latitude, double longitude)
      {
        new UserPreferenceUploadManager(App.getInstance().getUserInfo().getPid(), this.preferenceKey, this.preferenceValue).uploadWithLocation(latitude, longitude, TimeUtils.currentServerTime());
      }
    }

    /**
     * Either confirming path cancels with pendingAction 4, which leads to a special-car transfer
     * after the cancel reply.
     */
    static class OnFirstPublishConfirmCallback21
      implements PublishSpecialCarOrderHanlder.OnFirstPublishConfirmCallback
    {
      final WaitForOrdeAcceptedFragment fragment;

      OnFirstPublishConfirmCallback21(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onNoNeedShowAlipayNoticeDialog()
      {
        fragment.pendingAction = 4;
        fragment.cancelOrder();
      }

      @Override
      public void onFirstPublishConfirm()
      {
        fragment.pendingAction = 4;
        fragment.cancelOrder();
      }

      @Override
      public void onFirstPublishCancel()
      {
      }
    }

    /**
     * Loads the stored record for uri on a background thread and fills the order, countdown,
     * remark, tip and transfer fields. onPostExecute runs on the main thread after that work, so
     * startTracking sees the loaded values. A missing record stops all timers and pops the screen.
     */
    static class AsyncTask22 extends AsyncTask
    {
      final WaitForOrdeAcceptedFragment fragment;

      AsyncTask22(WaitForOrdeAcceptedFragment fragment)
      {
        super();
        this.fragment = fragment;
      }

      @Override
      protected Object doInBackground(Object... params)
      {
        return loadOrderFromDb((Void[]) params);
      }

      @Override
      protected void onPostExecute(Object result)
      {
        onPostExecute((Boolean) result);
      }

      protected Boolean loadOrderFromDb(Void... params)
      {
        boolean loaded = false;
        ContentValues orderValues = DAOFactory.getRecordDao().queryOrderValuesByUri(this.fragment.uri);
        // A null row leaves loaded false, and onPostExecute then stops timers and pops the screen.
        if (orderValues != null)
        {
          this.fragment.centerLatLng = new KDLatLng(orderValues.getAsDouble("lat").doubleValue(), orderValues.getAsDouble("lng").doubleValue());
          this.fragment.orderId = orderValues.getAsString("order_id");
          this.fragment.orderType = orderValues.getAsInteger("order_type");
          this.fragment.scheduledTime = orderValues.getAsLong("stime");
          this.fragment.startLocation = new AddressBean();
          this.fragment.endLocation = new AddressBean();
          this.fragment.startLocation.setAddr(orderValues.getAsString("from_loc"));
          this.fragment.startLocation.setLat(this.fragment.centerLatLng.getLatitude());
          this.fragment.startLocation.setLng(this.fragment.centerLatLng.getLongitude());
          this.fragment.endLocation.setAddr(orderValues.getAsString("to_loc"));
          this.fragment.endLocation.setLat(orderValues.getAsDouble("dest_lat"));
          this.fragment.endLocation.setLng(orderValues.getAsDouble("dest_lng"));
          this.fragment.totalSeconds = orderValues.getAsInteger("order_expire_duration");
          // A stored duration of 0 falls back to a 200-second countdown.
          if (this.fragment.totalSeconds == 0)
            this.fragment.totalSeconds = 200;
          this.fragment.remainingSeconds = this.fragment.totalSeconds;
          this.fragment.pollIntervalSeconds = orderValues.getAsInteger("order_polling_time");
          if (1 == orderValues.getAsInteger("order_transfer").intValue())
          {
            PLog.info("com_selnoren_taxi", "出租车等待接单  已经切过单");
            this.fragment.transferredOrder = true;
          }
          this.fragment.cityName = orderValues.getAsString("city");
          String currentCityName = App.getInstance().getCityConfigManager().getCityName();
          // The order was placed in a city other than the current one
          if ((!currentCityName.contains(this.fragment.cityName)) && (!this.fragment.cityName.contains(currentCityName)))
            this.fragment.pendingRefresh = true;
          this.fragment.presetAddress = orderValues.getAsString("snd_path");
          if (App.getInstance().getClientConfigManager().getRemarkEnable() == 1)
            this.fragment.remarkPending = true;
          if (App.getInstance().getClientConfigManager().getRemarkWaitingSwitch() == 1)
            this.fragment.isRemarkWaiting = true;
          this.fragment.pendingCount = App.getInstance().getClientConfigManager().getRemarkDelay();
          this.fragment.delaySeconds = KDPreferenceManager.getSpecialCarPreference().getTransferTime();
          PLog.debug("morning", "mTransferTime is ===" + this.fragment.delaySeconds);
          this.fragment.remark = App.getInstance().getClientConfigManager().getRemarkText();
          // The price list and its size both come from client config, so they describe the same
          // list when read here.
          this.fragment.priceOptionCount = App.getInstance().getClientConfigManager().getPriceSection().size();
          this.fragment.priceOptions = App.getInstance().getClientConfigManager().getPriceSection();
          this.fragment.priceUnit = App.getInstance().getClientConfigManager().getPriceUnit();
          this.fragment.addPrice = orderValues.getAsInteger("tip");
          // Transfer is enabled only when it is switched on, the city has special-car service and
          // the order has not been transferred before.
          if ((KDPreferenceManager.getAppPreferences().isTransferEnabled()) && (SpecialCarCityConfigManager.getInstance().findCityByName(this.fragment.cityName) != null) && (!this.fragment.transferredOrder))
            this.fragment.isOrderTypeTransferEnabled = true;
          // These counters come from user preferences, while onViewCreated reads the taxi
          // preferences into the same object. Whichever load finishes last wins.
          int transferCount = KDPreferenceManager.getUserPreferences().getTransferCount();
          long lastTransferTime = KDPreferenceManager.getUserPreferences().getLastTransferTime();
          this.fragment.transferParams = new WaitForOrdeAcceptedFragment.SpCarTransferParams();
          this.fragment.transferParams.transferCount = transferCount;
          this.fragment.transferParams.lastTransferTime = lastTransferTime;
          loaded = true;
        }
        return Boolean.valueOf(loaded);
      }

      protected void onPostExecute(Boolean result)
      {
        if (result.booleanValue())
        {
          this.fragment.startTracking();
        }
        else
        {
          this.fragment.cancelTimers();
          this.fragment.publishListener.getPublishFragmentsManager().popFragmentKeepScreen(false);
        }
      }
    }

    /**
     * Attaches the fragment as the cancel button's click listener; onDestroy detaches it again.
     */
    static class Runnable23
      implements Runnable
    {
      final WaitForOrdeAcceptedFragment fragment;

      Runnable23(WaitForOrdeAcceptedFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void run()
      {
        fragment.cancelButton.setOnClickListener(fragment);
      }
    }

    /**
     * Smaller reload used when the order is republished in place. It refreshes the core order
     * fields, the countdown and the remark, leaves the transfer and tip settings as they were, and
     * then calls resetState instead of startTracking.
     */
    static class AsyncTask24 extends AsyncTask
    {
      final WaitForOrdeAcceptedFragment fragment;

      AsyncTask24(WaitForOrdeAcceptedFragment fragment)
      {
        super();
        this.fragment = fragment;
      }

      @Override
      protected Object doInBackground(Object... params)
      {
        return loadOrderFromDb((Void[]) params);
      }

      @Override
      protected void onPostExecute(Object result)
      {
        onPostExecute((Boolean) result);
      }

      protected Boolean loadOrderFromDb(Void... params)
      {
        boolean loaded = false;
        ContentValues orderValues = DAOFactory.getRecordDao().queryOrderValuesByUri(this.fragment.uri);
        if (orderValues != null)
        {
          this.fragment.centerLatLng = new KDLatLng(orderValues.getAsDouble("lat").doubleValue(), orderValues.getAsDouble("lng").doubleValue());
          this.fragment.orderId = orderValues.getAsString("order_id");
          this.fragment.orderType = orderValues.getAsInteger("order_type");
          this.fragment.scheduledTime = orderValues.getAsLong("stime");
          this.fragment.startLocation = new AddressBean();
          this.fragment.endLocation = new AddressBean();
          this.fragment.startLocation.setAddr(orderValues.getAsString("from_loc"));
          this.fragment.startLocation.setLat(this.fragment.centerLatLng.getLatitude());
          this.fragment.startLocation.setLng(this.fragment.centerLatLng.getLongitude());
          this.fragment.endLocation.setAddr(orderValues.getAsString("to_loc"));
          this.fragment.endLocation.setLat(orderValues.getAsDouble("dest_lat"));
          this.fragment.endLocation.setLng(orderValues.getAsDouble("dest_lng"));
          this.fragment.totalSeconds = orderValues.getAsInteger("order_expire_duration");
          if (this.fragment.totalSeconds == 0)
            this.fragment.totalSeconds = 200;
          this.fragment.remainingSeconds = this.fragment.totalSeconds;
          this.fragment.pollIntervalSeconds = orderValues.getAsInteger("order_polling_time");
          this.fragment.remark = App.getInstance().getClientConfigManager().getRemarkText();
          loaded = true;
        }
        return Boolean.valueOf(loaded);
      }

      protected void onPostExecute(Boolean result)
      {
        if (result.booleanValue())
        {
          this.fragment.resetState();
        }
        else
        {
          this.fragment.cancelTimers();
          this.fragment.publishListener.getPublishFragmentsManager().popFragmentKeepScreen(false);
        }
      }
    }

    /**
     * Takes the first product of a successful estimate while the fragment is attached and stores
     * its price as predictedFee. A voucher is looked up only when the product's coupon flag equals
     * 0. voucherAmount changes only when a voucher is found; otherwise it keeps its earlier value.
     */
    static class TaxiHandler25 extends TaxiHandler
    {
      final WaitForOrdeAcceptedFragment fragment;

      TaxiHandler25(WaitForOrdeAcceptedFragment fragment, Context context)
      {
        super(context);
        this.fragment = fragment;
      }

      @Override
      public void handleResponse(int cmd, int status, String msg, Object responseBean)
      {
        if ((status == 0) && ((responseBean instanceof ClientEstimateCarFeeResponse)) && (fragment.isAdded()))
        {
          Product product = (Product)((ClientEstimateCarFeeResponse)responseBean).getResult().getProducts().get(0);
          Integer supportCoupon = product.getSurpportCupon();
          VoucherListResponse.Voucher voucher = null;
          if (supportCoupon != null && supportCoupon.intValue() == 0)
          {
            voucher = SpecialCarVoucherManager.getInstance().findUsableVoucher(product.getPrice().doubleValue());
          }
          fragment.predictedFee = product.getPrice();
          if (voucher != null)
            fragment.voucherAmount = voucher.getValue();
        }
      }
    }
}
