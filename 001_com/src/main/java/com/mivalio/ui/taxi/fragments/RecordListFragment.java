/*
 * Shows the passenger's order history as two paged lists, taxi orders and special-car orders, with
 * one visible at a time according to a tab flag. onViewCreated binds views, picks the first tab
 * from the arguments, the fragment intent and the manager, builds both adapters and lists, then
 * queries the chosen tab. Each query sends one page request through the HTTP bridge. A non-empty
 * page goes to an AsyncTask that passes it to the manager's save method, rereads the stored
 * records on the main thread, rebinds the adapter, marks the end when a page comes back short and
 * may scroll the list. Failures show a tap-to-retry panel, and load-more queries run after a 2 s
 * delay. Item taps publish order events through EventManager, and voice playback in rows goes
 * through RecordListVoiceHelper, which the lifecycle callbacks stop and restart.
 */
package com.mivalio.ui.taxi.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.SpecialCarRecordListBean;
import com.mivalio.biz.domain.TaxiRecordListBean;
import com.mivalio.biz.taxi.managers.RecordListFragmentManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SPCarTROrderEvent;
import com.mivalio.bridge.eventbus.taxi.TaxiTROrderEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.ListHistoryOrderRequest;
import com.mivalio.bridge.http.specialcar.response.ClientListHistoryOrderResponse;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.mivalio.bridge.http.taxi.request.GetTaxiRecorListRequest;
import com.mivalio.bridge.http.taxi.response.HistoryOrderInfo;
import com.mivalio.bridge.http.taxi.response.NewOrderRecordsResponseBean;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.widgets.adapter.RecordListAdapterNew;
import com.mivalio.ui.taxi.widgets.adapter.RecordListAdapterSpecialCar;
import com.mivalio.ui.taxi.widgets.common.RecordListVoiceHelper;
import com.mivalio.ui.taxi.widgets.common.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the tab, refresh and back buttons, as the voice binder both
 * adapters call back into, and as the load-more listener of both XListViews.
 */
@SuppressLint({"ValidFragment"})
public class RecordListFragment extends KDBasePublishFragment implements View.OnClickListener, RecordListAdapterNew.VoiceViewBinder, XListView.IXListViewListener {
    private static final String TAG = "RecordListFragment";
    // Empty-state panel; showEmptyState fills its text and image for the current tab and decides
    // whether it is visible.
    private LinearLayout noRecordLayout;
    // Tap-to-retry panel shown after a failed load; a click reruns the query for whichever tab is
    // selected.
    private LinearLayout refreshLayout;
    //
    private View specialCarFooterView;
    // Footer rows of both lists come from the same layout; when a page comes back short, their
    // text switches to an end-of-list message, and clicks on them are ignored by the item
    // listeners.
    private View taxiFooterView;
    private TextView specialCarFooterText;
    private TextView taxiFooterText;
    //
    private XListView taxiListView;
    private XListView specialCarListView;
    private ImageView titleLeftButton;
    private TextView noRecordText;
    private ImageView noRecordImage;
    private Activity activity;
    private RecordListFragmentManager recordListManager;
    private RecordListAdapterSpecialCar specialCarAdapter;
    // Only ever set to true in this class: once set, the progress dialog is no longer shown for
    // taxi queries, and showTaxiTab shows the cached state instead of querying again.
    private boolean taxiLoading;
    private RecordListAdapterNew taxiAdapter;
    // Replaced as a whole by loadTaxiRecords; the item click listener indexes it with the list
    // position minus one.
    private ArrayList<TaxiRecordListBean> taxiRecords = new ArrayList<TaxiRecordListBean>();
    private LinearLayout tabSwitchLayout;
    private ArrayList<SpecialCarRecordListBean> specialCarRecords = new ArrayList<SpecialCarRecordListBean>();
    private Button taxiTabButton;
    private Button specialCarTabButton;
    // True while the taxi list is the visible one; the HTTP callbacks and insert tasks read it
    // when they finish, not when they started, to decide whether to touch the visible list and
    // empty panel.
    private boolean taxiTabSelected;
    private boolean specialCarLoading;
    private String userId;

    // Plays the voice recordings bound from list rows; it is stopped when the fragment is hidden,
    // paused or stopped, and re-registered on resume or when shown again.
    private RecordListVoiceHelper voiceHelper;

    // When set, showTaxiTab and showSpecialCarTab bring up the retry panel instead of the records;
    // a successful response or a non-empty insert clears it.
    private boolean taxiLoadFailed = false;
    private boolean specialCarLoadFailed = false;
    // Offset of the next special-car page, advanced by the number of rows the manager reports as
    // saved, not by the number received.
    private int specialCarStart = 0;
    // Paging cursor for taxi orders: empty for the first page, then the oid of the last order of
    // the previous page; an empty value also marks the first load, the only one that shows the
    // error panel and the empty toast.
    private String lastTaxiOrderId;

    // Created with no looper argument, so it posts to the looper of the thread that constructs the
    // fragment; used only for the delayed load-more query.
    private Handler mHandler = new Handler();
    // Read from the "isspecail" argument and forced true by the refill-bill action; setupTaxiList
    // copies it into showSpecialCarFirst, which decides the first tab.
    private boolean openSpecialCar = true;
    // Set by resolveInitialTab before setupTabButtons styles the buttons, then overwritten with
    // openSpecialCar in setupTaxiList.
    private boolean showSpecialCarFirst;
    private KDPreferenceManager preferenceManager;
    // Row and footer heights are measured once, after the first non-empty insert while the footer
    // is shown, and then reused for every scroll distance.
    private int specialCarItemHeight = 0;
    private int specialCarFooterHeight = 0;
    private int taxiItemHeight = 0;
    private int taxiFooterHeight = 0;
    // Each last* count holds the unfinished-order count from before the latest reload, so the
    // difference from the current count is the number of unfinished orders the reload added.
    private int lastTaxiUnfinishedCount = 0;
    private int lastSpecialCarUnfinishedCount = 0;
    private int taxiUnfinishedCount = 0;
    private int specialCarUnfinishedCount = 0;
    int currentPosition = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept to inflate the footer views and build the taxi adapter.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Special-car settings come from this preference manager in onViewCreated.
        preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        recordListManager = new RecordListFragmentManager(getAttachedActivity(), TAG);

        // Owner id passed when saving special-car pages; BatchInsertTask skips the save when it is
        // empty.
        userId = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
        voiceHelper = new RecordListVoiceHelper(getAttachedActivity());
        if (getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key, so arguments without "isspecail"
            // select the taxi tab.
            openSpecialCar = getArguments().getBoolean("isspecail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.record_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: it inflates the footer views that setupTaxiList and setupSpecialCarList
        // add to the lists.
        bindViews();
        // When special car is disabled, its adapter, list and tab buttons are never created, so
        // specialCarListView stays null and querySpecialCarList does nothing.
        boolean enableSpecialCar = preferenceManager.getKDPereferenceSpecialCar().isSpecialcarEnable();
        if (enableSpecialCar) {
            resolveInitialTab();
        }
        if (enableSpecialCar) {
            initSpecialCar();
            setupTabButtons();
        }
        // Calls the manager's clearOrders with the openSpecialCar flag before any page is
        // requested, so the stored records and paging start from the first page.
        recordListManager.clearOrders(this.openSpecialCar);
        setupTaxiAdapter();
        // Overwrites showSpecialCarFirst with openSpecialCar, so the branch below follows
        // openSpecialCar rather than what resolveInitialTab chose.
        setupTaxiList();
        // decide if we show taxi ro speical car
        if (showSpecialCarFirst) {
            // Switches the visible list and styles the tabs; because specialCarLoading starts
            // false, this also sends the first special-car query.
            showSpecialCarTab();
        } else {
            // The taxi list was made visible by setupTaxiList, so only the query is needed here.
            queryTaxiList();
        }
    }

    private void bindViews() {
        noRecordLayout = (LinearLayout) findViewById(R.id.ll_norecord);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);
        titleLeftButton = (ImageView) findViewById(R.id.titlebarLeftButton);
        TextView title = (TextView) findViewById(R.id.titlebarTV);
        title.setText(R.string.publish_activity_menu_record_v_3_7);
        titleLeftButton.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        noRecordText = (TextView) findViewById(R.id.ll_norecord_tv);
        noRecordImage = (ImageView) findViewById(R.id.ll_norecord_iv);
        // Each list needs its own footer instance because a view can have only one parent; null
        // parent means layout params come from the list when it is added.
        specialCarFooterView = activity.getLayoutInflater().inflate(R.layout.special_car_recordlist_footerview,null);
        taxiFooterView = activity.getLayoutInflater().inflate(R.layout.special_car_recordlist_footerview,null);
        specialCarFooterText=((TextView)specialCarFooterView.findViewById(R.id.foot_view));
        taxiFooterText=((TextView)taxiFooterView.findViewById(R.id.foot_view));
        ((RelativeLayout) findViewById(com.mivalio.capabilities.R.id.custom_title_bar)).setVisibility(View.GONE);
    }

    private void resolveInitialTab() {
        // Opening from the ACTION_FROM_REPRENISH_BILL action forces the special-car tab regardless
        // of the arguments.
        if (getFragmentIntent() != null && "com.selnoren.taxi.passenger.action.ACTION_FROM_REPRENISH_BILL".equals(getFragmentIntent().getAction())) {
            openSpecialCar = true;
            showSpecialCarFirst = true;
        }
        if (!showSpecialCarFirst) {
            // Consulted only when the action did not already decide; a false result from
            // isShowTaxiOrSpecialCar means special car first.
            showSpecialCarFirst = !recordListManager.isShowTaxiOrSpecialCar();// check if we show special car first
        }
    }

    private void querySpecialCarList() {
        // Does nothing when special car is disabled, since the list was never set up.
        if (specialCarListView != null) {
            PLog.logDebug("RecordListFragment", "querySCarlistFromServer has called");
            ListHistoryOrderRequest request = new ListHistoryOrderRequest();
            request.setUid(((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
            // Offset paging with 10 orders per page; BatchInsertTask treats fewer than 10 saved
            // rows as the last page.
            request.setStart(specialCarStart);
            request.setSize(10);
            // specialCarLoading is set only here, so the progress dialog appears for the first
            // special-car query only, while each response or error still calls
            // dismissProgressDialog.
            if (!specialCarLoading) {
                specialCarLoading = true;
                showProgressDialog(getString(R.string.specialcar_load_more), false);
            }
            ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(TAG, request, new KDHttpManager.KDHttpListener<ClientListHistoryOrderResponse>() {
                @Override
                public void onResult(ClientListHistoryOrderResponse response) {
                    dismissProgressDialog();
                    // Success needs a non-null response, code 0 and a non-null result; anything
                    // else goes to the failure branch below.
                    if (response != null && response.getCode() == 0 && response.getResult() != null) {
                        // query success
                        specialCarListView.setVisibility(View.VISIBLE);
                        if (response != null && response.getResult() != null) {
                            refreshLayout.setVisibility(View.GONE);
                            if (!taxiTabSelected) {
                                specialCarListView.setVisibility(View.VISIBLE);
                            }
                            specialCarLoadFailed = false;
                            // orders served more than 12 hours ago and still uncommented get comment state 0
                            List<HistoryOrderBean> hlist = response.getResult().getOrders();
                            if (hlist != null && hlist.size() != 0) {
                                PLog.logDebug("RecordListFragment", "---HistoryRecord---" + hlist.size());
                                for (HistoryOrderBean bean : hlist) {
                                    if (!TextUtils.isEmpty(bean.getServiceTime())) {
                                        // The threshold 12*3600*1000 is 43,200,000, twelve hours
                                        // in milliseconds; e.g. an order served 12.5 hours before
                                        // the response's current time and still at -1 is stored
                                        // with comment 0.
                                        if (TimeUtils.parseDateTime(bean.getCurTime()) - TimeUtils.parseDateTime(bean.getServiceTime()) >= 12 * 3600 * 1000 && bean.getComment() == (byte) -1) {
                                            bean.setComment((byte) 0);
                                        }
                                    }
                                }
                                // Saving runs off the main thread; the list is then refilled from
                                // the manager's stored records in onPostExecute, not from this
                                // page directly.
                                new BatchInsertTask().execute(hlist);
                            } else {
                                PLog.logDebug("RecordListFragment", "---HistoryRecord---Empty-");
                                // With an empty page and nothing stored, the empty state is shown;
                                // otherwise the end was reached, so the footer turns into an
                                // end-of-list message and pull-load is turned off.
                                if (specialCarRecords == null || specialCarRecords.size() == 0) {
                                    showEmptyState(0, 1);
                                } else {
                                    specialCarListView.setFooterHidden(true);
                                    specialCarListView.setPullLoadEnable(false);
                                    specialCarFooterText.setText(R.string.xlistview_footer_hint_over_v_3_7);
                                    specialCarFooterText.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            PLog.logDebug("RecordListFragment", "response为空！！！");
                            specialCarListView.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.GONE);
                            if (specialCarRecords == null || specialCarRecords.size() == 0) {
                                refreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                specialCarListView.setPullLoadEnable(true);
                            }
                            specialCarLoadFailed = true;
                            ToastUtils.showToast(getAttachedActivity(), R.string.alert_network_unable);
                        }
                    } else {
                        PLog.logDebug("RecordListFragment", "response为空！！！");
                        // A failed response on a later page (offset above 0) changes nothing apart
                        // from dismissing the dialog, so the list already shown stays.
                        if (specialCarStart == 0) {
                            specialCarListView.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.GONE);
                            if (specialCarRecords == null || specialCarRecords.size() == 0) {
                                refreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                specialCarListView.setPullLoadEnable(true);
                            }
                            specialCarLoadFailed = true;
                            ToastUtils.showToast(getAttachedActivity(), R.string.alert_network_unable);
                        }
                    }
                }

                @Override
                public void onError(int errorCode) {
                    dismissProgressDialog();
                    specialCarListView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.GONE);
                    if (specialCarRecords == null || specialCarRecords.size() == 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        specialCarListView.setPullLoadEnable(true);
                    }
                    specialCarLoadFailed = true;
                    ToastUtils.showToast(getAttachedActivity(), R.string.alert_network_unable);
                }
            }, ClientListHistoryOrderResponse.class);
        }
    }


    @Override
    public void onIntentUpdate(FragmentIntent fragmentIntent) {
        super.onIntentUpdate(fragmentIntent);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        PLog.logError("sam", "onFragmentResult is called");
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> arg) {
        super.onResumed(arg);
        // Coming back to this fragment rereads the stored records for the visible tab and rebinds
        // the adapter, so changes made by other screens show up.
        if (taxiTabSelected) {
            loadTaxiRecords();
            taxiAdapter.setData(taxiRecords);
            taxiAdapter.notifyDataSetChanged();
        } else {
            loadSpecialCarRecords();
            specialCarAdapter.setData(specialCarRecords);
            specialCarAdapter.notifyDataSetChanged();
        }
    }

    private void queryTaxiList() {
        if (taxiListView != null) {
            if (!taxiLoading) {
                taxiLoading = true;
                showProgressDialog(getString(R.string.specialcar_load_more), false);
            }
            GetTaxiRecorListRequest request = new GetTaxiRecorListRequest();
            // Sends the cursor from the previous page; on the first request it is still empty.
            request.setOid(lastTaxiOrderId);
            request.setPid(((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid());
            // Five orders per page; BatchInsertTaskForTaxi treats fewer than five saved rows as
            // the last page.
            request.setNum(5);
            ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(TAG, request, new KDHttpManager.KDHttpListener<NewOrderRecordsResponseBean>() {

                @Override
                public void onResult(NewOrderRecordsResponseBean newOrderRecordsResponseBean) {
                    dismissProgressDialog();
                    if (newOrderRecordsResponseBean != null && newOrderRecordsResponseBean.getCode() == 0 && newOrderRecordsResponseBean.getResult() != null) {
                        // query success
                        taxiLoading = true;
                        refreshLayout.setVisibility(View.GONE);
                        taxiLoadFailed = false;
                        List<HistoryOrderInfo> hlist = newOrderRecordsResponseBean.getResult().getOrders();
                        if (hlist != null && hlist.size() != 0) {
                            PLog.logDebug(TAG, "---taxi HistoryRecord---" + hlist.size());
                            // Saved off the main thread; onPostExecute moves the cursor and
                            // refreshes the list.
                            new BatchInsertTaskForTaxi().execute(hlist);
                        } else {
                            PLog.logDebug(TAG, "---HistoryRecord---Empty-");
                            // The empty panel is shown only while the taxi tab is visible, and the
                            // empty-result toast only for the first page.
                            if (taxiRecords == null || taxiRecords.size() == 0) {
                                if (taxiTabSelected) {
                                    showEmptyState(0, 0);
                                    if (TextUtils.isEmpty(lastTaxiOrderId)) {
                                        ToastUtils.showToast(getAttachedActivity(), R.string.get_new_order_records_empty);
                                    }
                                }
                            } else {
                                // Records already exist, so an empty page means the end: the
                                // footer shows the end-of-list text and pull-load is turned off.
                                taxiListView.setFooterHidden(true);
                                taxiListView.setPullLoadEnable(false);
                                taxiFooterText.setText(R.string.xlistview_footer_hint_over);
                                taxiFooterText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        PLog.logDebug(TAG, "response为空！！！");
                        // we only show error message during first load
                        if (TextUtils.isEmpty(lastTaxiOrderId)) {
                            taxiListView.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.GONE);
                            if (taxiRecords == null || taxiRecords.size() == 0) {
                                refreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                taxiListView.setPullLoadEnable(true);
                            }
                            taxiLoadFailed = true;
                            ToastUtils.showToast(getAttachedActivity(), R.string.alert_network_unable);
                        }
                    }
                }

                @Override
                public void onError(int code) {
                    // Errors are handled on every page, not only the first: the list is hidden
                    // and, if records exist, pull-load is re-enabled for a retry.
                    dismissProgressDialog();
                    taxiListView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.GONE);
                    if (taxiRecords == null || taxiRecords.size() == 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        taxiListView.setPullLoadEnable(true);
                    }
                    taxiLoadFailed = true;
                    ToastUtils.showToast(getAttachedActivity(), R.string.alert_network_unable);
                }
            }, NewOrderRecordsResponseBean.class);
        }
    }

    private void initSpecialCar() {
        setupSpecialCarAdapter();
        setupSpecialCarList();
    }

    private void setupTabButtons() {
        tabSwitchLayout = (LinearLayout) findViewById(R.id.rl_select_type);
        taxiTabButton = (Button) findViewById(R.id.btn_taxi);
        specialCarTabButton = (Button) findViewById(R.id.btn_specialcar);

        if (showSpecialCarFirst) {
            // special car tab selected
            specialCarTabButton.setBackgroundResource(R.drawable.tab_right_selected);
            specialCarTabButton.setTextColor(getResources().getColor(R.color.white));
            taxiTabButton.setBackgroundResource(R.drawable.record_list_corner_taxi);
            taxiTabButton.setTextColor(getResources().getColorStateList(R.color.record_list_left_btn));
        } else {
            specialCarTabButton.setBackgroundResource(R.drawable.record_list_corner_specialcar);
            specialCarTabButton.setTextColor(getResources().getColorStateList(R.color.record_list_left_btn));
            taxiTabButton.setBackgroundResource(R.drawable.tab_left_selected);
            taxiTabButton.setTextColor(getResources().getColor(R.color.white));
        }
        taxiTabButton.setOnClickListener(this);
        specialCarTabButton.setOnClickListener(this);
        // The tab bar is set GONE right after being wired, and nothing in this class makes it
        // visible again, so tabs change through code paths such as onViewCreated.
        tabSwitchLayout.setVisibility(View.GONE);
    }

    private void setupTaxiAdapter() {
        taxiAdapter = new RecordListAdapterNew(activity);
        // Rows with a voice recording call back into bindVoicePlayer.
        taxiAdapter.setVoiceViewBinder(this);
    }

    private void setupTaxiList() {
        taxiListView = (XListView) findViewById(R.id.listview);
        // Clearing the divider drawable leaves a 1 px gap between rows from the divider height.
        taxiListView.setDivider(null);
        taxiListView.setDividerHeight(1);

        // The footer is added before setAdapter, which ListView required before API 19.
        taxiListView.addFooterView(taxiFooterView);
        taxiListView.setAdapter(taxiAdapter);
        // Load-more is on and pull-to-refresh is off, so only onLoadMore is reached through this
        // listener.
        taxiListView.setXListViewListener(this);
        taxiListView.setPullLoadEnable(true);
        taxiListView.setPullRefreshEnable(false);
        taxiListView.setOnItemClickListener(taxiItemClickListener);

        // decide which tab to show
        showSpecialCarFirst = openSpecialCar;
        if (!showSpecialCarFirst) {
            taxiTabSelected = true;
            taxiListView.setVisibility(View.VISIBLE);
        } else {
            taxiTabSelected = false;
        }
        // The footer stays hidden until the first page of records arrives.
        if (taxiRecords == null || taxiRecords.size() == 0) {
            taxiListView.setFooterHidden(true);
        }
    }

    AdapterView.OnItemClickListener taxiItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The analytics event is sent for every tap, including taps on the footer.
            KDUTManager.sendEvent("MDc");
            if (view == taxiFooterView){
                return;
            }
            // Position 1 maps to taxiRecords[0]; rows whose stored oid is empty are ignored.
            if (TextUtils.isEmpty(taxiRecords.get(position-1).getOid())){
                return;
            }
            TaxiRecordListBean taxiRecordListBean;
            taxiRecordListBean = taxiRecords.get(position - 1);
            if (taxiRecordListBean != null) {
                TaxiTROrderEvent event=new TaxiTROrderEvent();
                event.order=taxiRecordListBean;
                // The order reaches its subscribers by registering the event with the default
                // EventManager.
                EventManager.getDefault().register(event);
            }
        }
    };

    // Rereads all taxi records and recounts unfinished ones, keeping the previous count first.
    // Called on the main thread from onResumed and from the insert task's onPostExecute; null
    // entries are skipped.
    private void loadTaxiRecords() {
        taxiRecords = recordListManager.getTaxiHistoryRecords();
        lastTaxiUnfinishedCount = taxiUnfinishedCount;
        taxiUnfinishedCount = 0;
        for (TaxiRecordListBean bean : taxiRecords) {
            if (bean != null) {
                if (!bean.isOrderFinished()) {
                    taxiUnfinishedCount++;
                }
            }
        }
        PLog.logDebug(TAG, "cursor count is ===" + taxiRecords.size());
    }

    // Same as loadTaxiRecords for special-car records; called from onResumed and after a
    // special-car insert that saved rows.
    private void loadSpecialCarRecords() {
        specialCarRecords = recordListManager.getSPCarHistoryRecords();
        lastSpecialCarUnfinishedCount = specialCarUnfinishedCount;
        specialCarUnfinishedCount = 0;
        for (SpecialCarRecordListBean bean : specialCarRecords) {
            if (bean != null) {
                if (!bean.isOrderFinished()) {
                    specialCarUnfinishedCount++;
                }
            }
        }
        PLog.logDebug(TAG, "initSPCarRecordCursor cursor count is ===" + specialCarRecords.size());
    }

    private void setupSpecialCarAdapter() {
        specialCarAdapter = new RecordListAdapterSpecialCar(getAttachedActivity());
        specialCarAdapter.setVoiceViewBinder(this);
    }

    private void setupSpecialCarList() {
        specialCarListView = (XListView) findViewById(R.id.listview_specialcar);
        specialCarListView.setDivider(null);
        specialCarListView.setDividerHeight(1);
        // As with the taxi list, the footer must be added before the adapter is set.
        specialCarListView.addFooterView(specialCarFooterView);
        specialCarListView.setPullLoadEnable(true);
        specialCarListView.setPullRefreshEnable(false);

        specialCarListView.setAdapter(specialCarAdapter);
        specialCarListView.setXListViewListener(this);
        specialCarListView.setOnItemClickListener(specialCarItemClickListener);
        if (specialCarRecords == null || specialCarRecords.size() == 0) {
            specialCarListView.setFooterHidden(true);
        }
    }

    AdapterView.OnItemClickListener specialCarItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KDUTManager.sendEvent("MDc");
            if (view == specialCarFooterView){
                return;
            }
            // Same position-minus-one mapping as the taxi list; rows with an empty oid are
            // skipped.
            if (TextUtils.isEmpty(specialCarRecords.get(position-1).getOid())){
                return;
            }
            SpecialCarRecordListBean specialCarRecordListBean;
            specialCarRecordListBean = specialCarRecords.get(position - 1);
            SPCarTROrderEvent event = new SPCarTROrderEvent();
            event.order = specialCarRecordListBean;
            EventManager.getDefault().register(event);
            PLog.logDebug(TAG, "onSCarItemClickListener onitem click is called ===" + position + "aboard time is ==" + specialCarRecordListBean.getAboardtime()
                    + "evaluate is ==" + specialCarRecordListBean.getEvaluate() + "paed channel is ==" + specialCarRecordListBean.getPayedchannel());
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops any audio and playback; showing again re-registers the player listener,
        // mirroring onPause and onResume.
        if (hidden) {
            voiceHelper.stopAudioIfPlaying();
            voiceHelper.stopPlayback();
        } else {
            voiceHelper.registerPlayerListener();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        // The listener is registered before super.onResume so playback callbacks are in place when
        // the fragment resumes.
        voiceHelper.registerPlayerListener();
        super.onResume();
    }

    @Override
    public void onPause() {
        voiceHelper.stopPlayback();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        PLog.logDebug(TAG, "onclick is called v");
        if (taxiTabButton == v) {
            KDUTManager.sendEvent("MDb");
            showTaxiTab();
        } else if (specialCarTabButton == v) {
            KDUTManager.sendEvent("MDe");
            showSpecialCarTab();
            voiceHelper.stopAudioIfPlaying();
        } else if (refreshLayout == v && ViewUtils.isClickAllowed(refreshLayout, 1500)) {
            PLog.logDebug(TAG, "onclick is called");
            if (taxiTabSelected) {
                queryTaxiList();
            } else {
                querySpecialCarList();
            }
        } else if (titleLeftButton == v) {
            navigateBack();
        }
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> fragmentClass) {
        // The base fragment's own paused callback; only audio is stopped here, while the player
        // listener stays registered.
        super.onPaused(fragmentClass);
        voiceHelper.stopAudioIfPlaying();
    }

    private void showTaxiTab() {
        taxiTabSelected = true;
        specialCarTabButton.setBackgroundResource(R.drawable.record_list_corner_specialcar);
        specialCarTabButton.setTextColor(getResources().getColorStateList(R.color.record_list_left_btn));
        taxiTabButton.setBackgroundResource(R.drawable.tab_left_selected);
        taxiTabButton.setTextColor(getResources().getColor(R.color.white));
        taxiListView.setVisibility(View.VISIBLE);
        specialCarListView.setVisibility(View.GONE);
        // The first switch sends a query; after that, the tab shows the retry panel if the last
        // load failed, or hands the cached size to showEmptyState, which shows or hides the empty
        // panel.
        if (!taxiLoading) {
            queryTaxiList();
        } else {
            if (taxiLoadFailed) {
                noRecordLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                if (taxiRecords != null) {
                    showEmptyState(taxiRecords.size(), 0);
                } else {
                    showEmptyState(0, 0);
                }
            }
        }
    }

    private void showSpecialCarTab() {
        PLog.logDebug(TAG, "set mCurrentTabIsTaxi");
        taxiTabSelected = false;
        taxiListView.setVisibility(View.GONE);
        specialCarListView.setVisibility(View.VISIBLE);
        specialCarTabButton.setBackgroundResource(R.drawable.tab_right_selected);
        specialCarTabButton.setTextColor(getResources().getColor(R.color.white));
        taxiTabButton.setBackgroundResource(R.drawable.record_list_corner_taxi);
        taxiTabButton.setTextColor(getResources().getColorStateList(R.color.record_list_left_btn));
        // Same logic as showTaxiTab; on failure the special-car list is also hidden behind the
        // retry panel.
        if (!specialCarLoading) {
            querySpecialCarList();
        } else {
            if (specialCarLoadFailed) {
                noRecordLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                specialCarListView.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                if (specialCarRecords != null) {
                    showEmptyState(specialCarRecords.size(), 1);
                } else {
                    showEmptyState(0, 1);
                }
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        voiceHelper.stopAudioIfPlaying();
    }

    // Type 1 means special car, any other value means taxi. The panel appears, with matching text,
    // image and toast, only for count 0 while that type's tab is selected; e.g. (0, 1) while the
    // taxi tab is selected hides it.
    private void showEmptyState(int recordCount, int type) {
        if (type == 1) {
            if (recordCount == 0) {
                if (specialCarListView != null && !taxiTabSelected) {
                    noRecordText.setText(R.string.record_no_spcar_record);
                    noRecordImage.setImageResource(R.drawable.zhuanche);
                    noRecordLayout.setVisibility(View.VISIBLE);
                    showToast(getAttachedActivity().getString(R.string.record_no_spcar_record));
                } else {
                    noRecordLayout.setVisibility(View.GONE);
                }
            } else {
                noRecordLayout.setVisibility(View.GONE);
            }
        } else {
            if (recordCount == 0) {
                if (taxiListView != null && taxiTabSelected) {
                    PLog.logDebug("RecordListFragment", "mCurrentTabIsTaxi is ===" + taxiTabSelected);
                    noRecordText.setText(R.string.record_no_taxi_record);
                    noRecordImage.setImageResource(R.drawable.chuzuche);
                    noRecordLayout.setVisibility(View.VISIBLE);
                    showToast(getAttachedActivity().getString(R.string.record_no_taxi_record));
                } else {
                    noRecordLayout.setVisibility(View.GONE);
                }
            } else {
                noRecordLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void bindVoicePlayer(int i, View voicePlayView, ImageView voicePlayImagView, String url) {
        voiceHelper.playRecord(i, voicePlayView, voicePlayImagView, url, new showDownLoadProgressDialog() {
            @Override
            public void onDownloadStart() {
                PLog.logDebug("sam", "showDownLoadDialog");
                showProgressDialog(getString(R.string.get_new_order_record_voice_file), false);
            }

            @Override
            public void onDownloadFinished(boolean isSuccess) {
                if (!isSuccess)
                    ToastUtils.showToast(getAttachedActivity(), R.string.get_new_order_record_voice_file_failed);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public FragmentTransitionAnimations getBackAnimations() {
        // No enter animation (0) and an alpha fade-out when leaving through back navigation.
        return FragmentTransitionAnimations.create(0, R.anim.fragment_alpha_out);
    }


    // Callback that RecordListVoiceHelper.playRecord receives to report the start and end of a
    // voice-file download.
    public interface showDownLoadProgressDialog {
        void onDownloadStart();

        void onDownloadFinished(boolean isSuccess);
    }


    // The save runs in doInBackground, and the list update runs in onPostExecute on the main
    // thread; the Integer passed between them is the count the manager reports as saved.
    class BatchInsertTask extends AsyncTask<List<HistoryOrderBean>, Void, Integer> {

        @Override
        protected Integer doInBackground(List<HistoryOrderBean>... params) {
            return insertSpecialCarRecords(params);
        }

        @Override
        protected void onPostExecute(Integer applyCount) {
            onSpecialCarRecordsInserted(applyCount);
        }

        protected Integer insertSpecialCarRecords(List<HistoryOrderBean>... params) {
            int applyCount = 0;
            PLog.logDebug("alex", "BatchInserTask");
            List<HistoryOrderBean> hlist = params[0];
            // Returns 0 without saving when the page is null or userId is empty; the list then
            // stays unchanged and the offset stays where it was.
            if (hlist != null && !TextUtils.isEmpty(userId)) {
                applyCount = recordListManager.saveSpecialCarHistory(hlist, userId);
            }
            return applyCount;
        }

        protected void onSpecialCarRecordsInserted(Integer applyCount) {
            if (applyCount > 0) {
                loadSpecialCarRecords();          // update records cached in memory
            }
            PLog.logDebug("alex", "onPostExecute:  applyCount : " + applyCount);
            // E.g. offset 0 with 10 saved becomes 10; if nothing was saved, the next load-more
            // asks for the same offset again.
            specialCarStart += applyCount;
            // Everything below runs only when rows were saved; a batch with no saved rows leaves
            // the views as they were.
            if (applyCount > 0) {
                if (specialCarListView != null && specialCarListView.getVisibility() == View.GONE && !taxiTabSelected) {
                    specialCarListView.setVisibility(View.VISIBLE);
                }
                if (specialCarRecords.size() != 0) {
                    if (specialCarListView != null) {
                        specialCarListView.setFooterHidden(false);
                        if (!taxiTabSelected) {
                            noRecordLayout.setVisibility(View.GONE);
                        }
                    }
                    if (!taxiTabSelected) {
                        PLog.logDebug("RecordListFragment", "taxi list view notify data");
                        refreshLayout.setVisibility(View.GONE);
                        specialCarLoadFailed = false;
                        specialCarAdapter.setData(specialCarRecords);
                        specialCarListView.setVisibility(View.VISIBLE);
                        specialCarAdapter.notifyDataSetChanged();
                    }
                    // E.g. 7 saved rows marks the last page: the footer turns into the end-of-list
                    // text and pull-load is turned off.
                    if (applyCount < 10) {
                        specialCarListView.setFooterHidden(true);
                        specialCarListView.setPullLoadEnable(false);
                        specialCarFooterText.setText(R.string.xlistview_footer_hint_over_v_3_7);
                        specialCarFooterText.setVisibility(View.VISIBLE);
                    }
                    //如果specialCarItemHeight为0，则找到itemView，获得height，并将其保存
                    if (specialCarItemHeight == 0&&specialCarListView.isShowFooter()) {
                        View firstChild = specialCarListView.getChildAt(0);
                        if (firstChild != null) {
                            View footerView = specialCarListView.getChildAt(specialCarListView.getChildCount() - 1);
                            if (footerView != null) {
                                specialCarItemHeight = firstChild.getHeight();
                                specialCarFooterHeight = footerView.getHeight();
                            }
                        }
                    }
                    //如果有新增数据，并且之前的数据不全部为完单，则滚动到第一条完单的位置
                    if (specialCarRecords.size() - applyCount > 0 && specialCarItemHeight > 0) {
                        // E.g. row height 120, unfinished count 3 now and 1 before, footer shown
                        // at 60: 120*(3-1+1)-60 = 300 px over 1000 ms. The condition holds only
                        // when the store held records before this batch.
                        specialCarListView.smoothScrollBy(specialCarItemHeight * (specialCarUnfinishedCount- lastSpecialCarUnfinishedCount+ 1) - (specialCarListView.isShowFooter() ?specialCarFooterHeight:0), 1000);
                    }
                }
            }
            // AsyncTask's default onPostExecute is empty, so this call has no effect on the
            // result.
            super.onPostExecute(applyCount);
        }
    }

    class BatchInsertTaskForTaxi extends AsyncTask<List<HistoryOrderInfo>, Void, Integer> {
        /**
         * Page received in doInBackground, kept so onPostExecute can move the cursor from it on
         * the main thread.
         */
        private List<HistoryOrderInfo> pageList;

        @Override
        protected Integer doInBackground(List<HistoryOrderInfo>... params) {
            return insertTaxiRecords(params);
        }

        @Override
        protected void onPostExecute(Integer applyCount) {
            onTaxiRecordsInserted(applyCount);
        }

        protected Integer insertTaxiRecords(List<HistoryOrderInfo>... params) {
            int applyCount = 0;
            PLog.logDebug(TAG, "BatchInserTask");
            List<HistoryOrderInfo> hlist = params[0];
            pageList = hlist;
            if (hlist != null) {
                // Unlike the special-car save, this save passes no user id.
                applyCount = recordListManager.saveTaxiHistory(hlist);
            }
            return applyCount;
        }

        protected void onTaxiRecordsInserted(Integer applyCount) {
            if (applyCount > 0) {
                loadTaxiRecords();
            }
            // The cursor moves to the oid of the last order received, even when nothing was
            // stored, so the next request asks for the page after it. This runs on the main
            // thread.
            if (pageList != null && pageList.size() > 0) {
                lastTaxiOrderId = pageList.get(pageList.size() - 1).getOid();
            }
            PLog.logDebug(TAG, "onPostExecute for taxi:  applyCount : " + applyCount);
            // The view updates run only when rows were saved and the reread store is not empty;
            // the empty panel is hidden even if the special-car tab is visible.
            if (applyCount > 0 && taxiRecords.size() != 0 && taxiListView != null) {
                taxiListView.setFooterHidden(false);
                taxiListView.setPullLoadEnable(true);
                noRecordLayout.setVisibility(View.GONE);
                if (taxiTabSelected) {
                    PLog.logDebug("RecordListFragment", "taxi list view notify data");
                    refreshLayout.setVisibility(View.GONE);
                    taxiLoadFailed = false;
                    taxiAdapter.setData(taxiRecords);
                    taxiListView.setVisibility(View.VISIBLE);
                    taxiAdapter.notifyDataSetChanged();
                }
                // E.g. 3 saved rows out of a page of five marks the end, and load-more is
                // disabled.
                if (applyCount < 5) {
                    taxiListView.setFooterHidden(true);
                    taxiListView.setPullLoadEnable(false);
                    taxiFooterText.setText(R.string.xlistview_footer_hint_over_v_3_7);
                    taxiFooterText.setVisibility(View.VISIBLE);
                }
                //如果taxiItemHeight为0，则找到itemView，获得height，并将其保存
                if (taxiItemHeight == 0&&taxiListView.isShowFooter()) {
                    View firstChild = taxiListView.getChildAt(0);
                    if (firstChild != null) {
                        View footerView = taxiListView.getChildAt(taxiListView.getChildCount() - 1);
                        if (footerView != null) {
                            taxiItemHeight = firstChild.getHeight();
                            taxiFooterHeight= footerView.getHeight();
                        }
                    }
                }
                //如果有新增数据，并且之前的数据不全部为完单，则滚动到第一条完单的位置
                if (taxiRecords.size() - applyCount > 0&&taxiItemHeight>0) {
                    // Same formula as the special-car scroll: rows to skip are the newly added
                    // unfinished orders plus one, minus the footer height when the footer is
                    // shown.
                    taxiListView.smoothScrollBy(taxiItemHeight * (taxiUnfinishedCount - lastTaxiUnfinishedCount + 1) - (taxiListView.isShowFooter()?taxiFooterHeight:0), 1000);
                }
            }
            super.onPostExecute(applyCount);
        }
    }

    @Override
    public void onLoadMore() {
        // The query runs 2000 ms later and picks the tab selected at that time, not at the time of
        // the touch.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (taxiTabSelected) {
                    queryTaxiList();
                } else {
                    querySpecialCarList();
                }
            }
        }, 2000);
    }

}
