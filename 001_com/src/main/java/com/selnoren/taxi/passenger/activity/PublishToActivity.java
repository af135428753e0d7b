/*
 * Collects the pickup place, destination, ride time and extra options for a taxi order, then
 * passes the accumulated orderData Bundle to SendOrderHelper. onCreate copies the launch extras
 * into orderData, and the edit fields, list selections, geocoding callback and broadcast receiver
 * all write into that one Bundle before submitOrder sends it. panelState switches between the time
 * fragment (1) and the address list fragment showing saved start places (2) or destination places
 * (3). Changes in the root layout height, together with which field has focus, drive those
 * switches. Destination candidates are saved local places merged with a city place list that
 * arrives asynchronously through a Handler. An order whose "sndpath" is non-empty goes out as a
 * voice order; any other order goes out as a text order once its input checks pass.
 */
package com.selnoren.taxi.passenger.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnoren.taxi.AddressResolver;
import com.selnoren.taxi.search.MapSearchListener;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.adapter.StartPlaceAdapter;
import com.selnoren.taxi.passenger.callback.CityConfigListener;
import com.selnoren.taxi.passenger.domain.SavedDesPlace;
import com.selnoren.taxi.passenger.domain.SavedStartPlace;
import com.selnoren.taxi.passenger.fragment.AddrListFragment;
import com.selnoren.taxi.passenger.fragment.PublishTimeFragment;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.passenger.view.helper.OrderAddressHelper;
import com.selnoren.taxi.passenger.view.helper.SendOrderHelper;
import com.selnoren.taxi.util.LogUtil;
import com.selnoren.taxi.util.ToastUtil;
import com.gardevia.android.Gardevia;

import java.util.LinkedList;

public class PublishToActivity extends BaseActivity implements View.OnClickListener, MapSearchListener, CityConfigListener, AddrListFragment.OnAddressSelectedListener, PublishTimeFragment.IVoiceOrderTimeOverflowListener {
	/**
	 * Matched in onActivityResult: RESULT_OK is passed up to the caller and closes this screen,
	 * and result code 100 opens the republish dialog.
	 */
	private static final int REQUEST_CODE_CONFIRM = 8;
	/**
	 * Milliseconds the next button stays disabled after a tap, so a second tap within one second
	 * cannot submit the order again.
	 */
	private static final int DELAY_TOUCH_TIME = 1000;
	private Button nextButton;
    EditText fromEditText;
    EditText toEditText;
    PublishTimeFragment timeFragment;
    AddrListFragment addrListFragment;
    /**
     * Rebuilt from local storage on each showStartPlaceList call; while null or empty, a tap on
     * the from field loads it.
     */
    LinkedList<SavedStartPlace> startPlaces;
    /**
     * Null until the handler delivers the city place list; refreshDesPlaceList merges it into
     * desPlaces.
     */
    LinkedList<SavedDesPlace> candidateDesPlaces;
    /**
     * Saved destination places plus any merged candidates; this is the list backing the
     * destination adapter.
     */
    LinkedList<SavedDesPlace> desPlaces;
    /**
     * Created once and then cleared and refilled on every suggestion result.
     */
    private LinkedList<SavedDesPlace> suggestDesPlaces;
    BMapManager mapManager;
    /**
     * Copy of the launch extras that doubles as the order payload; keys such as "from",
     * "fillfrom", "lat", "lng", "to", "destlat", "destlng", "city" and "sndpath" are read and
     * written throughout.
     */
    Bundle orderData;
    LinearLayout addPanel;
    RelativeLayout tipsLayout;
    
    /**
     * Taken from the time fragment in submitOrder: 0 selects a fixed relative time, 1 reads the
     * fragment's chosen time.
     */
    private int orderType;
    private long relativeTimeMillis;
    /**
     * City of the last place-list request; requestGeocode compares against it to skip repeat
     * requests.
     */
    String city;
    private BroadcastReceiver orderRefusedReceiver;    
    private AlertDialog confirmDialog;
    private LinearLayout warnTipLayout;
    private TextView warnTipText;    
    
    AddressResolver placeGeocoder;
    
    Button resetSourceButton = null;
    Button resetDestButton = null;
    
    /**
     * Holds the first non-zero root layout height; while it stays 0, onGlobalLayout keeps trying
     * to record it, and onLayoutChanged compares new heights against it.
     */
    int currentPanelId;
    
    /**
     * Set by onTouchAddrList so the next return to the recorded height is consumed instead of
     * switching back to panel 1.
     */
    private boolean addrListTouched;
    
    /** 当前panel状态 */
    private int panelState = 1;
    
    ResizeLayout rootLayout;
    
    InterceptTouchView interceptTouchView;
    
    InterceptTouchView interceptTouchViewTop;
    
    /**
     * True while the root layout height differs from the recorded one, false once it matches
     * again.
     */
    boolean interceptShown = false;
    
    /**
     * “重新发送订单”对话框
     * 
     * @param intent	返回结果的intent
     */
    private void showRepublishDialog(Intent intent) {
    	// Local value shadowing the field; 0 gives a two-button dialog with the republish text,
    	// any other value a single acknowledge button.
    	int orderType = intent.getIntExtra("orderType", 0);
    	
    	final AlertDialog.Builder b = new AlertDialog.Builder(PublishToActivity.this);
    	b.setTitle(com.selnoren.taxi.passenger.R.string.publishfromactivty_no_available_drivers);
    	b.setMessage(orderType == 0 ? 
    			getString(com.selnoren.taxi.passenger.R.string.publishfromactivty_republish_taxi_info) : 
    		    getString(com.selnoren.taxi.passenger.R.string.chatwaitactivity_long_short_tips_e));
    	if (orderType == 0) {
        	b.setPositiveButton(com.selnoren.taxi.passenger.R.string.Cancel, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    			}
    		});
        	b.setNegativeButton(com.selnoren.taxi.passenger.R.string.publishfromactivty_republish, new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    			}
    		});
    	}else{
    		b.setPositiveButton(com.selnoren.taxi.passenger.R.string.publishfromactivty_knowed, null);
    	}
    	b.setCancelable(true);
    	AlertDialog ad = b.create();
    	ad.show();
    }
    /**
     *  处理键盘返回键事件
     */
    private boolean handleBack(int panel) {
		// Panel 1 is the base state; any other panel consumes the back key by returning to 1, so a
		// second back press reaches the default handling.
		boolean handled = panelState != 1;
		if(handled){
			switchPanel(1);
		}
		return handled;
	}	
    
    
    private void initTitleBar() {
    	// The launch action picks the title: text orders get the destination-and-time title, voice
    	// orders the booking-time title.
    	String action = getIntent().getAction();
    	int titleId = 0;
    	if ("com.selnoren.taxi.passenger.ACTION_PUBLISH_TEXT_ORDER".equals(action)) {
    		titleId = com.selnoren.taxi.passenger.R.string.title_destination_time;
    	} else if ("com.selnoren.taxi.passenger.ACTION_PUBLISH_VOICE_ORDER".equals(action)) {
    		titleId = com.selnoren.taxi.passenger.R.string.title_book_time;
    	}
    	titleView = (TextView)findViewById(R.id.title);
    	titleView.setText(titleId);
    	
    	leftButton = (Button)findViewById(R.id.title_left_btn1);
    	leftButton.setText(com.selnoren.taxi.passenger.R.string.chatactivity_back);
    	leftButton.setVisibility(View.VISIBLE);
    	leftButton.setOnClickListener(this);
    }
    
    private void initFromInput() {
    	resetSourceButton = (Button) findViewById(R.id.button_reset_source);
    	// Clearing the field also fires the TextWatcher added below, so the stored start
    	// coordinates are zeroed as well.
    	resetSourceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((EditText)findViewById(R.id.publish_to_from)).setText("");
			}
		});
    	fromEditText = (EditText)findViewById(R.id.publish_to_from);
    	// The text is set before the TextWatcher is attached, so the coordinates that arrived in
    	// the extras are not zeroed by this initial fill.
    	fromEditText.setText(orderData.getString("from"));
    	fromEditText.setOnFocusChangeListener(focusListener);
    	fromEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 清空起点坐标
				orderData.putDouble("lat", 0);
				// Any edit invalidates the stored start coordinates; OnSelected writes real ones
				// back after its own setText.
				orderData.putDouble("lng", 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	fromEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the saved start list only when none has been loaded yet or the last load
				// came back empty; later taps leave the shown list alone.
				if(startPlaces == null || startPlaces.size() < 1){
					showStartPlaceList();
				}
			}
		});
    }
    /**
     * Shared by both fields; focusing the from field clears focus from the to field, while
     * focusing the to field leaves the from field untouched.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
    			int id = v.getId();
    			if(id == R.id.publish_to_from){
    				toEditText.clearFocus();
    			}
    		}
			
		}
	};
    
    private void initToInput() {
    	resetDestButton = (Button) findViewById(R.id.button_reset_destination);
    	resetDestButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((EditText)findViewById(R.id.to)).setText("");
			}
		});
    	toEditText = (EditText)findViewById(R.id.to);
    	// 在toEditText添加监听器
    	toEditText.setOnFocusChangeListener(focusListener);
    	toEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                // Non-empty text reloads saved destinations and merges the candidates; empty text
                // only re-merges into the current list.
                String addr = s.toString();
                if (!TextUtils.isEmpty(addr)) {
                	showDestinationList();
                } else {
                	refreshDesPlaceList();
                }
			}
		});
    }
    
    private void initViews() {
    	placeGeocoder = App.getInstance().getAddressResolver();
    	addPanel = (LinearLayout)findViewById(R.id.publish_to_addpannel);
    	// A non-empty "sndpath" marks a voice order, so the add panel starts hidden; the refusal
    	// receiver can show it again.
    	if(!TextUtils.isEmpty(orderData.getString("sndpath"))){
    		addPanel.setVisibility(View.GONE);
    	}
    	rootLayout = (ResizeLayout)findViewById(R.id.publish_to_rootview);
    	// Fires on every layout pass, but only the first pass with a non-zero height is recorded.
    	rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// 记录根布局初始高度
				if (currentPanelId == 0) {
					currentPanelId = rootLayout.getHeight();
				}
			}
		});
    	
    	interceptTouchView = (InterceptTouchView)findViewById(R.id.mInterceptTouchView);
    	interceptTouchViewTop = (InterceptTouchView)findViewById(R.id.mInterceptTouchViewTop);
    	// Also set again in onResume, because onPause clears it.
    	rootLayout.setCallback(this);
    	warnTipLayout = (LinearLayout)findViewById(R.id.warnTipLayout);
    	warnTipText = (TextView)findViewById(R.id.warntipText);
    	initFromInput();
    	initToInput();

    	FragmentManager fm = getSupportFragmentManager();
    	timeFragment = (PublishTimeFragment)fm.findFragmentById(R.id.time_frag);
    	// Passes true for a text order (no "sndpath") and false for a voice order.
    	timeFragment.setOrderModel(TextUtils.isEmpty(orderData.getString("sndpath")));
    	addrListFragment =(AddrListFragment)fm.findFragmentById(R.id.list_frag);
    	addrListFragment.setCallback(this);
    	nextButton = (Button)findViewById(R.id.next2);
    	nextButton.setOnClickListener(this);
    	addrPanel = (LinearLayout)findViewById(R.id.publish_to_addrpannel);
    	destPanel = (LinearLayout)findViewById(R.id.publish_to_destpannel);
    	tipsLayout = (RelativeLayout)findViewById(R.id.publish_to_tips);
    	// The tips layout stays visible only for voice orders.
    	if(TextUtils.isEmpty(orderData.getString("sndpath"))){
    		tipsLayout.setVisibility(View.GONE);
    	}
    	updateTipsPanel();
    }

    private void updateTipsPanel() {
    	LinearLayout price = (LinearLayout)findViewById(R.id.price);
    	if(price != null && timeFragment != null){
	    	// A switch value of 1 shows the add-price panel, filled from the client configuration;
	    	// any other value hides it.
	    	int cfg = App.getInstance().getTipSwitch();
	    	if (cfg == 1) {
				// 有配置数据，展示提示框
				timeFragment.showTipsPanel();
				final App app = App.getInstance();
				timeFragment.setAddPriceValue(app.getClientConfigManager().getMoney());
				timeFragment.setPlimit(app.getClientConfigManager().getPriceLimit());
				timeFragment.setLtips(app.getClientConfigManager().getLimitTips());
				timeFragment.setTipsLabel(app.getTipsLabel());
			} else {
				// 隐藏加价提示框
				timeFragment.hideTipsPanel();
			}
    	}
    }

    private void registerOrderRefusedReceiver() {
    	orderRefusedReceiver = new BroadcastReceiver() {
    		
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			// Only code 7061 is handled: clearing "sndpath" makes submitOrder take the
    			// text-order path, and the add panel and tips layout swap visibility to match.
    			int code = intent.getIntExtra("code", 0);
    			if (code == 7061) {
					orderData.putString("sndpath", "");
					addPanel.setVisibility(View.VISIBLE);
					tipsLayout.setVisibility(View.GONE);
					LogUtil.debug("mOrderData.getString(sndpath): " + orderData.getString("sndpath"));
				}
    		}
    	};
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("actionSndOrderRefused");
    	// Paired with unregisterReceiver in onDestroy.
    	registerReceiver(orderRefusedReceiver, filter);
    }
    
    private void updateWarnTip() {
    	String warntips = App.getInstance().getClientConfigManager().getWarnTip();
    	// The warning row is shown only when the configured text is non-empty.
    	if(!TextUtils.isEmpty(warntips)){
    		warnTipLayout.setVisibility(View.VISIBLE);
    		warnTipText.setText(warntips);
    	}else{
    		warnTipLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Reloads saved destinations first, so the merge in refreshDesPlaceList works on a fresh list.
     */
    final void showDestinationList() {
    	showDesPlaceList();
    	refreshDesPlaceList();
    }
    
    private void showStartPlaceList() {
    	if (startPlaces != null) {
    		// The old list is cleared before it is replaced; the edit listener below only redraws
    		// the adapter.
    		startPlaces.clear();
    		startPlaces = null;
    	}
    	startPlaces = OrderAddressHelper.getLocalStartPlacesExsInverted(PublishToActivity.this);
    	final StartPlaceAdapter adapter = new StartPlaceAdapter(PublishToActivity.this, startPlaces, 2);
    	adapter.setEditClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			adapter.notifyDataSetChanged();
            }
    	});
    	addrListFragment.setListAdapter(adapter);
    }
    
    private void showDesPlaceList() {
    	desPlaces = OrderAddressHelper.getLocalDesPlacesExsInverted(PublishToActivity.this);
    	// Same adapter class as the start list, built with mode 3 here and mode 2 for start
    	// places.
    	StartPlaceAdapter adapter = new StartPlaceAdapter(PublishToActivity.this, desPlaces, 3);
    	adapter.setEditClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
            }
    	});
    	addrListFragment.setListAdapter(adapter);
    }
    
    
    /**
     * 刷新终点列表
     */
    final void refreshDesPlaceList() {
    	// 组装要展示的list
    	if (candidateDesPlaces != null) {
    		// A candidate is appended only when no entry among the original desPlaces has the same
    		// place string; for example, saved [A, B] and candidates [B, C] give [A, B, C].
    		int size;
    		if (desPlaces == null) {
    			desPlaces = OrderAddressHelper.getLocalDesPlacesExsInverted(PublishToActivity.this);
    		}
    		size = desPlaces.size();
    		for (int i = 0; i < candidateDesPlaces.size(); i++) {
    			boolean exs = false;
    			if (size != 0) {
	    			for (int j = 0; j < size; j++) {
	    				if (candidateDesPlaces.get(i).getPlace().equals(desPlaces.get(j).getPlace())) {
	    					exs = true;
	    					break;
	    				}
	    			}
    			}
    			if (!exs) {
    				desPlaces.add(candidateDesPlaces.get(i));
    			}
    		}
    		// 刷新数据
    		((BaseAdapter)addrListFragment.getListAdapter()).notifyDataSetChanged();
    	} else {
    		// this.city is passed, so the request fires only when the city is non-empty and no
    		// candidates are loaded yet; the handler then calls back into this method.
    		requestGeocode(city);
    	}
    }
    /**
     * 按城市发起请求，结果交给handler处理
     */
    public void requestGeocode(String city){
    	// A request goes out when the city is non-empty and either differs from the last one or no
    	// candidates are loaded yet.
    	if(!TextUtils.isEmpty(city) && (!city.equals(this.city) || candidateDesPlaces == null || candidateDesPlaces.size() <= 0)){
    		this.city = city;
    		RequestManager.getInstance().loadCityPlaces(this.city, handler);
    	}
    }
    
    /**
     * Created on the main thread, so city results and the runnable posted by switchPanel both run
     * on the UI thread.
     */
    private Handler handler = new Handler() {
    	@Override
    	@SuppressWarnings("unchecked")
    	public void handleMessage(Message msg) {
    		// Only a LinkedList payload is accepted as the candidate list; any other message is
    		// ignored.
    		if (msg.obj instanceof LinkedList) {
    			candidateDesPlaces = (LinkedList<SavedDesPlace>)msg.obj;
    			refreshDesPlaceList();
    		}
    	}
    };
    
    private void submitOrder() {
    	if(App.getInstance().getCityConfig() != null ){
    		// The configured city name, when present, overwrites the "city" that came in the
    		// extras.
    		orderData.putString("city", App.getInstance().getCityConfig().getCityname());
    	}
        // An empty "sndpath" means a text order; for type 0 the relative time is fixed at 300000
        // ms (five minutes), and any other type keeps the previous value.
        if (TextUtils.isEmpty(orderData.getString("sndpath"))) {
        	orderType = timeFragment.getOrderType();
        	switch (orderType) {
			case 0:
				// 立即叫车
				relativeTimeMillis = 300000L;
				break;
				
			case 1:
				// 预约叫车
				relativeTimeMillis = timeFragment.getRelativeTime();
				break;
			}
        	sendTextOrder();
        } else {
        	sendVoiceOrder();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.selnoren.taxi.passenger.R.layout.publish_to);
		mapManager = App.getInstance().getMapManager();
		Bundle bundle = getIntent().getExtras();
		// Precondition: the launching intent must carry extras, since both this copy and the
		// "city" read below depend on them.
		orderData = new Bundle(bundle);
		LogUtil.debug("mOrderData.getString(sndpath): " + orderData.getString("sndpath"));
		city = bundle.getString("city");
		initTitleBar();
		initViews();
		updateWarnTip();
		registerOrderRefusedReceiver();
		// Runs after the views exist; setting the text fires the destination watcher, so the
		// destination list is loaded too.
		String resendToPlace = getIntent().getStringExtra("resendToPlace");
		if (!TextUtils.isEmpty(resendToPlace)) {
			toEditText.setText(resendToPlace);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and result codes are ignored.
		if (requestCode == REQUEST_CODE_CONFIRM) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else if (resultCode == 100) {
				showRepublishDialog(data);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		if (v == nextButton) {
			if(nextButton.isEnabled()){
				// The button is re-enabled after DELAY_TOUCH_TIME even when validation in
				// submitOrder rejects the input.
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, DELAY_TOUCH_TIME);
				this.submitOrder();
			}
		} else if (v == leftButton) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
			// Both fields are tried, because either one may own the soft keyboard.
			imm.hideSoftInputFromWindow(fromEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			imm.hideSoftInputFromWindow(toEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			finish();
		}
	}

	@Override
	protected void onDialogCancelled() {
		SendOrderHelper.getInstance(PublishToActivity.this).hideDialog();
	}
	
	@Override
	protected void onDestroy() {
		// The destination coordinates are reset in the Bundle before the activity is torn down.
		unregisterReceiver(orderRefusedReceiver);
		orderData.putDouble("destlat", .0);
		orderData.putDouble("destlng", .0);
		super.onDestroy();
	}
	
	/**
	 *  发送文本订单
	 */
	public void sendTextOrder() {
		Gardevia.onEvent("PostTextOrder");
		// All spaces are removed before the checks, so "A B" becomes "AB" and " " counts as empty.
		String source = fromEditText.getText().toString().replace(" ", "");
		String destination = toEditText.getText().toString().replace(" ", "");
		if (TextUtils.isEmpty(source)) {
			fromEditText.setText(null);
			ToastUtil.show(PublishToActivity.this, com.selnoren.taxi.passenger.R.string.alert_source_empty);
		} else if (TextUtils.isEmpty(destination)) {
			toEditText.setText(null);
			ToastUtil.show(PublishToActivity.this, com.selnoren.taxi.passenger.R.string.alert_destination_empty);
		} else if (destination.length() < 2) {
			ToastUtil.show(PublishToActivity.this, com.selnoren.taxi.passenger.R.string.alert_destination_too_short);
        } else {
            // Both "from" and "fillfrom" get the typed source, overwriting any fill place stored
            // by OnSelected.
            orderData.putString("from", source);
            orderData.putString("fillfrom", source);
            orderData.putString("to", destination);
            orderData.putLong("reltime", relativeTimeMillis);
            orderData.putLong("lasttime", timeFragment.getLastModifyTime());
            orderData.putInt("tip", timeFragment.getCurrentPrice());
            orderData.putInt("car_pooling", 0);
            orderData.putInt("ecp", timeFragment.isWillingToShareCar() ? 1 : 0);
            SendOrderHelper.getInstance(PublishToActivity.this).sendOrder(orderData);
        }
	}
	LinearLayout addrPanel;
	LinearLayout destPanel;
	
	/**
	 * 切换panel
	 * @param panelId  目标id
	 */
	public void switchPanel(final int panelId) {
		// Returning early avoids reloading the list and re-running the fragment transaction when
		// nothing changes.
		if(panelState == panelId){
			return;	
		}
		panelState = panelId;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(panelId == 1){
			ft.show(timeFragment);
			ft.hide(addrListFragment);
		}else if(panelId == 3){
			// Panels 2 and 3 reload their list before the address fragment is shown, so it never
			// shows stale rows.
			showDestinationList();
			ft.hide(timeFragment);
			ft.show(addrListFragment);
		}else if(panelId == 2){
			showStartPlaceList();
			ft.hide(timeFragment);
			ft.show(addrListFragment);
		}
		// commitAllowingStateLoss keeps the switch from throwing when it runs after the state has
		// been saved.
		ft.commitAllowingStateLoss();
		// Posted so the keyboard is hidden after the current message, which includes the layout
		// change that triggered the switch.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(panelId == 1){
					hideSoftInput();
				}
			}
		});
	}

	@Override
	public void onLayoutChanged(int changedX, int changedY, int oldw, int oldh) {
		if(currentPanelId != 0){
			// changedY is compared with the recorded height: a match means the layout is back to
			// its original size.
			if(currentPanelId == changedY){
				interceptShown = false;
			}else{
				interceptShown = true;
			}
		}
		if(currentPanelId == changedY){
			// A touch on the address list hides the keyboard and restores the height; the flag
			// keeps that from closing the list.
			if (addrListTouched) {
				addrListTouched = false;
			} else {
				switchPanel(1);
			}
		}else{
			// A changed height picks the list from the focused field: from gives panel 2, to gives
			// panel 3, and no focus changes nothing.
			if(fromEditText.hasFocus()){
				switchPanel(2);
			}else if(toEditText.hasFocus()){
				switchPanel(3);
			}
		}
	}
    
    /**
     * 发送语音订单
     */
    public void sendVoiceOrder() {
    	Gardevia.onEvent("PostVoiceOrder");
    	// Unlike sendTextOrder, no source or destination checks run, and the relative time is read
    	// straight from the fragment.
    	orderData.putLong("reltime", timeFragment.getRelativeTime());
    	orderData.putLong("lasttime", timeFragment.getLastModifyTime());
    	orderData.putInt("tip", timeFragment.getCurrentPrice());
    	orderData.putInt("car_pooling", 0);
    	orderData.putInt("ecp", timeFragment.isWillingToShareCar() ? 1 : 0);
    	SendOrderHelper.getInstance(PublishToActivity.this).sendOrder(orderData);
    }
    
	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		// Only error 0 stores coordinates; the E6 integers are divided by 1e6, so 39915000 becomes
		// 39.915.
		if(error == 0){
			GeoPoint point = result.geoPt;
            LogUtil.info("get GeoPoint for destination, lat="+point.getLatitudeE6()/1e6+", lng="+point.getLongitudeE6()/1e6);
            orderData.putDouble("destlat", point.getLatitudeE6()/1e6);
            orderData.putDouble("destlng", point.getLongitudeE6()/1e6);
		}
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int error) {
        String addr = toEditText.getText().toString();
        // Suggestions are applied only while the destination field has text; null or zero results
        // still install an empty list.
        if (!TextUtils.isEmpty(addr)) {
        	if (suggestDesPlaces == null) {
        		suggestDesPlaces = new LinkedList<SavedDesPlace>();
        	}
        	suggestDesPlaces.clear();
        	if (suggestionResult != null && suggestionResult.getSuggestionNum() > 0) {
	        	for (int i = 0; i < suggestionResult.getSuggestionNum(); i++) {
	        		MKSuggestionInfo info = suggestionResult.getSuggestion(i);
	        		SavedDesPlace place = new SavedDesPlace();
	        		place.setPlace(info.key);
	        		// Each suggestion becomes an unpinned place of kind 2 holding only the
	        		// suggestion key.
	        		place.setKind(2);
	        		place.setPin(false);
	            	suggestDesPlaces.add(place);
	        	}
        	}
	    	// 更新列表
	    	StartPlaceAdapter adapter = new StartPlaceAdapter(PublishToActivity.this, suggestDesPlaces, 3);
	    	addrListFragment.setListAdapter(adapter);
        }
	} 
	@Override
	public void OnSelected(int flag) {
		// flag is the row position in the current adapter; its element type depends on panelState.
		hideSoftInput();
		if(panelState == 2){
			Object obj = addrListFragment.getListAdapter().getItem(flag);
			if(obj != null){
				SavedStartPlace place = (SavedStartPlace)obj;
				OrderAddressHelper.setModifySavedStartPlaceIndex(null);
				String addr = place.getPlace();
				// The text goes in first: its watcher zeroes lat and lng, which are set below.
				fromEditText.setText(addr);
				fromEditText.setSelection(fromEditText.getText().length());
				if (orderData.containsKey("from")) {
		    		orderData.remove("from");
				}
				orderData.putString("from", place.getPlace());
				if (orderData.containsKey("fillfrom")) {
					orderData.remove("fillfrom");
				}
				orderData.putString("fillfrom", place.getFillplace());
				if (orderData.containsKey("lat")) {
					orderData.remove("lat");
				}
				orderData.putDouble("lat", place.getLat());
				if (orderData.containsKey("lng")) {
					orderData.remove("lng");
				}
				orderData.putDouble("lng", place.getLng());
			}
		}else if(panelState == 3){
			// Setting the destination text fires the watcher, and the geocode result arrives later
			// in onGetAddrResult, which fills "destlat" and "destlng".
			SavedDesPlace place = (SavedDesPlace)addrListFragment.getListAdapter().getItem(flag);
			if (place == null) {
				return;
			}
			String addr = place.getPlace();
			toEditText.setText(addr);
			toEditText.setSelection(toEditText.getText().length());
			String city = orderData.getString("city");
			// Without a city in orderData no geocode request is made, so the destination
			// coordinates stay as they were.
			if(!TextUtils.isEmpty(city)){
				placeGeocoder.geocode(addr, city, this);
			}
		}
		// Every selection ends by returning to the time panel, which also hides the keyboard.
		switchPanel(1);
	}
	@Override
	public void onTouchAddrList() {
		// Read by onLayoutChanged on the next return to the recorded height.
		addrListTouched = true;
		hideSoftInput();
	}

	@Override
	public void onVoiceOrderTimeOverflow() {
		// The dialog's click listener does nothing beyond the dialog's own closing.
		showCancelableDialog(getString(R.string.chatwaitactivity_back), getString(R.string.publishtoactivity_more_than20), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}, false, null);
	}

	@Override
	protected void onResume() {
		// The callback is attached only while resumed, so layout changes during pause cannot
		// switch panels.
		rootLayout.setCallback(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		rootLayout.setCallback(null);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void setInterceptVisible(boolean animate) {
		if(animate){
			// Views become visible before their show animation starts, and the fragment's own
			// intercept view follows the same animate flag.
			interceptTouchView.setVisibility(View.VISIBLE);
			interceptTouchViewTop.setVisibility(View.VISIBLE);
			Animation animShow = AnimationUtils.loadAnimation(this, R.anim.publish_to_interceptview_show);
			Animation animShowTop = AnimationUtils.loadAnimation(this, R.anim.publish_to_interceptview_show);
			interceptTouchView.startAnimation(animShow);
			interceptTouchViewTop.startAnimation(animShowTop);
		}else{
			interceptTouchView.setVisibility(View.VISIBLE);
			interceptTouchViewTop.setVisibility(View.VISIBLE);
		}
		timeFragment.showInterceptTouchView(animate);
	}

	public void setInterceptHidden(boolean animate) {
		if(animate){
			// Each view gets its own loaded Animation, so each end listener hides only its own
			// view.
			Animation animHide = AnimationUtils.loadAnimation(this, R.anim.publish_to_interceptview_hide);
			Animation animHideTop = AnimationUtils.loadAnimation(this, R.anim.publish_to_interceptview_hide);
			animHide.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The view is set to GONE only when the animation ends, so it stays visible
					// while fading.
					interceptTouchView.setVisibility(View.GONE);
				}
			});
			animHideTop.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					interceptTouchViewTop.setVisibility(View.GONE);
				}
			});
			interceptTouchView.startAnimation(animHide);
			interceptTouchViewTop.startAnimation(animHideTop);
		}else{
			interceptTouchView.setVisibility(View.GONE);
			interceptTouchViewTop.setVisibility(View.GONE);
		}
		timeFragment.hideInterceptTouchView(animate);
	}

	@Override
	public void showTwoButtonDialog(String title, String message, String btnPositive,
                                    DialogInterface.OnClickListener listenerPositive,
                                    String btnNegative, DialogInterface.OnClickListener listenerNegative) {
		// The base dialog is shown first, then any confirmDialog still on screen is closed.
		super.showTwoButtonDialog(title, message, btnPositive, listenerPositive, btnNegative, listenerNegative);
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key is handled: first a non-base panel returns to 1,
		// then an open time dialog is hidden, and otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 if(handleBack(panelState)) {
				 return true;
			 } else if(timeFragment.isTimeDlgShow()) {
				 timeFragment.hideTimeTouchView();
				 return true;
			 }
		}
		return super.onKeyDown(keyCode, event);
	}

}
