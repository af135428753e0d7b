/*
 * Special-car tab of the travel records: it requests pages by offset, saves each page as history
 * through RecordListFragmentManager, and appends the manager's stored history to the list. Tapping
 * a record that has an oid launches the order process screen for it. Page results arrive as
 * DriveTRSpecialEvent on the main thread. Status 1 appends records and enables load-more, status 2
 * shows the empty state when nothing is loaded, and status 3 shows the network error.
 */
package com.mivalio.ui.base.fragment.travelrecord;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.common.OrderProcessLaunchIntentFactory;
import com.mivalio.biz.domain.SpecialCarRecordListBean;
import com.mivalio.biz.drive.travelrecords.DriveTravelRecordsBizManager;
import com.mivalio.biz.taxi.managers.RecordListFragmentManager;
import com.mivalio.bridge.eventbus.drive.DriveTRSpecialEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.taxi.widgets.adapter.RecordListAdapterSpecialCar;

import java.util.ArrayList;

/**
 * Desc : 旅行记录专车标签公用Fragment
 */
public class TravelRecordsSpecialFragment extends TravelRecordsBaseFragment {
    private static final String TAG3 = TravelRecordsSpecialFragment.class.getSimpleName();

    private RecordListFragmentManager recordManager;
    private RecordListAdapterSpecialCar adapter;
    private ArrayList<SpecialCarRecordListBean> records = new ArrayList<>();

    /**
     * Offset for the next request. It is zero at first, then the number of records held after each
     * successful page.
     */
    private int pageOffset;

    public DriveTravelRecordsBizManager bizManager;

    @Override
    public void loadRecords(boolean showLoadingMsg) {
        if (showLoadingMsg) {
            showProgressDialog(getResources().getString(R.string.get_new_order_records));
        }
        // Both managers are created again on every load, including load-more. recordManager must
        // exist before a status-1 reply arrives, because that branch uses it.
        bizManager = new DriveTravelRecordsBizManager(TAG3);
        recordManager = new RecordListFragmentManager(getAttachedActivity(), "RecordListFragment");
        bizManager.requestSpecialCarRecords(pageOffset);
    }

    @Override
    public void bindAdapter() {
        adapter = new RecordListAdapterSpecialCar(getAttachedActivity());
        // Rows with audio call back into this fragment, whose bindVoicePlayer in the base class
        // plays them.
        adapter.setVoiceViewBinder(this);
        adapter.setData(records);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRecordItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records start at position 1, so position 1 opens records[0]. Position 0 and anything
        // past the last record are ignored.
        if (position < 1 || position > records.size()) {
            return;
        }
        // A record without an oid is not opened, and neither is one for which the factory returns
        // no intent.
        if (!TextUtils.isEmpty(records.get(position - 1).getOid())) {
            FragmentIntent intent = OrderProcessLaunchIntentFactory.createSpecialCarOrderProcessLaunchIntent(records.get(position - 1));
            if (intent != null) {
                // The process entrance is set before the order process fragment starts.
                OrderProcessControlManager.setProcessEntrance(2);
                startFragment(intent);
            }
        }
    }

    public void onEventMainThread(DriveTRSpecialEvent event) {
        dismissProgressDialog();

        PLog.debug(TAG3, "onEventMainThread status -> " + " " + event.getStatus());
        int status = event.getStatus();

        if (status == 1) {
            showContent();
            // The page is saved under the current user's pid, then the manager's history records
            // are appended to the list.
            recordManager.saveSpecialCarHistory(event.getOrderBeans(), userPid);
            records.addAll(recordManager.getSPCarHistoryRecords());
            adapter.notifyDataSetChanged();
            // For example, once 15 records are held, the next request starts at offset 15.
            pageOffset = records.size();
            // Load-more is re-enabled after every successful page, whatever its size.
            listView.stopLoadMore(false);
            listView.setPullLoadEnable(true);
        } else if (status == 2) {
            ArrayList<SpecialCarRecordListBean> data = records ;
            // The special-car empty state appears only when nothing is loaded. Otherwise the
            // loaded rows stay visible and paging stops.
            if ((data == null) || (data.size() == 0)) {
                showEmptyState(2);
            } else {
                showContent();
            }
            stopLoading();
            setLoadEnable(false);
        } else if (status == 3) {
            stopLoading();
            setLoadEnable(false);
            showNetworkError();
        }
    }
}
