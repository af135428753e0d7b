/*
 * Shows the passenger's order history in a taxi list and, when the special-car preference is
 * enabled, a special-car list, each backed by a content-provider Cursor. Server records are not
 * shown directly: background tasks insert them into the local database, then the Cursor is
 * re-queried and swapped into the adapter. Taxi history comes back through onHttpResponse with
 * request id 70012, sent with the newest stored order id. Special-car history comes through
 * requestHandler in pages of five, starting at specialCarOffset. The listener classes in this
 * package read and write the package-private fields directly, including the adapters,
 * selectedPosition, clickLocked and touchBlocker.
 */
package com.selnoren.taxi.passenger.fragment.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.adapter.RecordListAdapterNew;
import com.selnoren.taxi.passenger.adapter.RecordListAdapterSpecialCar;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.db.specialcar.dao.SpecialCarOrderDAO;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.domain.HistoryOrderInfo;
import com.selnoren.taxi.passenger.domain.NewOrderRecordsResponseBean;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MenuTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarOrderService;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.specialcar.ClientListHistoryOrderResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.mivalio.ui.taxi.widgets.common.XListView;
import com.selnoren.taxi.passenger.view.helper.RecordListVoiceHelper;
import com.selnoren.taxi.passenger.view.slidingmenu.CustomVerticalMenu;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.mivalio.bridge.http.specialcar.request.ListHistoryOrderRequest;
import com.mivalio.bridge.http.specialcar.request.QueryLatestOrderRequest;

import java.util.List;

/**
 * desc: 订单记录列表fragment
 */
@SuppressLint("ValidFragment")
public class RecordListFragment extends BaseSettingFragment implements View.OnClickListener, RecordListAdapterNew.VoiceViewBinder, XListView.IXListViewListener {

	private static final String TAG = "RecordListFragment";

	// vars
	private static final int TAB_TAXI = 0;
	/**
	 * TAB_TAXI and TAB_SPECIAL_CAR are only passed as the type argument of updateEmptyView, which
	 * uses it to pick the empty-state text and the tab check.
	 */
	private static final int TAB_SPECIAL_CAR = 1;

    /**
     * Intent extra key under which SpecialCarItemClickListener passes the order id to the
     * special-car detail screens.
     */
    public static final String OID_KEY = "oid";

    /**
     * Newest order id in the local taxi table, read in loadTaxiRecordsFromServer. Empty means
     * nothing is stored yet, and that is the only case in which the taxi progress dialog, refresh
     * view and empty-records toast appear.
     */
    private String latestOrderId;

	private MenuTransactionListener menuListener;
	PublishTransactionListener publishListener;

    /**
     * The first querySpecialCarHistory call sets this, and nothing in this class clears it. Later
     * calls to switchToSpecialCarTab therefore skip the query and only restore the refresh or
     * empty view.
     */
    private boolean specialCarLoading;

	private LinearLayout typeSelectLayout;
	private Button taxiTabButton;
	private Button specialCarTabButton;
	private Activity activity;
	private XListView taxiListView;
	/**
	 * Package-private so TaxiItemClickListener can read order ids and evaluate values by adapter
	 * index.
	 */
	RecordListAdapterNew taxiAdapter;
	/**
	 * The item click listeners compare the tapped view against these footers so that footer taps
	 * are ignored.
	 */
	View taxiFooterView;

    RecordListAdapterSpecialCar specialCarAdapter;

	/**
	 * Delete/cancel menu opened and closed by ItemLongClickListener; onClick hides it again.
	 */
	CustomVerticalMenu verticalMenu;
	/**
	 * Current user's local taxi rows, replaced by each loadTaxiCursor call.
	 */
	private Cursor taxiCursor;
	/**
	 * Closes both cursors. The special-car one is null-checked because it is only created after a
	 * special-car batch insert has applied rows.
	 */
	@Override
	public void onDestroy() {
		taxiCursor.close();
		if (specialCarCursor != null) {
			specialCarCursor.close();
		}
		super.onDestroy();
	}

    Cursor specialCarCursor;

	XListView specialCarListView;
	View specialCarFooterView;

	LinearLayout noRecordLayout;
	/**
	 * Shown when a load failed; tapping it re-sends the request for the visible tab in onClick.
	 */
	LinearLayout refreshLayout;
	/**
	 * Overlay made visible by the item click listeners while clickLocked is set, and hidden again
	 * two seconds later.
	 */
	InterceptTouchView touchBlocker;

    /**
     * Failure flags are kept per tab, so switching tabs brings back the refresh view instead of
     * the empty view.
     */
    private boolean taxiLoadFailed = false;
    boolean specialCarLoadFailed = false;
    /**
     * Count of special-car orders received so far. It is used as the start of the next page and as
     * the row limit when the local cursor is re-queried. Example: after pages of 5 and 3 it is 8,
     * so the next request starts at 8 and the cursor holds at most 8 rows.
     */
    int specialCarOffset = 0;

    AdapterView.OnItemClickListener taxiItemClickListener = new TaxiItemClickListener(this);
    AdapterView.OnItemClickListener specialCarItemClickListener = new SpecialCarItemClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
	/**
	 * Set by either item click listener and cleared two seconds later; a second tap in that window
	 * returns early.
	 */
	boolean clickLocked = false;

    /**
     * Chooses the opening tab. resolveInitialTab may also switch it on when the newest special-car
     * order is later than the newest taxi order.
     */
    boolean specialCarMode;
	private TextView emptyRecordText;
	Button deleteOrderButton;
	Button cancelButton;
	/**
	 * Which tab is visible. Response handlers check it so they don't change the empty or refresh
	 * views on behalf of the hidden list.
	 */
	boolean taxiTabSelected;
	/**
	 * Adapter index of the long-pressed taxi row, or -1 once the menu is closed by a second long
	 * press.
	 */
	int selectedPosition = -1;
	TextView footerHintText;
	private RecordListVoiceHelper voiceHelper;
	TaxiHandler requestHandler;			// 用这个 Handler 请求 Service 端

	/**
	 * specialCarMode must be set here, before onViewCreated reads it to pick the tab.
	 */
	public RecordListFragment(FragmentManager fm, boolean specialCarMode) {
		super(fm);
        this.specialCarMode = specialCarMode;
	}
	/**
	 * The title bar back button dereferences this listener, so it must be set before that button
	 * is used.
	 */
	public void setPublishTransactionListener(PublishTransactionListener listener) {
		publishListener = listener;
	}

	/**
	 * Used by onStartHideToShowPreFragment, so it must be set before the fragment starts hiding.
	 */
	public void setMenuTransactionListener(MenuTransactionListener menuListener){
		this.menuListener = menuListener;
	}

	/**
	 * The activity is kept for inflating the footers, building the adapters and making
	 * content-resolver calls later in onViewCreated.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}
	@Override
	public int getLayoutResId() {
		return R.layout.older_record_fragment;
	}
	@Override
	public void onViewCreated() {
		// requestHandler must exist before any special-car query is sent, and both footers must be
		// inflated before the list views attach them.
		initHandler();
		noRecordLayout = findView(R.id.ll_norecord);
		refreshLayout = findView(R.id.ll_refresh);
		refreshLayout.setOnClickListener(this);
		emptyRecordText = findView(R.id.ll_norecord_tv);
		touchBlocker = findView(R.id.mInterceptTouchView);
		taxiFooterView = activity.getLayoutInflater().inflate(R.layout.recordlist_footerview, null);
		specialCarFooterView = activity.getLayoutInflater().inflate(R.layout.special_car_recordlist_footerview, null);

		footerHintText = (TextView) specialCarFooterView.findViewById(R.id.foot_view);

        // Must run before initListViews and setupTabButtons, because both derive the selected tab
        // from specialCarMode.
        resolveInitialTab();

		initMenuViews();

		initListViews();

        // The special-car list and tab buttons are built only when the preference is enabled;
        // otherwise specialCarListView stays null.
        if(KDPreferenceManager.getSpecialCarPreference().isSpecialCarEnable()) {
            initSpecialCarViews();
            setupTabButtons();
        }

		// Shows the taxi empty state at once from local data, before any server response arrives.
		updateEmptyView(taxiCursor.getCount(), TAB_TAXI);
		markEvaluatedOrders();

		// Server loading starts one second later and is skipped if the fragment was detached in
		// the meantime. In special-car mode the tab switch sends the first page request.
		getUiHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isAdded()) {
					if (specialCarMode) {
						switchToSpecialCarTab();
					} else {
                        loadTaxiRecordsFromServer();
					}
				}
			}
		}, 1000);
	}

	/**
	 * Duplicates are removed here, before onViewCreated loads any Cursor.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cleanDuplicateOrders();
	}

    /**
     * Runs only when not already in special-car mode and the feature is enabled. It selects
     * special car when that table's newest order time is strictly greater than the taxi one. For
     * example, 100 against 200 selects special car, while equal times keep taxi.
     */
    private void resolveInitialTab() {
        if (!specialCarMode && KDPreferenceManager.getSpecialCarPreference().isSpecialCarEnable()) {
            int caridLatestOrderId = DAOFactory.getOrderDAO().getLatestOrderTime();
            int specialcarLatestOrderId = DAOFactory.getSpecialCarOrderDAO(getHostActivity()).getLatestOrderTime();
            specialCarMode = caridLatestOrderId < specialcarLatestOrderId;
        }
    }

    /**
     * Receives special-car service responses. Anything arriving after the fragment is detached is
     * dropped, so no view is touched.
     */
    private void initHandler() {
        requestHandler = new TaxiHandler(getActivityContext()) {
            @Override
            public void handleResponse(int eventType, int callId, String strMsg, Object what) {

                if(!isAdded()) {
                    return;
                }

                switch(eventType) {
	                // Event type this handler treats as a history page. The pull indicators stop
	                // and the dialog closes before the payload is inspected, so both end whatever
	                // the outcome.
	                case 76819:
	                {
	                    onLoad();
	                    dismissProgressDialog();

	                    // A payload of any other type counts as a failure: the list is hidden, the
	                    // refresh view is shown and the failure flag is set.
	                    if (!(what instanceof ClientListHistoryOrderResponse)) {
		                    PLog.debug(TAG, "解析异常！！！");
		                    specialCarListView.setVisibility(View.GONE);
		                    noRecordLayout.setVisibility(View.GONE);
		                    refreshLayout.setVisibility(View.VISIBLE);

		                    specialCarLoadFailed = true;
		                    ToastUtils.showToast(getContext(), R.string.label_umeng_loading_page_failure);
		                    break;
	                    }

	                    // 解析 Response
	                    ClientListHistoryOrderResponse response = (ClientListHistoryOrderResponse) what;

	                    // A response with a result clears any earlier failure state before the
	                    // page is examined.
	                    if (response != null && response.getResult() != null) {
			                refreshLayout.setVisibility(View.GONE);
			                specialCarLoadFailed = false;

	                        List<HistoryOrderBean> records = response.getResult().getOrders();

	                        // An empty page while rows are already shown means the end was
	                        // reached, so the end hint appears and load-more is disabled. With no
	                        // rows at all, the empty view is shown instead.
	                        if (records == null || records.size() == 0) {
	                            PLog.debug(TAG, "---HistoryRecord---Empty-");
			                    if(specialCarCursor != null && specialCarCursor.getCount() != 0) {
				                    specialCarListView.setFooterHidden(true);
		                            specialCarListView.setPullLoadEnable(false);
		                            footerHintText.setText(R.string.xlistview_footer_hint_over);
		                            footerHintText.setVisibility(View.VISIBLE);
			                    } else {
			                        updateEmptyView(0, TAB_SPECIAL_CAR);
			                    }
	                        } else {

	                            PLog.debug(TAG, "---HistoryRecord---" + records.size());

	                            // 服务时间已过12小时且评论状态为-1的订单,评论状态改为0
		                        for (HistoryOrderBean record : records) {
		                            // Times are strings parsed by TimeUtils; 12 * 60 * 60 * 1000 =
		                            // 43,200,000 ms. Example: a record served 13 hours before
		                            // curTime with comment -1 gets comment 0. A record with an
		                            // empty service time is left unchanged.
		                            if(!TextUtils.isEmpty(record.getServiceTime()) && (TimeUtils.parseTime(record.getCurTime()) - TimeUtils.parseTime(record.getServiceTime())) >= 12 * 60 * 60 * 1000) {
		                                if (record.getComment() == -1) {
		                                    record.setComment((byte)0);
		                                }
		                            }
			                    }
	                            // set offset to next
	                            specialCarOffset += records.size();
	                            // 录入数据库
	                            new BatchInsertTask().execute(records);
	                        }
	                    } else {
		                    // Reached when the response or its result is null; handled the same
		                    // way as a parse failure.
		                    PLog.debug(TAG, "response为空！！！");
		                    specialCarListView.setVisibility(View.GONE);
		                    noRecordLayout.setVisibility(View.GONE);
		                    refreshLayout.setVisibility(View.VISIBLE);

		                    specialCarLoadFailed = true;
		                    ToastUtils.showToast(getContext(), R.string.label_umeng_loading_page_failure);
	                    }
	                    break;
	                }
	                case -1: {
	                    // 请求失败时显示刷新界面
	                    if(specialCarListView != null && !taxiTabSelected) {
			                // Runs only when the special-car list exists and is the visible tab,
			                // so a failure while on the taxi tab leaves its views alone. The flag
			                // still makes a later tab switch show the refresh view.
			                onLoad();
			                specialCarListView.setVisibility(View.GONE);
			                noRecordLayout.setVisibility(View.GONE);
			                refreshLayout.setVisibility(View.VISIBLE);
			                specialCarLoadFailed = true;
	                    }
	                    break;
	                }
	                default:
	                    break;
	            }
            }
        };
    }

    /**
     * Sends a latest-order query with a null order id for the current pid. Returns without a
     * request when user or passenger info is missing.
     */
    private void queryLatestSpecialCarOrder() {

        if (App.getInstance().getUserInfo() == null) {
            return;
        }

        if (App.getInstance().getUserInfo().getPassengerInfo() == null) {
            return;
        }

        SpecialCarOrderService orderService = SpecialCarServiceFactory.getInstance().getSpecialCarOrderService();
        QueryLatestOrderRequest queryLatestOrderRequest = new QueryLatestOrderRequest();
        queryLatestOrderRequest.setUid(App.getInstance().getUserInfo().getPid());
        queryLatestOrderRequest.setOid(null);

        orderService.queryLatestOrder(requestHandler, queryLatestOrderRequest);
    }

    /**
     * Requests the next page of five special-car orders starting at specialCarOffset; the reply is
     * handled by requestHandler. Returns without a request when user or passenger info is missing.
     */
    private void querySpecialCarHistory() {

        if (App.getInstance().getUserInfo() == null) {
            return;
        }

        if (App.getInstance().getUserInfo().getPassengerInfo() == null) {
            return;
        }

        SpecialCarOrderService orderService = SpecialCarServiceFactory.getInstance().getSpecialCarOrderService();
        ListHistoryOrderRequest clientListHistoryOrderRequest = new ListHistoryOrderRequest();
        clientListHistoryOrderRequest.setUid(App.getInstance().getUserInfo().getPid());
        clientListHistoryOrderRequest.setSize(5);
        clientListHistoryOrderRequest.setStart(specialCarOffset);

        PLog.debug("devtrace", "querySCarlistFromServer() : ");

        // Because the flag is never cleared here, only the first call shows the progress dialog.
        if (!specialCarLoading) {
	        specialCarLoading = true;
            requestHandler.showProgressDialog(getActivityContext().getString(R.string.specialcar_load_more), false);
        }

        orderService.listHistoryOrder(requestHandler, clientListHistoryOrderRequest);
    }

    /**
     * The Cursor must be loaded before the adapter that wraps it, and the adapter must exist
     * before the list view receives it.
     */
    private void initListViews() {
		loadTaxiCursor();
		initTaxiAdapter();
		initTaxiListView();
	}

    /**
	 * 加载入口
	 */
	final void loadTaxiRecordsFromServer() {

		// 拿到最新一条记录的订单ID
		if(taxiListView != null) {
			// Reached only once initTaxiListView has set taxiListView. An empty stored id means
			// the local table is empty, so a progress dialog is shown if the taxi tab is visible.
			latestOrderId = DAOFactory.getOrderDAO().getLatestOrderId();
			PLog.debug(TAG, "数据库最新的订单ID是====" + latestOrderId);

			if (TextUtils.isEmpty(latestOrderId) && taxiTabSelected) {
				showProgressDialog(getString(R.string.get_new_order_records), false);
			}
			// The reply arrives in onHttpResponse or onHttpNetworkError under the same request id,
			// delivered through the UI handler.
			HttpRequest.getInstance().requestOrderRecords(70012, App.getInstance().getUserInfo().getPid(), latestOrderId, getUiHandler());
		}
	}

	/**
	 * Parses the taxi history JSON, inserts new orders in the background, and otherwise decides
	 * between the empty view, the refresh view, or leaving the existing rows in place.
	 */
	@Override
	public void onHttpResponse(int reqId, final String result) {
		switch (reqId) {
		case 70012:

			if(!isAdded()) {
				return;
			}

			getUiHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 300);

			// Closes the dialog opened by loadTaxiRecordsFromServer or by a refresh tap.
			dismissProgressDialog();

			// 获取结果,加入到数据库
			NewOrderRecordsResponseBean bean = JsonUtil.fromJson(result,NewOrderRecordsResponseBean.class);
			// Success needs a parsed bean, code 0 and a non-null result; anything else goes to the
			// failure branch.
			if (bean != null && bean.getCode() == 0 && bean.getResult() != null) {

				refreshLayout.setVisibility(View.GONE);
				taxiLoadFailed = false;

				List<HistoryOrderInfo> records = bean.getResult().getOrders();

				if (records == null || records.size() == 0) {
					PLog.debug(TAG, "---HistoryRecord---Empty-");
					// An empty page changes nothing when rows are already listed or the taxi tab
					// is hidden. Otherwise the empty view is shown, and the toast appears only if
					// nothing had been stored before.
					if ((taxiCursor != null && taxiCursor.getCount() != 0) || !taxiTabSelected) {
						return;
					}
					updateEmptyView(0, TAB_TAXI);
					if (TextUtils.isEmpty(latestOrderId)) {
						ToastUtils.showToast(getActivityContext(), R.string.get_new_order_records_empty);
					}

				} else {
					PLog.debug(TAG, "---taxi HistoryRecord---" + records.size());
					new BatchInsertTaskForTaxi().execute(records);
				}

			} else {
                PLog.debug(TAG, "response为空！！！");
                // On failure with local rows present, those rows stay visible and no refresh view
                // or toast appears.
                if (TextUtils.isEmpty(latestOrderId)) {
	                taxiListView.setVisibility(View.GONE);
	                noRecordLayout.setVisibility(View.GONE);
	                refreshLayout.setVisibility(View.VISIBLE);
	                taxiLoadFailed = true;
	                ToastUtils.showToast(getActivityContext(), R.string.label_umeng_loading_page_failure);
                }
			}
			break;
		default:
			break;
		}
	}
	/**
	 * A network error for the taxi request shows the refresh view only when nothing is stored
	 * locally; with local rows the error is not shown.
	 */
	@Override
	public void onHttpNetworkError(int reqId) {
		super.onHttpNetworkError(reqId);

		switch (reqId) {
		case 70012:
			if(isAdded()) {
				if (!TextUtils.isEmpty(latestOrderId)) {
					getUiHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 300);

				} else {
					dismissProgressDialog();
					taxiListView.setVisibility(View.GONE);
					noRecordLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
					taxiLoadFailed = true;
					ToastUtils.showToast(getActivityContext(), R.string.label_umeng_loading_page_failure);
				}
			}
			break;
		default:
			break;
		}
	}

    private void initSpecialCarViews() {
        initSpecialCarAdapter();
        initSpecialCarListView();
    }

    /**
     * The buttons are restyled here only in special-car mode; in taxi mode the layout's own
     * styling is kept.
     */
    private void setupTabButtons() {
        typeSelectLayout = findView(R.id.rl_select_type);
        typeSelectLayout.setVisibility(View.VISIBLE);
        taxiTabButton = findView(R.id.btn_taxi);
        specialCarTabButton = findView(R.id.btn_specialcar);

        if (specialCarMode) {
            specialCarTabButton.setBackgroundResource(R.drawable.tab_right_selected);
            specialCarTabButton.setTextColor(getResources().getColor(R.color.white));

            taxiTabButton.setBackgroundResource(R.drawable.record_list_corner_taxi);
            taxiTabButton.setTextColor(getResources().getColor(R.color.recordlist_btn_green));

        }

        taxiTabButton.setOnClickListener(this);
        specialCarTabButton.setOnClickListener(this);
    }

	/**
	 * voiceHelper is created here, and onResume, onPause and onStop all use it.
	 */
	private void initTaxiAdapter() {
		voiceHelper=new RecordListVoiceHelper(getActivityContext());
		taxiAdapter = new RecordListAdapterNew(activity, taxiCursor);
		taxiAdapter.setVoiceViewBinder(this);
	}

	/**
	 * Wires the taxi list to this fragment for long press, item clicks, context menu and the pull
	 * callbacks, with load-more turned off.
	 */
	private void initTaxiListView() {
		taxiListView = findView(R.id.listview);

		taxiListView.setOnItemLongClickListener(itemLongClickListener);
		taxiListView.setDivider(null);
		taxiListView.setDividerHeight(1);
		taxiListView.addFooterView(taxiFooterView);
		taxiListView.setAdapter(taxiAdapter);
		taxiListView.setXListViewListener(this);
		taxiListView.setPullRefreshEnable(true);
		taxiListView.setPullLoadEnable(false);
		taxiListView.setOnItemClickListener(taxiItemClickListener);
		taxiListView.setOnCreateContextMenuListener(this);

        // Sets the tab flag from specialCarMode. The special-car list's visibility is left to the
        // layout and to switchToSpecialCarTab.
        if (!specialCarMode) {
	        taxiTabSelected = true;
			taxiListView.setVisibility(View.VISIBLE);
        } else {
	        taxiTabSelected = false;
        }
	}

	/**
	 * For each order id of the current user, keeps only the row with the greatest created value,
	 * then sets type to 1 on what remains. Example: rows created 10 and 20 leave only the row
	 * created 20, with type 1. Rows tied on the greatest value all stay.
	 */
	private void cleanDuplicateOrders() {
		StringBuilder rawQueryBuilder = new StringBuilder();
		rawQueryBuilder.append("select ");
		rawQueryBuilder.append("order_id").append(",");
		rawQueryBuilder.append("max(").append("created").append(")");
		rawQueryBuilder.append(" from ").append("records");
		rawQueryBuilder.append(" where ");
		rawQueryBuilder.append("user_id").append(" =? ");
		rawQueryBuilder.append(" group by ").append("order_id");

		ContentResolver cr = getActivityContext().getContentResolver();

		// Runs the grouped query through the provider's raw-query URI, with the user id as the
		// only argument.
		Cursor cursor = cr.query(TaxiURIField.RAW_QUERY_URI, null,
				rawQueryBuilder.toString(), new String[]{App.getInstance().getUserSession()
						.getUserId()}, null);
		if (cursor != null) {

			StringBuilder deleteWhere = new StringBuilder();
			deleteWhere.append("order_id").append("=? and ");
			deleteWhere.append("created").append("<>?");

			StringBuilder updateWhere = new StringBuilder();
			updateWhere.append("order_id").append("=?");
			ContentValues contentValues = new ContentValues();
			contentValues.put("type", 1);
			while (cursor.moveToNext()) {
				String orderId = cursor.getString(0);
				String created = String.valueOf(cursor.getLong(1));
				cr.delete(TaxiURIField.RECORDS_URI, deleteWhere.toString(),
						new String[]{orderId, created});
				cr.update(TaxiURIField.RECORDS_URI, contentValues, updateWhere.toString(),
						new String[]{orderId});
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	/**
	 * Selects the current user's rows where type is null or 1, name is not PUSH_EXPIRED, the row
	 * is not order_type 0 with an empty target_uid, and order_delete is unset or 0. Rows are
	 * ordered newest created first.
	 */
	private void loadTaxiCursor() {
		final StringBuilder cursorWhere = new StringBuilder();
		cursorWhere.append("user_id").append(" =? and ");
		cursorWhere.append("(ifnull(").append("type");
		cursorWhere.append(", null ) is null or ");
		cursorWhere.append("ifnull(").append("type");
		cursorWhere.append(", 1)  = 1) and ");
		cursorWhere.append("name").append("<>? and ");
		cursorWhere.append("not (");
		cursorWhere.append("target_uid").append("= '' and ");
		cursorWhere.append("order_type").append("=?) and ");
		cursorWhere.append("ifnull(").append("order_delete");
		cursorWhere.append(", 0) = 0");

		final String[] cursorWhereArgs = new String[]{App.getInstance().getUserSession().getUserId(),
				String.valueOf("PUSH_EXPIRED"),
				String.valueOf(0)};
		taxiCursor = getActivityContext().getContentResolver().query(TaxiURIField.RECORDS_URI, null, cursorWhere.toString(), cursorWhereArgs, "created desc");
	}

	/**
	 * The adapter starts with specialCarCursor, which stays null until the first special-car batch
	 * insert applies rows.
	 */
	private void initSpecialCarAdapter() {
		specialCarAdapter = new RecordListAdapterSpecialCar(activity, specialCarCursor);
		taxiAdapter.setVoiceViewBinder(this);
	}

	private void initSpecialCarListView() {
		specialCarListView = findView(R.id.listview_specialcar);
		specialCarListView.setDivider(null);
		specialCarListView.setDividerHeight(1);
		specialCarListView.addFooterView(specialCarFooterView);
		specialCarListView.setPullLoadEnable(true);
		specialCarListView.setPullRefreshEnable(false);
		specialCarListView.setAdapter(specialCarAdapter);
		specialCarListView.setXListViewListener(this);
		specialCarListView.setOnItemClickListener(specialCarItemClickListener);

		// With no rows yet the footer stays hidden; BatchInsertTask shows it once rows exist.
		if (specialCarCursor == null || specialCarCursor.getCount() == 0) {
			specialCarListView.setFooterHidden(true);
		}
	}

	/**
	 * Queries the current user's special-car orders with a non-empty dname, newest send_order_time
	 * first. The limit clause is appended to the sort order, so limit 10 gives "send_order_time
	 * desc limit 10".
	 */
	private void loadSpecialCarCursor(int limit) {
		final StringBuilder scarCursorWhere = new StringBuilder();
		scarCursorWhere.append("pid= ?");
		scarCursorWhere.append(" and ");
		scarCursorWhere.append("( ").append("not ").append("(").append("dname = ''").append(" ").append(" ").append(")").append(")");

		String scarWhereArgs = App.getInstance().getUserSession().getUserId();

		// 根据拿到的数据加载
		StringBuilder addOn = new StringBuilder();
		addOn.append(" limit ").append(limit);

		specialCarCursor = getActivityContext().getContentResolver().query(TaxiURIField.SPECIAL_CAR_ORDERS_URI, null,
				scarCursorWhere.toString(), new String[]{
						scarWhereArgs}, "send_order_time desc" + addOn.toString());
		PLog.debug("devtrace", " initSCarRecordCursor(): mSpecialCarCursor.getCount(): " + specialCarCursor.getCount() + "!!!" + limit + "!!!" + App.getInstance().getUserSession().getUserId());
	}

	private void initMenuViews() {
		verticalMenu = findView(R.id.mCustomVerticalMenu);

		deleteOrderButton = findView(R.id.deleteOrder);

		cancelButton = findView(R.id.cancle);
		deleteOrderButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Clears pending notifications while the list is shown and prepares the audio player that
	 * onPause releases.
	 */
	@Override
	public void onResume() {
		Notifier.getInstance(getActivityContext()).cancelNotification();
		voiceHelper.initAudioPlayer();
		super.onResume();
	}

	@Override
	public void onPause() {
		voiceHelper.releaseAudioPlayer();
		Notifier.getInstance(getActivityContext()).cancelNotification();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		PLog.debug(TAG, "onclick is called v");
		if (cancelButton == v) {
			// 取消
			if (verticalMenu.isShow()){
				verticalMenu.hide();
			}

		} else if (deleteOrderButton == v) {
			if (!isDebouncedClick(deleteOrderButton, 200)) {
				return;
			}
			verticalMenu.hide();
			// selectedPosition is -1 after the menu was closed by a long press, so no delete
			// happens then.
			if (selectedPosition != -1) {
				deleteTaxiOrderAt(selectedPosition);
			}

		} else if (taxiTabButton == v) {
			switchToTaxiTab();
		} else if (specialCarTabButton == v) {
			switchToSpecialCarTab();
		} else if (refreshLayout == v) {
			if (ViewUtils.canClick(refreshLayout, 1500)) {
				PLog.debug(TAG, "onclick is called");
				// On the taxi tab the request is re-sent only when nothing is stored locally. That
				// matches the only case in which the taxi refresh view is ever shown.
				if (taxiTabSelected) {

					if (TextUtils.isEmpty(latestOrderId)) {
						showProgressDialog(getString(R.string.get_new_order_records), false);
						HttpRequest.getInstance().requestOrderRecords(70012, App.getInstance().getUserInfo().getPid(), latestOrderId, getUiHandler());

					}
				} else {

					if (App.getInstance().getUserInfo() == null) {
						return;
					}

					if (App.getInstance().getUserInfo().getPassengerInfo() == null) {
						return;
					}

					final SpecialCarOrderService orderService = SpecialCarServiceFactory.getInstance().getSpecialCarOrderService();
					final ListHistoryOrderRequest clientListHistoryOrderRequest = new ListHistoryOrderRequest();
					clientListHistoryOrderRequest.setUid(App.getInstance().getUserInfo().getPid());
					clientListHistoryOrderRequest.setSize(5);
					clientListHistoryOrderRequest.setStart(specialCarOffset);

					PLog.debug(TAG, "showProgressDialog is called");

					// The special-car request is rebuilt here with the same page size and offset
					// as querySpecialCarHistory, and posted to requestHandler. Unlike
					// querySpecialCarHistory, it shows the dialog on every retry.
					requestHandler.post(new Runnable() {
						@Override
						public void run() {
							requestHandler.showProgressDialog(getActivityContext().getString(R.string.specialcar_load_more), false);
							orderService.listHistoryOrder(requestHandler, clientListHistoryOrderRequest);
						}
					});
				}
			}
		}
	}

    /**
     * Restores the view the taxi tab last ended in: the refresh view after a failed load,
     * otherwise the empty view when the Cursor has no rows.
     */
    private void switchToTaxiTab() {
        taxiTabSelected = true;
        specialCarTabButton.setBackgroundResource(R.drawable.record_list_corner_specialcar);
        specialCarTabButton.setTextColor(getResources().getColor(R.color.recordlist_btn_green));

        taxiTabButton.setBackgroundResource(R.drawable.tab_left_selected);
        taxiTabButton.setTextColor(getResources().getColor(R.color.white));

        taxiListView.setVisibility(View.VISIBLE);
        specialCarListView.setVisibility(View.GONE);

        if (taxiLoadFailed) {
            noRecordLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            if (taxiCursor != null) {
            updateEmptyView(taxiCursor.getCount(), TAB_TAXI);
            } else {
                updateEmptyView(0, TAB_TAXI);
            }
        }
    }

    /**
     * The first switch sends the first page request. Later switches find loading already started
     * and only restore the refresh or empty view from the last result.
     */
    final void switchToSpecialCarTab() {
        PLog.debug(TAG, "set mCurrentTabIsTaxi");
        taxiTabSelected = false;
        taxiListView.setVisibility(View.GONE);
        specialCarListView.setVisibility(View.VISIBLE);

        specialCarTabButton.setBackgroundResource(R.drawable.tab_right_selected);
        specialCarTabButton.setTextColor(getResources().getColor(R.color.white));

        taxiTabButton.setBackgroundResource(R.drawable.record_list_corner_taxi);
        taxiTabButton.setTextColor(getResources().getColor(R.color.recordlist_btn_green));

        if (!specialCarLoading) {
            querySpecialCarHistory();
        } else {
            if (specialCarLoadFailed) {
                noRecordLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.GONE);
                if (specialCarCursor != null) {
                	updateEmptyView(specialCarCursor.getCount(), TAB_SPECIAL_CAR);
                } else {
	                updateEmptyView(0, TAB_SPECIAL_CAR);
                }
            }
        }
    }

	@Override
	public void onStop() {
		super.onStop();
		voiceHelper.stopPlay();
	}

	/**
	 * Refuses an order_type 1 row with no car number whose stime is still in the future, and any
	 * order the DAO reports as not deletable. Example: order_type 1, empty car_no and stime one
	 * hour ahead shows the deny toast, and nothing changes.
	 */
	private void deleteTaxiOrderAt(int deletePosition) {
		if (deletePosition < 0 || deletePosition >= taxiAdapter.getCount()) {
			return;
		}
		final Cursor cursor = (Cursor) taxiAdapter.getItem(deletePosition);

		// 预约订单
		if (cursor.getInt(cursor.getColumnIndex("order_type")) == 1
				&& TextUtils.isEmpty(cursor.getString(cursor
				.getColumnIndex("car_no")))
				&& System.currentTimeMillis() < cursor.getLong(cursor
				.getColumnIndex("stime"))) {
			ToastUtils
					.showToast(activity,
							R.string.recordactivity_appointing_delete_deny);
			return;
		}
		if (!DAOFactory.getOrderDAO().canDeleteOrder(cursor.getString(cursor.getColumnIndex("order_id")))) {
			ToastUtils
					.showToast(activity,
							R.string.recordactivity_ordering_delete_deny);
			return;
		} else {
			deleteOrderAt(deletePosition);
			// The count comes from the Cursor read before the update, so subtracting one predicts
			// the remaining rows: one row leaves 0 and shows the empty view.
			if (cursor.getCount() - 1 >= 0) {
				updateEmptyView(cursor.getCount() - 1, TAB_TAXI);
			}
		}
	}

	/**
	 * 删除指定编号订单
	 *
	 * @param position
	 */
	public void deleteOrderAt(int position) {

		// position is an adapter index, as ItemLongClickListener stores it. The row is only
		// flagged with order_delete = 1, which loadTaxiCursor filters out, and the server is then
		// told about the deletion.
		Cursor cursor = (Cursor) taxiAdapter.getItem(position);

		int id = cursor.getInt(cursor.getColumnIndex("_id"));

		// 将记录该记录的删除标记位1
		ContentValues contentValues = new ContentValues();
		contentValues.put("order_delete", 1);
		Uri uri = ContentUris.withAppendedId(TaxiURIField.RECORDS_URI,
				id);

		activity.getContentResolver().update(uri, contentValues, null,
				null);

		ToastUtils.showToast(activity,
				R.string.recordactivity_delete_success);

		// 通知服务端删除
		HttpRequest.getInstance().deleteOrder(App.getInstance().getUserSession().getUserId(),
				cursor.getString(cursor.getColumnIndex("target_uid")),
				cursor.getString(cursor.getColumnIndex("order_id")),
				new Handler());
	}

	/**
	 * Shows the no-record layout only when count is 0 and the given type's tab is the visible one,
	 * with the matching text; every other case hides it. Example: count 0 for TAB_TAXI while the
	 * special-car tab is shown hides it.
	 */
	private void updateEmptyView(int count, int type) {

		if (type == TAB_SPECIAL_CAR) {
			if (count == 0) {
				if (specialCarListView != null && !taxiTabSelected) {
					emptyRecordText
							.setText(R.string.no_record_specialcar);
					noRecordLayout.setVisibility(View.VISIBLE);
				} else {
					noRecordLayout.setVisibility(View.GONE);
				}
			} else {
				noRecordLayout.setVisibility(View.GONE);
			}

		} else {

			if (count == 0) {
				if (taxiListView != null && taxiTabSelected) {
					PLog.debug(TAG, "mCurrentTabIsTaxi is ===" + taxiTabSelected);
					emptyRecordText.setText(R.string.no_record_taxi);
					noRecordLayout.setVisibility(View.VISIBLE);
				} else {
					noRecordLayout.setVisibility(View.GONE);
				}
			} else {
				noRecordLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 订单时间距离现在超过24小时且点评状态为0的订单,点评状态设为10
	 */
	private void markEvaluatedOrders() {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms; stime is compared in milliseconds against now minus
		// that span.
		ContentValues contentValues = new ContentValues();
		contentValues.put("evaluate", 10);

		activity.getContentResolver().update(TaxiURIField.RECORDS_URI, contentValues,
				"stime <= ? and evaluate = ?", new String[]{
						String.valueOf(System.currentTimeMillis() - 24 * 60
								* 60 * 1000), "0"});
	}

	/**
	 * The back action pops this fragment through publishListener, which must have been set.
	 */
	@Override
	public TitleBar createTitleBar() {
		return TitlebarFactory.createTitleBar(getHostActivity(), getString(R.string.publish_activity_menu_record),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GardeviaUploader
								.onEvent("MEa");
						publishListener.getPublishFragmentsManager().popFragmentKeepScreen(false);
					}
				});
	}

	/**
	 * Only the special-car adapter binds local voices, and this screen does not give it a binder.
	 */
	@Override
	public void bindLocalVoice(int position, View convertView, ImageView playView, String voicePath) {
	}

	/**
	 * Hands the row's server voice file to voiceHelper, together with a callback that maps to this
	 * fragment's progress dialog.
	 */
	@Override
	public void bindRemoteVoice(int position, View view, ImageView imageView,
							  String orderId, String voiceFile, int voicePlayTime) {
		voiceHelper.bindListener(view, imageView, orderId,
				voiceFile, voicePlayTime, new showDownLoadProgressDialog() {
					@Override
					public void showProgress() {
						showProgressDialog(getString(R.string.get_new_order_record_voice_file), false);
					}

					@Override
					public void hideProgress() {
						dismissProgressDialog();
					}
				});
	}
	/**
	 * Refreshes the menu's new-item flags when this fragment starts hiding.
	 */
	@Override
	public void onStartHideToShowPreFragment() {
		HomepageMenuNewFlagsManager.fetchAllNewFlags(menuListener.getPublishHomepageMenu());
	}

	/**
	 * Callback given to RecordListVoiceHelper so it can show and hide this fragment's progress
	 * dialog.
	 */
	public interface showDownLoadProgressDialog {
		public void showProgress();

		public void hideProgress();
	}

	/**
	 * Inserts taxi records in the background. Back on the main thread, it re-queries the Cursor
	 * and swaps it into the adapter only if at least one row was applied.
	 */
	class BatchInsertTaskForTaxi extends AsyncTask<List<HistoryOrderInfo>, Void, Integer> {

		@Override
		protected Integer doInBackground(List<HistoryOrderInfo>... params) {

			PLog.debug("devtrace", "BatchInserTask");

			List<HistoryOrderInfo> records = params[0];

			int applyCount = 0;
			if(records != null) {
				applyCount = DAOFactory.getOrderDAO().insertOrders(records);
			}

			return applyCount;
		}

		@Override
		protected void onPostExecute(Integer applyCount) {

			PLog.debug("devtrace", "onPostExecute for taxi:  applyCount : " + applyCount);

			if (applyCount > 0) {
				// 重新从数据库中拉取数据
				loadTaxiCursor();
				taxiAdapter.changeCursor(taxiCursor);
				// Empty and refresh views are hidden, and the failure flag cleared, only while the
				// taxi tab is visible and has rows.
				if (taxiCursor.getCount() != 0 && taxiListView != null && taxiTabSelected) {
					noRecordLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.GONE);
					taxiLoadFailed = false;
				}

			}
			super.onPostExecute(applyCount);
		}
	}

	class BatchInsertTask extends AsyncTask<List<HistoryOrderBean>, Void, Integer> {

		@Override
		protected Integer doInBackground(List<HistoryOrderBean>... params) {

			Integer applyCount = 0;

			PLog.debug("devtrace", "BatchInserTask");

			List<HistoryOrderBean> records = params[0];

			if (records != null) {
				applyCount = DAOFactory.getSpecialCarOrderDAO(getActivityContext()).insertHistoryOrders(records);
			}

			return applyCount;
		}

		@Override
		protected void onPostExecute(Integer applyCount) {

			PLog.debug("devtrace", "onPostExecute:  applyCount : " + applyCount);

			if (applyCount > 0) {
				// 重新从数据库中拉取数据
				loadSpecialCarCursor(specialCarOffset);
				if (specialCarCursor.getCount() != 0) {
					if (specialCarListView != null) {
						specialCarListView.setFooterHidden(false);
						if (!taxiTabSelected) {
							noRecordLayout.setVisibility(View.GONE);
						}
					}
					specialCarAdapter.changeCursor(specialCarCursor);

					// Fewer than five applied rows is treated as the last page, so load-more is
					// disabled and the end hint is shown. For example, 3 applied rows end paging.
					if (applyCount < 5) {
						specialCarListView.setFooterHidden(true);
						specialCarListView.setPullLoadEnable(false);
						footerHintText.setText(R.string.xlistview_footer_hint_over);
						footerHintText.setVisibility(View.VISIBLE);
					}

					// Paging also stops once the local cursor holds 100 rows, with its own hint.
					if (specialCarCursor.getCount() >= 100) {
						specialCarListView.setFooterHidden(true);
						specialCarListView.setPullLoadEnable(false);
						footerHintText.setText(R.string.xlistview_footer_hint_over_100);
						footerHintText.setVisibility(View.VISIBLE);
					}

				}
			}

			super.onPostExecute(applyCount);
		}
	}

	/**
	 * Pull-to-refresh only logs after two seconds; no request is sent.
	 */
	@Override
	public void onRefresh() {
		requestHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                PLog.debug(TAG, "onRefresh is called");
			}
		}, 2000);
	}

	/**
	 * The next page request is posted to requestHandler with a two-second delay.
	 */
	@Override
	public void onLoadMore() {
		// 加载更多
		requestHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                querySpecialCarHistory();
			}
		}, 2000);
	}

	/**
	 * Ends the special-car list's refresh and load-more indicators; specialCarListView must
	 * already exist.
	 */
	final void onLoad() {
		specialCarListView.stopRefresh();
		specialCarListView.stopLoadMore(false);
	}

	// 最新一条订单已在数据库中时,更新数据库中的专车订单
	class UpdateLatestRecordTask extends
			AsyncTask<List<HistoryOrderBean>, Void, Integer> {

		@Override
		protected Integer doInBackground(List<HistoryOrderBean>... params) {

			PLog.debug("devtrace", "UpdateLatestRecordTask doInBackground ");

			List<HistoryOrderBean> records = params[0];

			SpecialCarOrderDAO dao = DAOFactory.getSpecialCarOrderDAO(getActivityContext());
			// Updates only when the first record's oid is already stored; otherwise 0 is returned
			// and the views are left alone.
			if (records != null
					&& records.size() > 0
					&& dao.hasOrder(records.get(0).getOid())) {
				return dao.updateOrders(records);
			} else {
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer applyCount) {

			PLog.debug("devtrace", "UpdateLatestRecordTask onPostExecute:  applyCount : " + applyCount);
			// Rebuilding the special-car views re-creates the adapter from the current
			// specialCarCursor.
			if (applyCount > 0) {
                initSpecialCarViews();
			}

			super.onPostExecute(applyCount);
		}

	}

}
