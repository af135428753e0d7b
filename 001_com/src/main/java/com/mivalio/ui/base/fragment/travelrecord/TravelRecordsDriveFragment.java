/*
 * Driving-service tab of the travel records: it requests records 10 at a time, appends each page,
 * and uses the oid of the last record held as the cursor for the next page. Page results and
 * order-detail replies arrive as event-bus events handled on the main thread. Tapping a record
 * requests that order's details and copies the reply into the tapped record so its row updates. On
 * resume, handleJump posts a jump event when a payment change was seen, or when the cached order
 * differs from the tapped record.
 */
package com.mivalio.ui.base.fragment.travelrecord;

import android.view.View;
import android.widget.AdapterView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.travelrecords.DriveTravelRecordsBizManager;
import com.mivalio.bridge.eventbus.EventBusProxy;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveTRDriveEvent;
import com.mivalio.bridge.eventbus.drive.DriveTROrderEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.eventbus.drive.TRDriveJumpEvent;
import com.mivalio.bridge.http.drive.response.DriveTRResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.adapter.DriveRTAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 旅行记录代驾标签公用Fragment
 *
 * 已获取数据总是追加到数组末尾;
 * 加载下一页时,lastOid取自当前数组最后一项的oid值
 */
public class TravelRecordsDriveFragment extends TravelRecordsBaseFragment {
    private static final String TAG2 = TravelRecordsDriveFragment.class.getSimpleName();

    private DriveRTAdapter adapter;
    private ArrayList<DriveTRResponse.DriveTRInfo> records = new ArrayList<>();

    /**
     * Cursor for the next page. It is zero until the first page arrives, then the oid of the last
     * record held.
     */
    private long lastOid;
    /**
     * Last tapped record. It is the same object the adapter shows, so copying the order reply into
     * it changes the row after notifyDataSetChanged.
     */
    private DriveTRResponse.DriveTRInfo selectedInfo;

    public DriveTravelRecordsBizManager bizManager;

    /**
     * Set when a record's pay state changes from 1 to 2 or 3. The next handleJump posts a jump
     * event and clears it.
     */
    private boolean pendingJump = false;

    private int previousCount = 0;
    private int selectedPosition = 0;

    private boolean restoreSelection = false;

    @Override
    public void loadRecords(boolean showLoadingMsg) {
        // Requests 10 records after lastOid. The biz manager is created once and reused for later
        // pages.
        if (showLoadingMsg) {
            showProgressDialog(getResources().getString(R.string.get_new_order_records));
        }
        if (bizManager == null) {
            bizManager = new DriveTravelRecordsBizManager(TAG2);
        }
        bizManager.requestDriveRecords(lastOid, 10);
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> fromFragClazz) {
        super.onResumed(fromFragClazz);
        handleJump();
    }

    /**
     * Posts a jump event if a payment change is pending and clears the flag. Otherwise, for a
     * tapped record with a positive oid that is still in the list, it compares state, pay state
     * and star with the order cached by OrderInfoManager and posts a jump event if any of them
     * differ. When no order is cached, nothing is posted.
     */
    public void handleJump() {
        if (pendingJump) {
            EventManager.getDefault().post(new TRDriveJumpEvent());
            pendingJump = false;
        } else if (selectedInfo != null) {
            long oid = selectedInfo.getOid();
            if (oid <= 0) {
                return;
            }
            OrderState orderState = OrderState.fromStateCode(selectedInfo.getOrderState());
            int payState = selectedInfo.getPayState();
            int starLevel = selectedInfo.getStar();
            int size = records.size();
            for (int i = 0; i < size; i++) {
                if (oid == records.get(i).getOid()) {
                    Order order = OrderInfoManager.getInstance().getOrder(oid);
                    if (order != null) {
                        if (orderState != order.getOrderState() || payState != order.payState || starLevel != order.star) {
                            EventBus.getDefault().post(new TRDriveJumpEvent());
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void bindAdapter() {
        adapter = new DriveRTAdapter(getAttachedActivity());
        adapter.setData(records);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRecordItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions are one ahead of record indices, so position 3 opens records[2]. Position 0
        // gives -1 and is only logged.
        int listIndex = position - 1;
        if (listIndex >= 0 && listIndex < records.size()) {
            previousCount = records.size();
            selectedPosition = position;

            showProgressDialog(getString(R.string.drive_loading_currenttip));

            // The detail request carries TAG2, the same action the OrderUpdateEvent handler checks
            // before using a reply.
            OrderInfoManager.getInstance().queryOrderDetail(TAG2, records.get(listIndex).getOid());

            KDUTManager.sendEvent("dsb");

            selectedInfo = records.get(listIndex);
        } else {
            PLog.e(TAG2, "onListItemClick listIndex err ");
        }
    }

    /**
     * The dialog closes for any order update, but only updates whose action equals TAG2 are
     * applied. Those are first re-posted as a DriveTROrderEvent for other subscribers, then copied
     * into the tapped record.
     */
    public void onEventMainThread(OrderUpdateEvent event) {
        dismissProgressDialog();
        if (event.action != null && event.action.equals(TAG2)) {

            DriveTROrderEvent driveTROrderEvent = new DriveTROrderEvent();
            driveTROrderEvent.order = event.order;
            EventBusProxy euk = EventManager.getDefault();
            euk.post(driveTROrderEvent);
            refreshRecord(driveTROrderEvent.order);
        }
    }

    private void refreshRecord(Order order) {
        copyOrderFields(selectedInfo, order);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the id, state code, pay state and star into the record. The pay-state check runs
     * before the overwrite, so it compares the old value with the new one; for example, old 1 and
     * new 2 sets pendingJump. Nothing happens when either argument is null.
     */
    private void copyOrderFields(DriveTRResponse.DriveTRInfo drTRInfo, Order order) {
        if (drTRInfo == null || order == null) {
            return;
        }
        drTRInfo.setOid(order.orderId);

        drTRInfo.setOrderState(order.getOrderState().code);

        if (drTRInfo.getPayState() == 1 && (order.payState == 2 || order.payState == 3)) {
            pendingJump = true;
        }
        drTRInfo.setPayState(order.payState);
        drTRInfo.setStar(order.star);
    }

    public void onEventMainThread(DriveTRDriveEvent event) {
        dismissProgressDialog();

        PLog.debug(TAG2, "onEventMainThread status -> " + " " + event.getStatus());
        int status = event.getStatus();

        // Status 1 carries a page of records, status 2 leads to the empty state, and status 3
        // leads to the network-error panel.
        if (status == 1) {
            showContent();

            List<DriveTRResponse.DriveTRInfo> data = event.getOrderBeans();
            if (data != null) {
                records.addAll(event.getOrderBeans());
                adapter.updatePositions();
                {
                    // A page of fewer than 10 records is the last one, so load-more is disabled
                    // and the list is marked as having no more data. For example, 10 records allow
                    // another request, while 7 end paging.
                    if (data.size() < 10) {
                        listView.setPullLoadEnable(false);
                        listView.setNoMoreData(); //without more
                    } else {
                        listView.stopLoadMore(false);
                        listView.setPullLoadEnable(true);
                    }
                }
                adapter.notifyDataSetChanged();
                if (restoreSelection) {
                    if (selectedPosition > 0 && selectedPosition < records.size() - 1) {
                        listView.setSelection(selectedPosition);
                    }
                }
            } else if (records.size() > 0) {
                listView.setNoMoreData(); //without more
                listView.setPullLoadEnable(false);
            }
            if (records.size() > 0) {
                // The cursor moves to the last record held, so the next request continues after
                // it.
                lastOid = records.get(records.size() - 1).getOid();
            }
        } else if (status == 2) {
            ArrayList<DriveTRResponse.DriveTRInfo> data = records;
            // The driving empty state appears only when nothing is loaded. Otherwise the loaded
            // rows stay visible and paging stops.
            if ((data == null) || (data.size() == 0)) {
                showEmptyState(4);
            } else {
                showContent();
            }
            stopLoading();
            setLoadEnable(false);
        } else if (status == 3) {
            showNetworkError();
            stopLoading();
            setLoadEnable(false);
        }
        // Cleared after every status event, whatever the status.
        restoreSelection  = false;
    }

}
