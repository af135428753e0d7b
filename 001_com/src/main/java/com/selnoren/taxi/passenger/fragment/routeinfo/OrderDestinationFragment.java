/*
 * Lets the passenger pick a taxi destination in one of four ways: from saved history addresses,
 * from a POI search in the current city, from typed free text, or, for timely orders, by recording
 * a voice order. onViewCreated sets up the views in a fixed order: quick search, history list,
 * voice input, record views, guide page, broadcast receiver, then the publish button tag. Each
 * keyword change starts a map POI search, and onPOISearched fills two parallel lists: the
 * suggestion list and poiBeans. recordPoiSuggest later reports poiBeans together with
 * selectedPosition, locationType and locationMode. Each selection path ends in
 * notifyDestinationSelected, while voice orders publish through the taxi handler and report back
 * through onOrderPublishmentTransactionEnd.
 */
package com.selnoren.taxi.passenger.fragment.routeinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.publishmain.PublishActivity;
import com.selnoren.taxi.passenger.adapter.OrderLocationAdapter;
import com.selnoren.taxi.passenger.audio.AudioPlayer;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.selnoren.taxi.passenger.domain.POIBean;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.SndOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.AccountFavoriateAddressManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.CityConfig;
import com.selnoren.taxi.passenger.response.WaitTaxiResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceGuide;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.DestinationQuickSearchView;
import com.selnoren.taxi.passenger.view.QuickSearchView;
import com.selnoren.taxi.passenger.view.RecordView;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.passenger.view.VoiceInputView;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.POISearchBuilder;
import com.mivalio.capabilities.gaode.search.PoiCityFilter;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 打车目的地选择界面
 */
@SuppressLint("ValidFragment")
public class OrderDestinationFragment extends BaseScreenFragment implements
		View.OnClickListener, OrderLocationAdapter.OnLocationCollectedListener,
		PublishOrderManager.OnTaxiOrderPublishedListener,
		QuickSearchView.OnQuickSearchListener, VoiceInputView.OnVoiceRecordListener,
		KDMapSearchManager.OnPOISearchListener {

	public static final String ORDER_DESTINATION_CHANGED_ACTION = "order_destination_changed";
	/**
	 * Broadcast action that makes actionReceiver reload the history list; the receiver compares it
	 * case-insensitively.
	 */
	public static final String LOADING_HISTORY_ACTION = "com.selnoren.taxi.passenger.action.LOADING_HISTROY";

	/**
	 * locationType used while the history list is shown; search results use 3 and typed free text
	 * uses -1 when reported through recordPoiSuggest.
	 */
	private static final int HISTORY_LOCATION_TYPE = 2;
	/**
	 * Maximum voice recording length handed to voiceInputView; it is divided by 1000 for the
	 * record animation, so 15000 gives 15.
	 */
	private static final int MAX_RECORD_LENGTH = 15000;

	private PublishOrderManager publishOrderManager;
	/**
	 * Both values are sent with every recordPoiSuggest call; onPOISearched sets them to 1 and 3,
	 * and loadHistoryList sets locationType to 2.
	 */
	private int locationMode, locationType;
	/**
	 * City used for POI searches and stored on built addresses; onAttach may replace it with the
	 * app city.
	 */
	private String currentCity;

	private KDMapSearchManager mapSearchManager;

	PublishTransactionListener publishTransactionListener;

	VoiceInputView voiceInputView;

	private FrameLayout publishRecordOrder;
	Button publishRecordOrderButton;
	private RelativeLayout publishRecordPanel;
	RelativeLayout speechRecordPanel;
	private RelativeLayout recordAnimationPanel;
	LinearLayout recordTooShortView;
	private RecordView recordView;

	private DestinationQuickSearchView quickSearchView;
	private ImageButton closeVoiceButton;
	ImageButton voicePauseButton, voicePlayButton;
	private LinearLayout voicePanel, speechBar;
	private TextView speechStateText;
	ImageView guidePageView;

	/**
	 * Name and coordinates of each converted search result, appended in the same loop and order as
	 * the recommended address list, so selectedPosition indexes both; cleared on each
	 * non-empty-keyword result and on return to history.
	 */
	private List<POIBean> poiBeans;
	/**
	 * Index of the last row tapped in onLocationSelected; searchInputLocation and
	 * confirmDestination report it unchanged, so it may still hold an earlier tap, or 0 if nothing
	 * was tapped.
	 */
	private int selectedPosition;

	private OnTaxiDestinationSelectedListener destinationListener;

	/**
	 * Prefilled search text; for timely orders its emptiness decides between plain or history mode
	 * and search mode.
	 */
	private String initialKeyword;
	/**
	 * Set only in resetToHistoryMode and never cleared here; when true and the keyword is
	 * non-empty, confirming records setPoiSecondIndexes(-1, 1) instead of a POI suggestion.
	 */
	private boolean showingHistory;
	/**
	 * This flag and resendDialog are read once by setupRecordViews, so their setters must run
	 * before the view is created.
	 */
	private boolean resendSpeechOrder;
	private boolean resendDialog;
	/**
	 * Path of the recorded or resent voice clip; played by voicePlayButton and handed to the taxi
	 * handler when the record order is published.
	 */
	private String soundPath;

	/**
	 * Order being built; isTimely() splits the screen into the timely flow with voice input and
	 * the history flow. It must be supplied through a constructor before onViewCreated, because
	 * every setup step reads it.
	 */
	private BaseOrderInfo orderInfo;

	public OrderDestinationFragment() {
		super();
		poiBeans = new ArrayList<POIBean>();
	}

	public OrderDestinationFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
		poiBeans = new ArrayList<POIBean>();
	}

	public OrderDestinationFragment(FragmentManager fragmentManager, 
			BaseOrderInfo orderInfo, OnTaxiDestinationSelectedListener destinationListener) {
		super(fragmentManager);
		this.orderInfo = orderInfo;
		this.destinationListener = destinationListener;
		poiBeans = new ArrayList<POIBean>();

	}

	/**
	 * Delegates to the three-argument constructor, then keeps the keyword that setupHistorySearch
	 * writes into the search box.
	 */
	public OrderDestinationFragment(FragmentManager fragmentManager,
			BaseOrderInfo orderInfo, String initialKeyword,
			OnTaxiDestinationSelectedListener destinationListener) {
		this(fragmentManager, orderInfo, destinationListener);
		this.initialKeyword = initialKeyword;
		poiBeans = new ArrayList<POIBean>();
	}

	/**
	 * Binds the search view and picks history setup for non-timely orders or timely setup
	 * otherwise; it must run before loadHistoryList, which uses quickSearchView.
	 */
	private void setupQuickSearch() {
		quickSearchView = findView(R.id.destination_quick_search);
		quickSearchView.setOnQuickSearchListener(this);
		quickSearchView.setOnLocationCollectedListener(this);

		if (!orderInfo.isTimely()) {
			setupHistorySearch();
		} else {
			setupTimelySearch();
		}
	}

	/**
	 * A text order that already has a destination gets it preloaded in plain mode with the
	 * keyboard open; any other order starts in history mode. The rest measures the screen so that
	 * large size changes can toggle the bottom panel.
	 */
	private void setupTimelySearch() {
		if (orderInfo instanceof TextOrderInfo) {// 如果是文字订单
			String to = ((TextOrderInfo) orderInfo).getTo();

			if (!TextUtils.isEmpty(to)) {
				quickSearchView.setKeyword(to);
				quickSearchView.changeToPlainMode();
				quickSearchView.showKeyboardForSearchView();
			} else {
				quickSearchView.changeToHistroyMode();
			}
		} else {
			quickSearchView.changeToHistroyMode();
		}

		quickSearchView
				.setDoneButtonText(R.string.order_destination_fragment_search);
		quickSearchView
				.setKeywordHint(R.string.order_destination_fragment_hints_timely);

		WindowManager wm = (WindowManager) getActivityContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// A third of the screen height: on a 1920 px tall screen this is 640, so only size changes
		// of at least 640 px toggle the bottom layout, and smaller ones are ignored.
		final int thirdHeight = outMetrics.heightPixels / 3;

		final FrameLayout bottomLayout = findView(R.id.order_destination_bottom);
		final ResizeLayout resizeLayout = findView(R.id.resize_layout);

		resizeLayout.setOnSizeChangedListener(new ResizeLayout.OnSizeChangedListener() {

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				if (Math.abs(h - oldh) >= thirdHeight) {// 屏幕高度拖动1/3显示
					// A tall enough increase in height shows the bottom panel, and a decrease
					// hides it.
					if (h - oldh > 0) {
						bottomLayout.setVisibility(View.VISIBLE);
					} else {
						bottomLayout.setVisibility(View.GONE);
					}
					// The relayout is posted rather than run inside onSizeChanged, so it happens
					// after the current size change has been handled.
					resizeLayout.post(new Runnable() {

						@Override
						public void run() {
							resizeLayout.requestLayout();
							resizeLayout.invalidate();
						}
					});
				}
			}
		});

		// One-shot listener: it removes itself on the first global layout, then records the layout
		// width and the height left above the bottom panel, which onSendComfirm uses to place the
		// voice panel.
		resizeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						resizeLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						
						layoutWidth = resizeLayout.getWidth();
						availableHeight = resizeLayout.getHeight()
								- bottomLayout.getHeight();
					}
				});

		voicePanel = findView(R.id.voice_panel);
	}
	
	/**
	 * Both stay 0 until the first global layout of a timely screen.
	 */
	int layoutWidth, availableHeight;

	/**
	 * Non-timely setup: shows history, prefills initialKeyword when it has text, and always opens
	 * the keyboard.
	 */
	private void setupHistorySearch() {
		quickSearchView.changeToHistroyMode();
		quickSearchView.setKeywordHint(R.string.order_destination_hint);
		quickSearchView
				.setDoneButtonText(R.string.order_destination_fragment_search);

		if (!TextUtils.isEmpty(initialKeyword)) {
			quickSearchView.setKeyword(initialKeyword);
		}

		quickSearchView.showKeyboardForSearchView();
	}

	/**
	 * Voice input is wired only for timely orders. The speech bar shows when no city config is
	 * loaded or when its voiceorder value is 1, and is hidden for any other value.
	 */
	private void setupVoiceInput() {
		if (orderInfo.isTimely()) {// 初始化录音
			voiceInputView = findView(R.id.speech_button);
			voiceInputView.setOnVoiceRecordListener(this);
			voiceInputView.setGestureCancelEnable(false);
			voiceInputView.setPageCode("B");
			publishRecordOrderButton = findView(R.id.publish_record_order_button);
			publishRecordOrderButton.setOnClickListener(this);
			publishRecordPanel = findView(R.id.publish_record_panel);

			speechBar = (LinearLayout) findView(R.id.speech_bar);
			CityConfig cityConfig = App.getInstance().getCityConfigManager()
					.getCityConfig();
			if (cityConfig == null) {
				speechBar.setVisibility(View.VISIBLE);
			} else {
				if (cityConfig.getVoiceorder() == 1) {
					speechBar.setVisibility(View.VISIBLE);
				} else {
					speechBar.setVisibility(View.GONE);
				}
			}
			publishRecordOrder = findView(R.id.publish_record_order);
		}
	}

	/**
	 * Relies on setupVoiceInput having bound voiceInputView, speechBar, publishRecordOrder and
	 * publishRecordPanel, which is why onViewCreated calls it second. A speech-order resend casts
	 * orderInfo to SndOrderInfo, which throws for any other type, takes its sound path and jumps
	 * straight to the publish panel.
	 */
	private void setupRecordViews() {
		if (orderInfo.isTimely()) {
			recordView = findView(R.id.record_animation_view);
			voiceInputView.setOnAudioVolumnChangedListener(recordView);
			voiceInputView.setMaxRecordLenth(MAX_RECORD_LENGTH);
			recordTooShortView = findView(R.id.record_too_short_view);

			speechRecordPanel = findView(R.id.speech_record_panel);
			voicePlayButton = (ImageButton) findView(R.id.voice_play);
			voicePlayButton.setOnClickListener(this);
			voicePauseButton = findView(R.id.voice_pause);
			voicePauseButton.setOnClickListener(this);
			closeVoiceButton = findView(R.id.close_voice_button);
			closeVoiceButton.setOnClickListener(this);
			recordAnimationPanel = findView(R.id.record_animation_panel);

			speechStateText = findView(R.id.speech_state_text);

			if (resendSpeechOrder) {
				soundPath = ((SndOrderInfo) orderInfo).getSndpath();
				speechBar.setVisibility(View.GONE);
				speechRecordPanel.setVisibility(View.GONE);
				publishRecordOrder.setVisibility(View.VISIBLE);
				publishRecordPanel.setVisibility(View.VISIBLE);
			}
			
			// Confirming republishes at once through publishOrder() with this fragment as
			// listener; cancelling pops back with the two flags in the bundle.
			if (resendDialog) {
				getAlertDialogUtils().showDialog(getActivityContext(),
						R.string.publishhomepage_resend_title,
						R.string.publishhomepage_resend_message,
						R.string.publishhomepage_resend_ok,
						R.string.publishhomepage_resend_cancle,
						new AlertDialogUtils.OnconfirmOrcancelCallback() {

							@Override
							public void onConfirm() {
								publishListener.getPublishOrderManager().getTaxiHandler().setListener(OrderDestinationFragment.this);
								publishListener.getPublishOrderManager().getTaxiHandler().publishOrder();
							}

							@Override
							public void onCancel() {
								Bundle bundle = new Bundle();
								bundle.putBoolean("from_taxi_roustinto", true);
								bundle.putBoolean("key_un_refresh_voucher", true);
								
								publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
							}
						});
			}
		}
	}

	/**
	 * Shows the destination guide image for timely orders until the first tap, which stores the
	 * guide flag so later openings skip it.
	 */
	private void setupGuidePage() {
		if (orderInfo.isTimely()) {
			final KDPreferenceGuide guide = KDPreferenceManager.getGuidePreference();
			if (!guide.isGuideDestination()) {
				guidePageView = findView(R.id.guide_page_view);
				guidePageView.setImageResource(R.drawable.fuction_pic_end);
				guidePageView.setVisibility(View.VISIBLE);
				guidePageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						guide.setGuideDestination();
						guidePageView.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * Must be called before onCreate, which reads the order manager from this listener; navigation
	 * and the handler calls also go through it.
	 */
	public void setPublishTransactionListener(
			PublishTransactionListener publishListener) {
		this.publishListener = publishListener;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public void setResendSpeechOrderState() {
		resendSpeechOrder = true;
	}
	
	public void setResendDialogState() {
		resendDialog = true;
	}

	/**
	 * The activity must be a PublishActivity or the cast throws. currentCity becomes the app city
	 * when it is empty or starts with the app city name: with app city Foo, a passed Foo市 becomes
	 * Foo, while Bar is kept.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		String appCity = ((PublishActivity) activity).getCityConfigManager()
				.getCityName();

		if (TextUtils.isEmpty(currentCity) || currentCity.startsWith(appCity)) {
			currentCity = appCity;
		}
	}

	/**
	 * Needs publishListener already set; the search manager created here reports back through
	 * onPOISearched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publishOrderManager = publishListener.getPublishOrderManager();

		mapSearchManager = new KDMapSearchManager(getActivity());
		mapSearchManager.setPoiSearchListener(this);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.order_destination_layout;
	}

	/**
	 * Order matters: search setup comes before the history load that uses its view, voice input
	 * before the record views that use its views, and the button tag last, once the button exists.
	 */
	@Override
	public void onViewCreated() {
		setupQuickSearch();
		loadHistoryList();
		setupVoiceInput();
		setupRecordViews();
		setupGuidePage();
		registerActionReceiver();
		refreshPublishButtonTag();
	}

	@Override
	public void onClick(View v) {
		if (isDebouncedClick(v, 2000L)) { // 两秒钟内不再相应点击
			// Stops any playback, then hands soundPath to the taxi handler with this fragment as
			// listener, so the publishment begin and end callbacks arrive here.
			if (v == publishRecordOrderButton) {
				// 发布录音订单
				KDUTManager.trackEvent("TBj");
				GardeviaUploader.sendEvent("TBd");
				AudioPlayer.stopPlayback();

				publishOrderManager.getTaxiHandler().setSndPath(soundPath);
				publishOrderManager.getTaxiHandler().setListener(this);
				publishOrderManager.getTaxiHandler().publish();
			} else if (v == voicePlayButton) {
				// 播放录音
				KDUTManager.trackEvent("TBk");
				GardeviaUploader.sendEvent("TBe");
				voicePlayButton.setVisibility(View.GONE);
				voicePauseButton.setVisibility(View.VISIBLE);
				// A fresh listener is set on each play tap; on completion it swaps the pause
				// button back to play.
				AudioPlayer.setPlayerListener(new AudioPlayer.AudioPlayerListener() {
					@Override
					public void onAudioPlaybackStarted(String soundPath) {
					}

					@Override
					public void onAudioPlaybackCompleted(String soundPath) {
						voicePauseButton.setVisibility(View.GONE);
						voicePlayButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAudioPoolPlaybackCompleted() {
					}
				});
				AudioPlayer.play(soundPath);
			} else if (v == voicePauseButton) {
				// 播放暂停
				voicePauseButton.setVisibility(View.GONE);
				voicePlayButton.setVisibility(View.VISIBLE);
				AudioPlayer.stopPlayback();
			} else if (v == closeVoiceButton) {
				// 重新录音
				KDUTManager.trackEvent("TBl");
				GardeviaUploader.sendEvent("TBf");
				// Returns to the empty recording state and hides the publish panel; soundPath is
				// not cleared here and is overwritten by the next onSendComfirm.
				AudioPlayer.stopPlayback();

				publishRecordOrder.setVisibility(View.GONE);
				speechStateText
						.setText(R.string.order_destination_record_hint);

				publishRecordPanel.setVisibility(View.GONE);
				recordAnimationPanel.setVisibility(View.GONE);
				recordTooShortView.setVisibility(View.GONE);
				speechRecordPanel.setBackgroundColor(getActivityContext()
						.getResources().getColor(R.color.transparent));
				speechRecordPanel.setVisibility(View.VISIBLE);
				speechBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Pops with only the from flag, unlike a selection, which adds two more, then clears the
	 * handler's POI index.
	 */
	@Override
	public void onBackButtonClicked() {
		GardeviaUploader.sendEvent("TBa");
		KDUTManager.trackEvent("TBa");

		hideSoftKeyboard();

		Bundle bundle = new Bundle();
		bundle.putBoolean("from_taxi_roustinto", true);
		publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
		publishListener.getPublishOrderManager().getTaxiHandler()
				.clearPoiIndex();
	}

	/**
	 * Strips spaces and needs at least two characters: " a b " becomes "ab" and passes, while "a"
	 * shows the too-short toast. buildTypedAddress is called twice, so the handler and the
	 * listener get separate objects, and both are null when there is no session.
	 */
	private void searchInputLocation() {// 搜索输入的目的地
		String departure = quickSearchView.getInputedLocation().trim()
				.replace(" ", "");

		if (!TextUtils.isEmpty(departure)) {
			if (departure.length() >= 2) {
				publishOrderManager.getTaxiHandler().setDestinationAddress(
						buildTypedAddress(departure));
				hideSoftKeyboard();

				String keyword = quickSearchView.getKeyword().toString();

				// History path records only the second indexes; otherwise locationType is forced
				// to -1 for this record, with the current poiBeans and selectedPosition.
				if (showingHistory && !TextUtils.isEmpty(keyword)) {
					publishListener
							.getPublishOrderManager()
							.getTaxiHandler()
							.setPoiSecondIndexes(-1, 1);
				} else {
					locationType = -1;
					publishListener
							.getPublishOrderManager()
							.getTaxiHandler()
							.recordPoiSuggest(keyword, poiBeans, selectedPosition,
									locationType, locationMode);
				}

				notifyDestinationSelected(
						buildTypedAddress(departure), KDPoiType.UNDEFINED);
			} else {
				showToast(getActivityContext().getString(
						R.string.alert_destination_too_short));
			}
		} else {
			showToast(getActivityContext().getString(
					R.string.alert_destination_empty));
		}
	}

	/**
	 * 目的地搜索
	 */
	private void searchPoi() {
		// Switching the label to the ok text makes the next done tap confirm instead of searching
		// again; onPOISearched dismisses the progress dialog shown here.
		quickSearchView.setDoneButtonText(R.string.order_destination_fragment_ok);

		showProgressDialog(
				getActivityContext().getString(R.string.order_destination_fragment_searching),
				true);

		hideSoftKeyboard();

		String keyword = quickSearchView.getKeyword().toString();
		mapSearchManager.searchPoi(currentCity, "", keyword,
				new PoiCityFilter(currentCity));
	}

	/**
	 * Non-timely counterpart of searchInputLocation: no length check, no setDestinationAddress,
	 * and the raw input is passed untrimmed.
	 */
	private void confirmDestination() {// 确认目的地
		String keyword = quickSearchView.getKeyword().toString();
		if (showingHistory && !TextUtils.isEmpty(keyword)) {// 选择历史地址
			publishListener.getPublishOrderManager().getTaxiHandler()
					.setPoiSecondIndexes(-1, 1);
		} else {// 选择搜索地址
			locationType = -1;
			publishListener.getPublishOrderManager().getTaxiHandler()
					.recordPoiSuggest(keyword, poiBeans, selectedPosition,
							locationType, locationMode);
		}

		hideSoftKeyboard();

		notifyDestinationSelected(
				buildTypedAddress(quickSearchView.getInputedLocation()),
				KDPoiType.UNDEFINED);
	}

	@Override
	public void onDoneButtonClicked() {
		if (orderInfo.isTimely()) {
			if (getActivityContext().getString(R.string.order_destination_fragment_ok)
					.equals(quickSearchView.getDoneButtonText())) {
				KDUTManager.trackEvent("TBd");
				GardeviaUploader.sendEvent("TBb");
				searchInputLocation();
			} else {
				KDUTManager.trackEvent("TBc");
				GardeviaUploader.sendEvent("TBg");
				searchPoi();
			}
		} else {
			if (getActivityContext().getString(R.string.order_destination_fragment_ok)
					.equals(quickSearchView.getDoneButtonText())) {
				GardeviaUploader.sendEvent("TBb");
				confirmDestination();
			} else {
				GardeviaUploader.sendEvent("TBg");
				searchPoi();
			}
		}
	}

	/**
	 * Picks the list mode from the done-button label for non-timely orders, or from initialKeyword
	 * for timely ones, then searches in the current city.
	 */
	private void searchWithKeyword(String keyword) {
		if (!orderInfo.isTimely()) {
			if (getActivityContext().getString(
					R.string.order_destination_fragment_search)
					.equalsIgnoreCase(
							quickSearchView.getDoneButtonText().toString())) {
				quickSearchView.changeToPlainMode();
			} else {
				quickSearchView.changeToSearchMode();
			}
		} else {
			if (TextUtils.isEmpty(initialKeyword)) {
				quickSearchView.changeToPlainMode();
			} else {
				quickSearchView.changeToSearchMode();
			}
		}

		mapSearchManager.searchPoi(currentCity, "", keyword,
				new PoiCityFilter(currentCity));
	}

	/**
	 * Runs when the keyword is emptied: it drops results and the recommended list and restores the
	 * search label. A timely order with initialKeyword stays in search mode with mode 1 and type
	 * 3; every other case returns to history with type 2.
	 */
	private void resetToHistoryMode() {// 改回历史记录显示模式
		showingHistory = true;
		poiBeans.clear();
		quickSearchView.changeRecommendLocation((List<AccountFavoriateAddress>) null);

		if (orderInfo.isTimely()) {
			quickSearchView
					.setDoneButtonText(R.string.order_destination_fragment_search);
			if (TextUtils.isEmpty(initialKeyword)) {
				quickSearchView.changeToHistroyMode();
				quickSearchView.selectLocationType(1);
				locationType = HISTORY_LOCATION_TYPE;
			} else {
				quickSearchView.changeToSearchMode();
				locationMode = 1;
				locationType = 3;
			}
		} else {
			quickSearchView
					.setDoneButtonText(R.string.order_destination_fragment_search);
			quickSearchView.changeToHistroyMode();
			quickSearchView.selectLocationType(1);
			locationMode = 1;
			locationType = HISTORY_LOCATION_TYPE;
		}
	}

	@Override
	public void onKeywordsChanged(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			searchWithKeyword(keyword);
		} else {
			resetToHistoryMode();
		}
	}

	@Override
	public void onLocationSelected(int position, KDPoiType poiType, Object data) {
		hideSoftKeyboard();

		if (KDPoiType.HISTORY == poiType) {
			KDUTManager.trackEvent("TBb");
		} else if (KDPoiType.SEARCH == poiType
				|| KDPoiType.RECOMMEND == poiType) {
			KDUTManager.trackEvent("TBe");
		}

		selectedPosition = position;
		AccountFavoriateAddress address = (AccountFavoriateAddress) data;

		if (orderInfo.isTimely()) {
			publishOrderManager.getTaxiHandler().setDestinationAddress(address);
		}

		notifyDestinationSelected(address, poiType);
		String keyword = quickSearchView.getKeyword().toString();
		publishListener.getPublishOrderManager().getTaxiHandler()
				.recordPoiSuggest(keyword, poiBeans, selectedPosition,
						locationType, locationMode);
	}

	/**
	 * Pops this fragment with three flags, then reports the choice if a listener was given; the
	 * address may be null.
	 */
	private void notifyDestinationSelected(AccountFavoriateAddress address,
			KDPoiType poiType) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("un_locate_from_next", true);
		bundle.putBoolean("from_taxi_roustinto", true);
		bundle.putBoolean("key_un_refresh_voucher", true);
		publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);

		if (destinationListener != null) {
			destinationListener.onTaxiDestinationSelected(poiType, address);
		}
	}

	/**
	 * Loads destination favourites for the logged-in user in the suffixed current city; with no
	 * session the history list is shown empty. Also run from actionReceiver when the history
	 * broadcast arrives.
	 */
	final void loadHistoryList() {
		final Context context = getActivity().getApplicationContext();
		List<AccountFavoriateAddress> addressList = new ArrayList<AccountFavoriateAddress>();

		UserSession userSession = App.getInstance().getUserSession();
		if (userSession != null) {
			String userId = userSession.getUserId();
			addressList.addAll(AccountFavoriateAddressManager.getInstance().queryFavoriateAddressForDest(
					context, userId, getCityWithSuffix()));
		}

		quickSearchView.changeHistroyLocation(addressList);
		locationType = HISTORY_LOCATION_TYPE;

		if (orderInfo.isTimely()) {
			if (TextUtils.isEmpty(quickSearchView.getKeyword().toString())) {
				quickSearchView.changeToHistroyMode();
			} else {
				quickSearchView.changeToPlainMode();
			}
		} else {
			if (TextUtils.isEmpty(initialKeyword)) {
				quickSearchView.changeToHistroyMode();
			}
		}
	}

	/**
	 * Appends 市 unless it is already there: Foo gives Foo市, and Foo市 stays as it is. onAttach
	 * fills currentCity when it is empty.
	 */
	private String getCityWithSuffix() {
		StringBuilder builder = new StringBuilder(currentCity);
		if (!currentCity.endsWith("市")) {
			builder.append("市");
		}

		return builder.toString();
	}

	/**
	 * Maps a search POI onto the saved-address shape: title and snippet become main and vice
	 * address, coordinates go into the BD fields, with weight 0, type 2 and the current server
	 * time.
	 */
	private AccountFavoriateAddress convertPoiItem(KDPoiItem poiItem) {
		AccountFavoriateAddress address = new AccountFavoriateAddress();
		final UserSession userSession = App.getInstance().getUserSession();

		// When the item or its coordinates are missing, or there is no session, null is returned
		// and the loop below skips the item.
		if (poiItem != null && null != poiItem.getLatLng()
				&& null != userSession) {
			address.setUserId(userSession.getUserId());
			address.setMainAddress(poiItem.getTitle());
			address.setViceAddress(poiItem.getSnippet());
			address.setCityName(getCityWithSuffix());
			address.setDistrict(poiItem.getAdName());

			KDLatLng location = poiItem.getLatLng();
			address.setAddressLatBD(location.getLatitude());
			address.setAddressLngBD(location.getLongitude());
			address.setWeight(0);
			address.setAddressType(2);
			address.setLastAccessTimeStamp(TimeUtils.currentServerTime());
		} else {
			return null;
		}

		return address;
	}

	@Override
	public void onPOISearched(POISearchBuilder searchBuilder,
			KDPoiResult queryResult, int reCode) {
		// Results that arrive after detach are dropped. They are applied only while the keyword is
		// non-empty, so a late reply after the box is cleared leaves the history view alone; the
		// progress dialog is dismissed in every attached case.
		if (!isAdded()) {
			return;
		}

		if (!TextUtils.isEmpty(quickSearchView.getKeyword())) {
			poiBeans.clear();
			locationMode = 1;
			locationType = 3;

			List<KDPoiItem> results = queryResult.getPois();

			if (results != null && !results.isEmpty()) {
				List<AccountFavoriateAddress> addresses = new ArrayList<AccountFavoriateAddress>();

				for (int i = 0, size = results.size(); i < size; ++i) {
					AccountFavoriateAddress address = convertPoiItem(results.get(i));
					if (address == null) {
						continue;
					}
					addresses.add(address);
					POIBean poiBean = new POIBean();

					poiBean.setName(address.getMainAddress());
					poiBean.setLat(address.getAddressLatBD());
					poiBean.setLng(address.getAddressLngBD());

					poiBeans.add(poiBean);
				}

				quickSearchView.changeRecommendLocation(addresses);
				quickSearchView.selectLocationType(2);
			} else {
				// An empty result switches to search mode only when the progress dialog is up,
				// meaning the search came from the done button, then clears the recommended list.
				if (isProgressDialogShowing()) {
					quickSearchView.changeToSearchMode();
				}

				quickSearchView
						.changeRecommendLocation((List<AccountFavoriateAddress>) null);
				quickSearchView.selectLocationType(2);
			}
		}

		dismissProgressDialog();
	}

	@Override
	public void onOrderPublishmentTransactionBegin(BaseOrderInfo orderInfo) {
		showProgressDialog(getActivityContext().getString(
				R.string.publishtoactivity_publishing_order));
		publishRecordOrderButton.setClickable(false);
	}

	@Override
	public void onOrderPublishmentTransactionEnd(BaseOrderInfo orderInfo,
			WaitTaxiResponse response, Uri pageUri, int msgType) {
		// The publish button is re-enabled one second after the transaction ends, not at once.
		// msgType 0 pops this fragment and opens the wait page with pageUri; each other listed
		// code shows its own dialog or toast, with 7006 also marking the user logged out, and any
		// other code shows the server message or a default text.
		dismissProgressDialog();
		publishRecordOrderButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				publishRecordOrderButton.setClickable(true);
			}
		}, 1000L);
		if (msgType == 0) {
			if (getActivityContext() != null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("un_locate_from_next", true);
				bundle.putBoolean("from_taxi_roustinto", true);
				bundle.putBoolean("key_un_refresh_voucher", true);
				publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
				
				publishListener.getPublishFragmentsManager().showWaitForOrderAcceptedWithUri(pageUri, false, false);
			}
		} else if (msgType == 2006) {
			getAlertDialogUtils().showDialog(
					getActivityContext(),
					getActivityContext().getString(
							R.string.chatwaitactivity_back), response.getMsg(),
					getString(android.R.string.ok), null);
		} else if (msgType == 3021) {
			showToast(getActivityContext().getString(
					R.string.sendorderhelper_appoint_info1));
		} else if (msgType == 3022) {
			showToast(getActivityContext().getString(
					R.string.sendorderhelper_appoint_info2));
		} else if (msgType == 7061) {
			showToast(getActivityContext().getString(
					R.string.sendorderhelper_appoint_info3));
		} else if (msgType == 7006) {
			getAlertDialogUtils().showDialog(getActivityContext(), "",
					response.getMsg(), getString(R.string.Ensure),
					null);
			App.getInstance().getLoginStateManager()
					.setLoggedIn(false);
		} else {
			if (response != null) {
				Utils.showToast(getActivityContext(),
						response.getMsg(),
						R.string.sendorderhelper_appoint_info4);
			} else {
				showToast(getActivityContext().getString(
						R.string.sendorderhelper_appoint_info4));
			}
		}
	}

	@Override
	public void onLocationCollected(int position, ImageView collectPoint,
			AccountFavoriateAddress address) {
		UserSession userSession = App.getInstance().getUserSession();

		if (userSession != null && address != null) {
			String userId = userSession.getUserId();
			AccountFavoriateAddressManager.getInstance().updateFavoriateAddressForPin(App.getInstance(), userId,
					address);

			if (address.getWeight() == 1) {
				KDUTManager.trackEvent("TBg");
			} else {
				KDUTManager.trackEvent("TBh");
			}
		}
	}

	@Override
	public void onSearchEmptyViewClicked() {
		KDUTManager.trackEvent("TBf");
		searchInputLocation();
	}

	@Override
	public void onRecordButtonTouch() {
		KDUTManager.trackEvent("TBi");

		GardeviaUploader.sendEvent("TBc");
		recordTooShortView.setVisibility(View.GONE);
		recordAnimationPanel.setVisibility(View.VISIBLE);
		recordView.startAnimation(MAX_RECORD_LENGTH / 1000);
		speechRecordPanel.setBackgroundColor(Color.parseColor("#CCE6E6E6"));
		speechStateText
				.setText(R.string.order_destination_finish_record_hint);
	}

	@Override
	public void onGestureSlidingUp() {
	}

	@Override
	public void onGestureSlidindDown() {
	}

	@Override
	public void onSendComfirm(ContentValues contentValues) {
		recordView.stopAnimation();

		soundPath = contentValues.getAsString("content");
		speechBar.setVisibility(View.GONE);
		speechRecordPanel.setVisibility(View.GONE);
		voicePlayButton.setVisibility(View.VISIBLE);
		voicePauseButton.setVisibility(View.GONE);
		
		publishRecordOrder.setVisibility(View.VISIBLE);
		publishRecordPanel.setVisibility(View.VISIBLE);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voicePanel.getLayoutParams();
		params.width = ViewUtils.dipToPx(getActivityContext(), 180.0F);
		params.height = ViewUtils.dipToPx(getActivityContext(), 180.0F);
		params.setMargins((layoutWidth - params.width) / 2, (availableHeight - params.height) / 2, (layoutWidth - params.width) / 2, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		voicePanel.setLayoutParams(params);
	}

	@Override
	public void onSendCancel() {
	}

	@Override
	public void doStopPlayVoice() {
		
	}

	@Override
	public void onRecordTooShort() {
		voiceInputView.setEnabled(false);
		recordView.stopAnimation();
		recordAnimationPanel.setVisibility(View.GONE);
		recordTooShortView.setVisibility(View.VISIBLE);
		speechStateText.setText(R.string.order_destination_record_hint);
		speechRecordPanel.setClickable(true);
		recordTooShortView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					recordTooShortView.setVisibility(View.GONE);
					speechRecordPanel.setClickable(false);
					speechRecordPanel.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
					voiceInputView.setEnabled(true);
				}
			}
		}, 1000L);
	}

	@Override
	public boolean onKeyBackPress() {
		if (!super.onKeyBackPress()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_taxi_roustinto", true);
			publishListener.getPublishFragmentsManager().popFragmentWithBundle(bundle);
		}
		return true;
	}

	/**
	 * Receives the chosen destination and its source type; for typed text the type is UNDEFINED
	 * and the address may be null.
	 */
	public interface OnTaxiDestinationSelectedListener {

		void onTaxiDestinationSelected(KDPoiType type,
				AccountFavoriateAddress address);
	}

	/**
	 * Handles two actions: the protect action re-stamps the publish button tag, and the history
	 * action reloads the history list.
	 */
	BroadcastReceiver actionReceiver = new BaseBroadcastReceiver() {

		@Override
		public void onValidReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("button_protect".equals(action)) {
				refreshPublishButtonTag();
			} else if (LOADING_HISTORY_ACTION.equalsIgnoreCase(action)) {
				loadHistoryList();
			}
		}

	};

	/**
	 * Stores the current uptime as a tag on the publish button under the R.string.about_us key; it
	 * does nothing until setupVoiceInput has bound the button, which only happens for timely
	 * orders.
	 */
	public void refreshPublishButtonTag() {
		if (publishRecordOrderButton != null) {
			publishRecordOrderButton.setTag(R.string.about_us,
					SystemClock.uptimeMillis());
		}
	}

	/**
	 * Registered from onViewCreated and unregistered in onDestroy.
	 */
	public void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("button_protect");
		intentFilter.addAction(LOADING_HISTORY_ACTION);
		BroadcastUtil
				.registerReceiver(getActivityContext(), actionReceiver, intentFilter);
	}

	public void unregisterActionReceiver() {
		getActivityContext().unregisterReceiver(actionReceiver);
	}

	@Override
	public void onDestroy() {
		unregisterActionReceiver();
		super.onDestroy();
	}

	/**
	 * Builds an address from typed text with zero coordinates, type 2, weight 0 and the suffixed
	 * city; it returns null when the text is empty or there is no session.
	 */
	private AccountFavoriateAddress buildTypedAddress(String departure) {// 生成输入地
		AccountFavoriateAddress address = null;
		UserSession userSession = App.getInstance().getUserSession();

		if (!TextUtils.isEmpty(departure) && userSession != null) {
			address = new AccountFavoriateAddress();
			address.setMainAddress(departure);
			address.setViceAddress("");
			address.setAddressLatBD(0d);
			address.setAddressLngBD(0d);
			address.setAddressType(2);
			address.setWeight(0);
			address.setCityName(getCityWithSuffix());
			address.setUserId(userSession.getUserId());
			address.setLastAccessTimeStamp(TimeUtils.currentServerTime());
		}

		return address;
	}

}
