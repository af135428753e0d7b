/*
 * Shows a cancelled drive order with its fee, pay type, driver and a map preview. onCreate reads
 * the order id and the return-to-home flag, and onCreateView drops the other stacked fragments.
 * The first onStart requests the order detail, tagged with TAG. The matching OrderUpdateEvent then
 * drives bindOrder, which derives the cancel type and fee, fills the fee row and schedules the map
 * preview for after layout. A DriverBriefInfoEvent fills the driver view. Leaving, by the back
 * handler or the left title button, returns to the home page or navigates back, depending on that
 * flag.
 */
package com.mivalio.ui.drive.fragments.payment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.FragmentStackManager;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.DriveFeeDetailFragment;
import com.mivalio.ui.drive.widgets.DriveOutsetDestPreviewFragment;
import com.mivalio.ui.drive.widgets.SimpleDriverInfoView;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

/**
 * 订单取消页面，展示提示语、金额和支付方式。
 */
public class DriveOrderCancelFragment extends KDBasePublishFragment implements View.OnClickListener {

	/**
	 * TAG is also the action key of the order-detail query, and only OrderUpdateEvents carrying
	 * this action are bound.
	 */
	private static final String TAG = "DriveOrderCancelFragment";

	/**
	 * Read from "extra_order_id" and left at 0 when absent. It feeds both the detail query and the
	 * complaint URL.
	 */
	private long mOrderId;

	/**
	 * When true, leaving opens HomePageFragment instead of navigating back. When false, the left
	 * title button has its text cleared.
	 */
	private boolean mReturnToHomePage;

	private SimpleDriverInfoView mDriverInfoView;

	private RelativeLayout mRootLayout;

	private RelativeLayout mPayCashFeeLayout;
	private ImageView mFeeDetailImage;

	private TextView mLeftButton, mRightButton;

	private TextView mPayFeeText;

	private TextView mPayFeeDescribe;

	private ImageView mPayTypeImage;

	/**
	 * Only set for cancel types 2 and 3, so it stays 0 when the order's cancelType is 1 or its pay
	 * type is unmatched.
	 */
	private double mPayFee;

	/**
	 * 1 when the order's cancelType is 1, 2 for payType 1, 3 for payType 2. The default 0 is not 1
	 * or 2, so setFee treats it like 3.
	 */
	private int mCancelType;

	private Order mOrder;

	/**
	 * Ensures the detail query runs on the first onStart only, not on every return to the
	 * foreground.
	 */
	private boolean mNeedLoadOrder = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PLog.logDebug(TAG, "onCreate");
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("extra_order_id")) {
				mOrderId = bundle.getLong("extra_order_id", 0);
				PLog.logDebug(TAG, "mOrderId:" + mOrderId);
			}
			if (bundle.containsKey("extra_return_homepage")) {
				mReturnToHomePage = bundle.getBoolean("extra_return_homepage");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PLog.logDebug(TAG, "onCreateView");
		mRootLayout = (RelativeLayout) inflater.inflate(R.layout.drive_order_cancel_fragment, container, false);

		FragmentStackManager stackManager = getFragmentStackManager();
		if (stackManager != null) {
			// Finishes every stacked fragment whose class name differs from this one. Other
			// instances of this same class are kept.
			for (int i = 0; i < stackManager.getFragmentStackSize(); i++) {
				KDBasePublishFragment baseFragment = stackManager.getFragmentAt(i);
				if (baseFragment != null) {
					if (!baseFragment.getClass().getName().equals(this.getClass().getName())) {
						baseFragment.finishFragment();
					}
				}
			}
		}
		return mRootLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		PLog.logDebug(TAG, "onStart");
		// Cleared before querying, so a later onStart does not request the order again.
		if (mNeedLoadOrder) {
			mNeedLoadOrder = false;
			OrderInfoManager.getInstance().queryOrderDetail(TAG, mOrderId);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PLog.logDebug(TAG, "onViewCreated");
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		PLog.logDebug(TAG, "onResume");
	}

	/**
	 * Must run after onCreateView, because every lookup goes through mRootLayout.
	 */
	private void initViews() {
		RelativeLayout titleLayout = (RelativeLayout) mRootLayout.findViewById(R.id.driver_cancel_title_bar);
		mLeftButton = (TextView) titleLayout.findViewById(R.id.titlebarLeftButton);

		// The button still gets this fragment as its click listener, so it stays tappable with no
		// text.
		if (!mReturnToHomePage) {
			mLeftButton.setText(null);
		}

		mLeftButton.setOnClickListener(this);
		TextView titleTextView = (TextView) titleLayout.findViewById(R.id.titlebarTV);
		titleTextView.setText(R.string.drive_tr_orderstate_cancel);
		mRightButton = (TextView) (TextView) titleLayout.findViewById(R.id.titlebarRightTV);

		mRightButton.setText(R.string.drive_remark_complain);
		mRightButton.setTextColor(getResources().getColor(R.color.black_text));
		mRightButton.setOnClickListener(this);

		mDriverInfoView = (SimpleDriverInfoView) mRootLayout.findViewById(R.id.cancel_driver_info_view);
		mDriverInfoView.setPortraitMargin(getActivity(),
				DriveUtils.dpToPx(getActivity(), getResources().getDimension(R.dimen.driver_port_marginRight)), 0, 0, 0);
		// The driver view is handed this fragment as well as the margin settings.
		mDriverInfoView.setFragment(DriveOrderCancelFragment.this);

		mPayCashFeeLayout = (RelativeLayout) mRootLayout.findViewById(R.id.pay_cash_fee_info);
		// Tapping the fee row opens the fee detail, but only once an order has been bound.
		mPayCashFeeLayout.setOnClickListener(this);
		mPayFeeText = (TextView) mRootLayout.findViewById(R.id.pay_fee_tv);
		mPayFeeDescribe = (TextView) mRootLayout.findViewById(R.id.pay_fee_describe);
		mFeeDetailImage = (ImageView) mRootLayout.findViewById(R.id.order_fee_detail);
		mPayTypeImage = (ImageView) mRootLayout.findViewById(R.id.pay_type_img);
	}

	/**
	 * Waits for a layout pass so the holder's position and size are known. The listener removes
	 * itself so the preview is added once per call. Example: root height 1000, holder top 200,
	 * holder height 500, giving paddingTop 200 and paddingBottom 300.
	 */
	private void setupMapCenter(final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				FrameLayout bottomHolder = (FrameLayout) view.findViewById(R.id.cancel_map_center_holder);
				int paddingTop = bottomHolder.getTop();
				int paddingBottom = view.getHeight() - paddingTop - bottomHolder.getHeight();
				showDestPreview(paddingTop, paddingBottom);
			}

		});
	}

	/**
	 * Show the destination preview. If dest is avaliable, show departure and dest; otherwise, show departure.
	 */
	private void showDestPreview(int paddingTop, int paddingBottom) {
		// Nothing is shown until an order has arrived through OrderUpdateEvent.
		if (mOrder != null) {
			double departLatitude = mOrder.startLat;
			double departLongitude = mOrder.startLng;
			KDLatLng departLatLng = new KDLatLng(departLatitude, departLongitude);

			double dstLatitude = mOrder.endLat;
			double dstLongitude = mOrder.endLng;
			KDLatLng dstLatLng = null;
			// A destination is used only when both coordinates are above 0. Zero or negative
			// values count as no destination, and only the departure is previewed.
			if (dstLatitude > 0 && dstLongitude > 0) {
				dstLatLng = new KDLatLng(dstLatitude, dstLongitude);
			}

			DriveOutsetDestPreviewFragment previewFragment = new DriveOutsetDestPreviewFragment(paddingTop, paddingBottom, departLatLng, dstLatLng);
			// commitAllowingStateLoss lets the transaction proceed even if the host state was
			// already saved, with the added fragment then possibly lost on restore.
			getChildFragmentManager().beginTransaction().add(R.id.cancel_map_center_holder, previewFragment).commitAllowingStateLoss();
		}

	}

	/**
	 * Called from the OrderUpdateEvent handler. A null order changes nothing.
	 */
	private void bindOrder(Order order) {
		if (order != null) {

			PLog.logDebug(TAG, "initData");

			// A cancelType of 1 takes precedence: no fee is taken from the order. Otherwise
			// payType 1 or 2 copies totalFee and picks type 2 or 3. Any other payType leaves the
			// fee and type as they were.
			if (order.cancelType == 1) {
				mCancelType = 1;
			} else {
				if (order.payType == 1) {
					mPayFee = order.totalFee;
					mCancelType = 2;
				} else if (order.payType == 2) {
					mPayFee = order.totalFee;
					mCancelType = 3;
				}
			}

			PLog.logDebug(TAG, "payFee:" + mPayFee + " mCancelType:" + mCancelType);
			order.getDriverBrief();

			// The fee row is filled immediately, while the map preview waits for the next layout
			// pass.
			setupMapCenter(mRootLayout);
			setFee(String.valueOf(mPayFee));
		}
	}

	/**
	 * Null drivers are ignored, as is an event that arrives before initViews has set the view.
	 */
	private void bindDriver(Driver driver) {

		if (mDriverInfoView != null) {
			if (driver != null) {
				mDriverInfoView.setDriver(driver);
			}
		}
	}

	/**
	 * Type 1 hides the amount and the detail arrow. Types 2 and 3 share the enlarged-amount text
	 * and differ in description and pay icon.
	 */
	private void setFee(String payFee) {
		String fee = FeeUtils.normalizeFee(payFee);

		mPayCashFeeLayout.setVisibility(View.VISIBLE);
		if (mCancelType == 1) {
			mPayFeeText.setVisibility(View.GONE);
			mPayFeeDescribe.setText(R.string.drive_cancel_pay);
			mFeeDetailImage.setVisibility(View.GONE);
		} else {
			if (mCancelType == 2) {
				String cish = getString(R.string.drive_pay_cash_wait_fee, fee);
				SpannableStringBuilder text = new SpannableStringBuilder();
				SpannableString s = new SpannableString(cish);
				// Enlarges characters 4 to 4 plus the fee length to 32sp. This assumes the
				// formatted string places the fee at index 4. Example: fee "12.5" enlarges
				// characters 4 to 8.
				s.setSpan(new AbsoluteSizeSpan(DriveUtils.spToPx(getActivity(), 32)), 4, 4 + fee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.append(s);
				mPayFeeText.setText(text);
				String payMoney = getString(R.string.drive_pay_money, fee);
				mPayFeeDescribe.setText(payMoney);
				mFeeDetailImage.setVisibility(View.VISIBLE);
				mPayTypeImage.setBackground(getActivity().getResources().getDrawable(R.drawable.s_money_icon));
			} else {
				String cish = getString(R.string.drive_pay_cash_wait_fee, fee);
				SpannableStringBuilder text = new SpannableStringBuilder();
				SpannableString s = new SpannableString(cish);
				s.setSpan(new AbsoluteSizeSpan(DriveUtils.spToPx(getActivity(), 32)), 4, 4 + fee.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.append(s);
				mPayFeeText.setText(text);
				// Unlike type 2, the description here is a fixed string without the amount.
				mPayFeeDescribe.setText(R.string.drive_pay_cash);
				mFeeDetailImage.setVisibility(View.VISIBLE);
				mPayTypeImage.setBackground(getActivity().getResources().getDrawable(R.drawable.pay_icon_select));
			}
		}
	}

	/**
	 * Events for other actions, or with an empty action, are ignored. event.order must be non-null
	 * here, because toString is called on it before bindOrder's null check.
	 */
	public void onEventMainThread(OrderUpdateEvent event) {
		PLog.logDebug(TAG, "OrderUpdateEvent");
		if (!TextUtils.isEmpty(event.action)) {
			if (TAG.equals(event.action)) {
				mOrder = event.order;
				PLog.logDebug(TAG, mOrder.toString());
				bindOrder(mOrder);
			}
		}
	}

	/**
	 * Accepts any DriverBriefInfoEvent, without checking it against this order.
	 */
	public void onEventMainThread(DriverBriefInfoEvent event) {
		PLog.logDebug(TAG, "DriverBriefInfoEvent");
		Driver driver = event.driver;
		bindDriver(driver);
	}

	/**
	 * Follows the same route as the left title button and always returns true, so the back press
	 * is consumed here.
	 */
	@Override
	public boolean shouldBlockClick() {
		if (mReturnToHomePage) {
			FragmentIntent fragIntent = new FragmentIntent(HomePageFragment.class);
			fragIntent.addFlag(50331648);
			startFragment(fragIntent);
		} else {
			navigateBack();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (mLeftButton == v) {
			if (mReturnToHomePage) {
				FragmentIntent fragIntent = new FragmentIntent(HomePageFragment.class);
				fragIntent.addFlag(50331648);
				startFragment(fragIntent);
			} else {
				navigateBack();
			}
		} else if (mRightButton == v) {
			// Debounces complaint taps to one per 1000 ms.
			if (ViewUtils.isClickAllowed(v, 1000L)) {
				String h5URLPrefix = H5URLCreator.getDriveComplaintURL();

				long pid = 0;
				String token = "";
				KDPreferenceDrive drivePreferenceManager = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDrive();
				KDPreferenceDrive.DdUser userInfo = drivePreferenceManager.getUserInfo();
				// Without a valid stored user, the URL carries an empty token and pid 0.
				if (userInfo != null && userInfo.isValid()) {
					token = userInfo.getToken();
					pid = userInfo.getPid();
				}
				// Example: prefix "?token=abc&pid=7&oid=123". The order id comes from the
				// arguments, not from the loaded order.
				String url = h5URLPrefix + "?" + "token=" + token + "&pid=" + pid + "&oid=" + mOrderId;
				startFragment(SimpleWebViewFragment.openUrl(url));
				KDUTManager.sendEvent("dnb");
			}

		} else if (mPayCashFeeLayout == v) {
			// Opens the fee detail with the loaded order's own id, so taps before the order
			// arrives do nothing.
			if (mOrder != null) {
				KDUTManager.sendEvent("dnh");
				FragmentIntent fragIntent = new FragmentIntent(DriveFeeDetailFragment.class);
				Bundle data = new Bundle();
				data.putLong("extra_order_id", mOrder.orderId);
				fragIntent.setExtra(data);
				startFragment(fragIntent);
			}
		}
	}

}
