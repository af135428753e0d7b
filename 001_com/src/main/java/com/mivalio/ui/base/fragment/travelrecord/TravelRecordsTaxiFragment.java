/*
 * Loads taxi trip records page by page into a list and opens an order screen when one is tapped.
 * loadRecords creates the managers and requests a page after lastOid; replies come as
 * DriveTRTaxiEvent with status 1 (records), 2 (nothing more) or 3 (network error). Each page is
 * appended to records, which the adapter shares, and lastOid moves to the last record's oid.
 */
package com.mivalio.ui.base.fragment.travelrecord;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.common.OrderProcessLaunchIntentFactory;
import com.mivalio.biz.domain.TaxiRecordListBean;
import com.mivalio.biz.drive.travelrecords.DriveTravelRecordsBizManager;
import com.mivalio.biz.taxi.managers.RecordListFragmentManager;
import com.mivalio.bridge.eventbus.drive.DriveTRTaxiEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.taxi.widgets.adapter.RecordListAdapterNew;

import java.util.ArrayList;

public class TravelRecordsTaxiFragment extends TravelRecordsBaseFragment {

    private RecordListAdapterNew adapter;

    private static final String TAG4 = TravelRecordsTaxiFragment.class.getSimpleName();

    private ArrayList<TaxiRecordListBean> records = new ArrayList<TaxiRecordListBean>();

    /**
     * Paging cursor: oid of the last loaded record, null before the first page.
     */
    private String lastOid = null;

    private RecordListFragmentManager recordListManager ;

    public DriveTravelRecordsBizManager driveBizManager ;

    @Override
    public void loadRecords(boolean loadSkin) {
        if (loadSkin) {
            showProgressDialog(getResources().getString(R.string.get_new_order_records));
        }
        // Managers are made here, so loadRecords must run before onLoadMore or any
        // DriveTRTaxiEvent.
        driveBizManager = new DriveTravelRecordsBizManager(TAG4);
        recordListManager = new RecordListFragmentManager(getAttachedActivity(),"RecordListFragment");
        driveBizManager.requestTaxiRecords(lastOid, 10);
    }

    @Override
    public void onRecordItemClick(AdapterView<?> parent, View view, int position, long id) {
        KDUTManager.sendEvent("MDc");
        // List positions are one ahead of records: position 1 is records[0]; 0 and anything past
        // the end are ignored.
        if (position < 1 || position > records.size()) {
            return;
        }
        if (!TextUtils.isEmpty(records.get(position - 1).getOid())) {
            TaxiRecordListBean item =  records.get(position-1);
            if (item != null){
                FragmentIntent fi = OrderProcessLaunchIntentFactory.createTaxiOrderProcessLaunchIntent(item);
                if (fi != null) {
                    // Same entrance code and request code 1 as the tab fragment's taxi order
                    // handler.
                    OrderProcessControlManager.setProcessEntrance(2);
                    startFragmentForRequest(fi, 1);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        driveBizManager.requestTaxiRecords(lastOid, 10);
    }

    @Override
    public void bindAdapter() {
        adapter = new RecordListAdapterNew(getAttachedActivity());
        // The adapter gets this same list, so appending and notifying is enough to show new rows.
        adapter.setData(records);
        adapter.setVoiceViewBinder(this);
        listView.setAdapter(adapter);
    }

    public void onEventMainThread(DriveTRTaxiEvent event) {
        dismissProgressDialog();
        PLog.logDebug(TAG4, "onEventMainThread status ->  " + event.getStatus());
        int status = event.getStatus();
        switch (status) {
            case 1:
                showContent();
                // The page is saved through the manager, and what the manager then returns is
                // appended.
                recordListManager.saveTaxiHistory(event.getOrderBeans());
                records.addAll(recordListManager.getTaxiHistoryRecords());
                adapter.notifyDataSetChanged();


                // Moves the cursor to the newest tail so onLoadMore asks for the next page.
                lastOid = records.get(records.size() - 1).getOid();
                listView.setLoading(false);
                listView.setPullLoadEnable(true);
                break;
            case 2:
                // The empty state shows only when nothing has loaded yet; otherwise the list stays
                // and further loading is switched off.
                if(records == null || records.size() ==0 ){
                    showEmptyState(1);
                }else {
                    showContent();
                }
                stopLoading();
                setLoadEnable(false);
                break;
            case 3:
                showNetworkError();
                stopLoading();
                setLoadEnable(false);
                break;
        }
    }

}
