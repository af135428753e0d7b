/*
 * Shows the fee breakdown of one special-car order and sends the passenger on to payment, coupon,
 * dispute or invoice screens. onViewCreated wires the views and then calls fetchFeeDetails, which
 * asks SpecialCarOrderFeeDetailsManager for the fee under TAG. The answer comes back as a
 * SpecialCarOrderFeeDetailsEvent; its handler stores order and feeResponse, resolves the selected
 * voucher, and rebuilds the list through showFeeList and addBaseFeeItems. Payment-done and
 * fee-changed events, the reload layout and the coupon dialog callbacks all repeat that same
 * fetch. The invoice button first queries user info, and the result event hands the stored invoice
 * balance to checkInvoiceEligibility, which picks the invoice screen.
 */
package com.mivalio.ui.special.fragments.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.special.managers.SpecialCarOrderFeeDetailsManager;
import com.mivalio.biz.special.managers.SpecialCarUserInfoUpdateManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarFeeChangedEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderFeeDetailsEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderPaymentDoneEvent;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.PhoneCallUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceTripApplyFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceTripListFragment;
import com.mivalio.ui.special.fragments.cupon.SpecialCarOrderCuponSelectionFragment;
import com.mivalio.ui.special.fragments.evaluation.SpecialCarDisagreementFragment;
import com.mivalio.ui.special.widgets.LinearVerticalView;
import com.mivalio.ui.special.widgets.SpecialCarOrderTopLevelAdapter;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 专车订单费用详情页
 */
public class SpecialCarOrderFeeDetailsFragment extends KDBasePublishFragment implements SpecialCarOrderTopLevelAdapter.OnSpecialCarOrderFeeItemClickListener {

	/**
	 * Sent with each fee request and compared with the event tag, so fee responses meant for other
	 * screens are ignored here.
	 */
	private static final String TAG = SpecialCarOrderFeeDetailsFragment.class.getSimpleName();
	/**
	 * orderId and userId come from the "order_id" and "user_id" arguments; fetchFeeDetails sends
	 * nothing while either one is null or empty.
	 */
	private String orderId;
	private String userId;
	/**
	 * Action of the opening FragmentIntent; the ORDER_PAYMENT action changes the back button's
	 * label and where it goes.
	 */
	private String action;

	private LinearVerticalView feeListView;

	private LinearLayout creditCardLayout;

	private TextView actualFeeView;
	private TextView creditCardHint;

	/**
	 * Last fee response from a successful event. It can be null even after success, so the invoice
	 * button and onItemClick check it before use.
	 */
	private OrderFeeResponse feeResponse;
	/**
	 * Voucher whose vid matches the response's cuponId. It is cleared on each successful response
	 * for an order not in state 8 and read by addBaseFeeItems to fill the coupon row.
	 */
	private TaxiVoucherListResponse.Voucher selectedVoucher;
	/**
	 * Order info from the last successful event. refreshFeeItems, onItemClick and
	 * checkInvoiceEligibility read it without a null check, so they expect a loaded response
	 * first.
	 */
	private SpecialCarOrder order;

	/**
	 * reloadLayout and contentView are always switched in opposite directions: reload is shown on
	 * failure, content on success.
	 */
	private LinearLayout reloadLayout;
	private View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; a missing key leaves the field null, which fetchFeeDetails
		// treats like an empty id.
		Bundle arg = getArguments();
		if (arg != null) {
			if (arg.containsKey("order_id")) {
				orderId = arg.getString("order_id");
			}
			if (arg.containsKey("user_id")) {
				userId = arg.getString("user_id");
			}
		}
		// Read once here; initBackButton compares it when the view is built.
		FragmentIntent intent = getFragmentIntent();
		if (intent != null) {
			action = intent.getAction();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.special_car_order_fee_details_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The init calls assign feeListView, creditCardLayout, reloadLayout and contentView before
		// the fetch, because the response handler writes to all of them.
		initBackButton(view);
		contentView = findViewInRoot(R.id.fee_content);
		initInvoiceButton(view);
		initListView(view);
		initPaymentViews(view);
		fetchFeeDetails();
	}

	private void fetchFeeDetails() {
		// Both ids are needed. Without them no request is made and no progress dialog appears, so
		// nothing is left waiting to be dismissed.
		if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(userId)) {
			SpecialCarOrderFeeDetailsManager manager = new SpecialCarOrderFeeDetailsManager(orderId, userId);
			manager.fetchOrderFee(TAG);
			// The fee event handler dismisses this dialog once it gets a response tagged with TAG,
			// whether it succeeded or failed.
			showProgressDialog(getString(R.string.special_car_fee_details_loading));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventManager.getDefault().register(new HttpCancelEvent(TAG));
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		super.onResult(requestCode, resultCode, data);
		// 1：疑义页返回
		if (1 == requestCode && resultCode == Activity.RESULT_OK) {
			refreshFeeItems();
		}
	}

	/**
	 * Updates the first row's doubt flags from the stored order without a new request. It sets the
	 * same adapter again to redraw the list, then expands the rows on a later pass through the
	 * view's message queue.
	 */
	private void refreshFeeItems() {
		final SpecialCarOrderTopLevelAdapter adapter = (SpecialCarOrderTopLevelAdapter) feeListView.getLinearVerticalAdapter();
		List<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> items = adapter.getFeeItems();
		if (items != null && !items.isEmpty()) {
			SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem item = items.get(0);
			// Same rules as addBaseFeeItems: state 7 marks the doubt as already submitted, and
			// every state except 8 shows the doubt control.
			item.doubtSubmitted = order.getOrderState() == 7;
			item.showDoubt = order.getOrderState() != 8;
			feeListView.setAdapter(adapter);
			feeListView.post(new Runnable() {
				@Override
				public void run() {
					adapter.expandFeeItem();
				}
			});

		}
	}

	private void initBackButton(View view) {

		final TextView backView = (TextView) view.findViewById(R.id.back_view);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In payment mode the home page is opened with flag 16777216 before this page
				// closes; in any other mode the button only navigates back.
				if ("com.selnoren.taxi.passenger.action.ORDER_PAYMENT".equals(action)) {
					FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
					intent.addFlag(16777216);
					startFragment(intent);
					navigateBack();
				} else {
					navigateBack();
				}
			}
		});
		// Only payment mode shows a label; in other modes the text is cleared.
		if ("com.selnoren.taxi.passenger.action.ORDER_PAYMENT".equals(action)) {
			backView.setText(R.string.special_car_payment_back);
		} else {
			backView.setText(null);
		}
	}

	private void initInvoiceButton(View view) {
		TextView invoiceButton = (TextView) view.findViewById(R.id.invoice);
		// The session comes from the bridge registry. For passengers where isHongkongPassenger is
		// true, the invoice button is hidden and gets no listener.
		UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		if(userSession.isHongkongPassenger()){
			invoiceButton.setVisibility(View.GONE);
		}else{
			invoiceButton.setVisibility(View.VISIBLE);
			invoiceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing until a fee response is loaded, because the eligibility
					// check later reads feeResponse and order. A KDUTManager event is sent, then
					// the user-info query starts.
					if(feeResponse != null){
						KDUTManager.sendEvent("BIk");
						updateInvoiceUserInfo();
					}
				}
			});
		}
	}

	private void initListView(View view) {
		feeListView = (LinearVerticalView) view.findViewById(R.id.specialcar_order_fee_listview);
		reloadLayout = (LinearLayout) view.findViewById(R.id.reload_layout);
		// This layout is visible only after a failed response; tapping it repeats the same fetch.
		reloadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchFeeDetails();
			}
		});
	}

	/**
	 * Shows only the last four characters of the card number, e.g. "1234567890" becomes "7890". A
	 * number of four characters or fewer is shown whole, and a null number leaves the text
	 * unchanged.
	 */
	private void updateCardNumber() {
		TextView tvBindedCarNum = (TextView) this.creditCardLayout.findViewById(R.id.binded_creditcard_num);
		String cardNum = feeResponse.getCardNumber();
		if (cardNum != null && cardNum.length() > 4) {
			cardNum = cardNum.substring(cardNum.length() - 4);
		}

		if (null != cardNum) {
			tvBindedCarNum.setText(String.format(getString(R.string.specialcar_order_credit_card_num_v3_4), cardNum));
		}
	}

	/**
	 * Both payment areas start hidden; the fee response handler decides whether to show them.
	 */
	private void initPaymentViews(View view) {

		//	initial SpecialCarBindedLayout
		creditCardLayout = (LinearLayout) view.findViewById(R.id.specialcar_binded_layout);
		actualFeeView = (TextView) creditCardLayout.findViewById(R.id.actual_fee);
		creditCardLayout.setVisibility(View.GONE);

		//	initial creditCardHintLayout
		creditCardHint = (TextView) view.findViewById(R.id.credit_card_hint_layout);
		creditCardHint.setVisibility(View.GONE);
	}

	/**
	 * A finished payment changes the fees, so the details are requested again.
	 */
	public void onEventMainThread(SpecialCarOrderPaymentDoneEvent event) {
		this.fetchFeeDetails();
	}

	/**
	 * Same re-fetch as after a payment, for fee changes posted from elsewhere.
	 */
	public void onEventMainThread(SpecialCarFeeChangedEvent event) {
		this.fetchFeeDetails();
	}

	public void onEventMainThread(SpecialCarOrderFeeDetailsEvent event) {
		// Handles only responses tagged with this screen's TAG; responses with other tags leave
		// the progress dialog open.
		if (event.getTag() != null && event.getTag().equals(TAG)) {
			dismissProgressDialog();
			if (event.isSuccess()) {
				order = event.getOrderInfo();
				OrderFeeResponse orderFeeResponse = event.getOrderFeeDetails();
				this.feeResponse = orderFeeResponse;
				if (orderFeeResponse != null) {

					// The voucher must be resolved before showFeeList, because addBaseFeeItems
					// reads selectedVoucher. The first non-null voucher whose vid equals cuponId
					// wins; no match leaves it null. For state 8 the previous value is kept.
					if (order.getOrderState() != 8) {
						selectedVoucher = null;
						String cuponId = orderFeeResponse.getCuponId();
						if (!TextUtils.isEmpty(cuponId)) {
							TaxiVoucherListResponse.Voucher[] vouchers = orderFeeResponse.getVouchers();
							if (vouchers != null && vouchers.length > 0) {
								for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
									if (voucher != null && cuponId.equals(voucher.getVid())) {
										selectedVoucher = voucher;
										break;
									}
								}
							}
						}
					}
					showFeeList(orderFeeResponse, order);
				}

				// The card area appears only when the order is not in state 8 and the stored card
				// status is 1; it then shows the formatted actual fee.
				KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
				KDPreferenceSpecialCar specialCarPrefrence = preferenceManager.getKDPereferenceSpecialCar();
				if(order.getOrderState() != 8){
					if (specialCarPrefrence.getCreditCardStatus() == 1) {// 已绑卡
						creditCardLayout.setVisibility(View.VISIBLE);
						creditCardHint.setVisibility(View.VISIBLE);
						actualFeeView.setText(CommonFormater.formatDouble(orderFeeResponse.getActualFee()));

					} else {
						creditCardHint.setVisibility(View.GONE);
						creditCardLayout.setVisibility(View.GONE);
					}
				}else{
					creditCardLayout.setVisibility(View.GONE);
					creditCardHint.setVisibility(View.GONE);
				}

				reloadLayout.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);

				// updateCardNumber reads the feeResponse field, so it runs only when the response
				// body was present.
				if (orderFeeResponse != null) {
					updateCardNumber();
				}
			} else {
				reloadLayout.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Result of the query started by updateInvoiceUserInfo. It is not filtered by tag, so any such
	 * result dismisses the progress dialog. Null or failed results stop here.
	 */
	public void onEventMainThread(SpecialCarUserInfoUpdateManager.SpecialCarUserInfoQueryResult event) {
		dismissProgressDialog();
		if (event == null || event.success == false) {
			return;
		}

		KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		KDPreferenceSpecialCar specialCarPrefrence = preferenceManager.getKDPereferenceSpecialCar();
		// The invoice balance is read from the special-car preferences, not from the event, and
		// decides between the two invoice screens.
		double balance = specialCarPrefrence.getInvoiceBalance();

		checkInvoiceEligibility(balance);
	}


	/**
	 * State 8 picks the settled layouts; every other state gets the in-progress layout with the
	 * need-to-pay highlight.
	 */
	private void showFeeList(OrderFeeResponse feeResponse, SpecialCarOrder order) {
		if (order.getOrderState() == 8) {
			showSettledFees(feeResponse, order);
		} else {
			showInProgressFees(feeResponse, order);
		}
	}

	/**
	 * In-progress view: only the base rows (total, coupon, optional need-to-pay) are built, with
	 * the need-to-pay amount highlighted. Rows expand 100 ms after the adapter is set.
	 */
	private void showInProgressFees(OrderFeeResponse feeResponse, SpecialCarOrder order) {

		ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> topLevelItems = new ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem>(3);
		addBaseFeeItems(feeResponse, topLevelItems, true, false, false, order);
		final SpecialCarOrderTopLevelAdapter adapter = new SpecialCarOrderTopLevelAdapter(getAttachedActivity(), topLevelItems);
		feeListView.setAdapter(adapter);
		adapter.setSpecialcarOrderFeeItemClickListener(this);
		feeListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.expandFeeItem();
			}
		}, 100);
	}

	/**
	 * Picks the layout by comparing paid and actual fee, e.g. paid 50 against actual 50 gives the
	 * fully paid layout, while paid 30 against actual 50 gives the partially paid one with an
	 * extra amount-to-pay row.
	 */
	private void showSettledFees(OrderFeeResponse feeResponse, SpecialCarOrder order) {

		double actualFee = feeResponse.getActualFee();
		double paidFee = feeResponse.getPaiedFee();

		if (paidFee >= actualFee) {
			showFullyPaidFees(feeResponse, order);
		} else {
			showPartiallyPaidFees(feeResponse, order);
		}
	}

	/**
	 * Row order built from base [total, coupon]: paid is appended, added fee goes in at index 1,
	 * and reduced fee at 2 or 1. With all present: [total, added, reduced, coupon, paid, refund,
	 * to-pay]. With no added fee: [total, reduced, coupon, paid, ...].
	 */
	private void showPartiallyPaidFees(OrderFeeResponse feeResponse, SpecialCarOrder order) {

		ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> topLevelItems = new ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem>();
		// In state 8 addBaseFeeItems adds no need-to-pay row, because showDoubt is false, so the
		// base list holds exactly total and coupon.
		addBaseFeeItems(feeResponse, topLevelItems, false, false, false, order);

		// The paid row appears only for a positive amount.
		if (feeResponse.getPaiedFee() > 0) {
			SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem paidFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
			paidFeeItem.title = getString(R.string.specialcar_order_paid_fee);
			paidFeeItem.amount = formatFee(String.valueOf(CommonFormater.formatDouble(feeResponse.getPaiedFee())));
			paidFeeItem.amountColor = getResources().getColor(R.color.black_text);
			topLevelItems.add(paidFeeItem);
		}

		// The added fee is boxed; null or zero and below adds no row.
		if (feeResponse.getAddedCarFee() != null) {
			double addedFee = feeResponse.getAddedCarFee();
			if (addedFee > 0) {
				SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem addedFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
				addedFeeItem.title = getString(R.string.specialcar_order_addtional_fee_title);
				addedFeeItem.amount = formatFee(String.valueOf(CommonFormater.formatDouble(addedFee)));
				addedFeeItem.amountColor = getResources().getColor(R.color.black_text);
				addedFeeItem.showHelp = true;
				topLevelItems.add(1, addedFeeItem);
			}
		}

		if (feeResponse.getReducedCarFee() != null) {
			double reducedFee = feeResponse.getReducedCarFee();
			// Any non-zero reduction is shown, and a negative value is shown by its absolute
			// value, e.g. -5 is displayed as 5 through formatFee.
			if (reducedFee != 0) {
				SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem reducedFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
				reducedFeeItem.title = getString(R.string.specialcar_order_reduced_fee_title);
				reducedFeeItem.amount = formatFee(String.valueOf(CommonFormater.formatDouble(Math.abs(reducedFee))));
				reducedFeeItem.amountColor = getResources().getColor(R.color.black_text);
				reducedFeeItem.showHelp = true;
				// The reduction sits right after the added-fee row when that row exists, and
				// otherwise right after the total.
				if (feeResponse.getAddedCarFee() != null && feeResponse.getAddedCarFee() > 0) {
					topLevelItems.add(2, reducedFeeItem);
				} else {
					topLevelItems.add(1, reducedFeeItem);
				}
			}
		}

		// The refund row is appended after the paid row, only for a positive refund.
		Double returned = feeResponse.getReturnedFee();
		if (returned != null && returned > 0) {
			SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem returnedFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
			returnedFeeItem.title = getString(R.string.specialcar_order_refund_fee_title);
			returnedFeeItem.amount = formatFee(CommonFormater.formatDouble(returned));
			returnedFeeItem.amountColor = getResources().getColor(R.color.black_text);
			topLevelItems.add(returnedFeeItem);

		}

		// The amount-to-pay row is always last. Tapping it opens the payment page with this order
		// id and the session user's pid, not the userId field, and marks it as coming from the fee
		// details page.
		SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem notPay = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
		notPay.title = getString(R.string.need_pay);
		notPay.amount = formatFee(String.valueOf(CommonFormater.formatDouble(feeResponse.getNotPayFee())));
		notPay.amountColor = getResources().getColor(R.color.black_text);
		notPay.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
				UserInfo userInfo = userSession.getUser();
				// With no order id, user or pid the tap does nothing.
				if (null == orderId || userInfo == null || userInfo.getPid() == null) {
					return;
				}
				FragmentIntent intent = new FragmentIntent(SpecialCarOrderPaymentFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_id", orderId);
				bundle.putString("user_id", userInfo.getPid());
				bundle.putBoolean("from_fee_detail_page", true);
				intent.setExtra(bundle);
				startFragment(intent);
			}
		};
		topLevelItems.add(notPay);

		// A new adapter replaces the old list, and the click listener is reattached because the
		// adapter is new.
		final SpecialCarOrderTopLevelAdapter adapter = new SpecialCarOrderTopLevelAdapter(getAttachedActivity(), topLevelItems);
		feeListView.setAdapter(adapter);
		adapter.setSpecialcarOrderFeeItemClickListener(this);
		feeListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.expandFeeItem();
			}
		}, 100);
	}

	/**
	 * Same row order as the partially paid layout but without the amount-to-pay row. The boxed
	 * added and reduced fees go through GreenUtil.unboxDouble instead of explicit null checks.
	 */
	private void showFullyPaidFees(OrderFeeResponse feeResponse, SpecialCarOrder order) {

		ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> topLevelItems = new ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem>();
		addBaseFeeItems(feeResponse, topLevelItems, false, false, false, order);

		if (feeResponse.getPaiedFee() > 0) {

			SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem paidFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
			paidFeeItem.title = getString(R.string.specialcar_order_paid_fee);
			paidFeeItem.amount = formatFee(String.valueOf(CommonFormater.formatDouble(feeResponse.getPaiedFee())));
			paidFeeItem.amountColor = getResources().getColor(R.color.black_text);
			topLevelItems.add(paidFeeItem);
		}

		double addedFee = GreenUtil.unboxDouble(feeResponse.getAddedCarFee());
		if (addedFee > 0) {
			SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem addedFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
			addedFeeItem.title = getString(R.string.specialcar_order_addtional_fee_title);
			addedFeeItem.amount = formatFee(String.valueOf(CommonFormater.formatDouble(addedFee)));
			addedFeeItem.showHelp = true;
			addedFeeItem.amountColor = getResources().getColor(R.color.black_text);
			topLevelItems.add(1, addedFeeItem);
		}

		// As in the partial layout, any non-zero reduction is shown as an absolute value and
		// placed at index 2 only when an added-fee row exists.
		double reducedFee = GreenUtil.unboxDouble(feeResponse.getReducedCarFee());
		if (reducedFee != 0) {
			SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem reducedFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
			reducedFeeItem.title = getString(R.string.specialcar_order_reduced_fee_title);
			reducedFeeItem.amount = formatFee(CommonFormater.formatDouble(Math.abs(reducedFee)));
			reducedFeeItem.amountColor = getResources().getColor(R.color.black_text);
			reducedFeeItem.showHelp = true;
			if (addedFee > 0) {
				topLevelItems.add(2, reducedFeeItem);
			} else {
				topLevelItems.add(1, reducedFeeItem);
			}
		}

		Double returned = feeResponse.getReturnedFee();
		if (returned != null && returned > 0) {
			SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem returnedFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
			returnedFeeItem.title = getString(R.string.specialcar_order_refund_fee_title);
			returnedFeeItem.amount = formatFee(CommonFormater.formatDouble(returned));
			returnedFeeItem.amountColor = getResources().getColor(R.color.black_text);
			topLevelItems.add(returnedFeeItem);
		}

		final SpecialCarOrderTopLevelAdapter adapter = new SpecialCarOrderTopLevelAdapter(getAttachedActivity(), topLevelItems);
		feeListView.setAdapter(adapter);
		adapter.setSpecialcarOrderFeeItemClickListener(this);
		feeListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.expandFeeItem();
			}
		}, 100);
	}

	/**
	 * Builds the total row, then the coupon row, then an optional need-to-pay row. Every caller
	 * here passes false for isNoCopon and isExpand, so the coupon row is always added and the
	 * total row never expands. isHighlight only changes the need-to-pay colour.
	 */
	private void addBaseFeeItems(OrderFeeResponse feeResponse, ArrayList<SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem> list, boolean isHighlight, boolean isNoCopon, boolean isExpand, SpecialCarOrder order) {

		SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem totalFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
		totalFeeItem.title = getString(R.string.specialcar_order_actual_fee_v3_4);
		totalFeeItem.amount = String.valueOf(CommonFormater.formatDouble(feeResponse.getTotoalFee()));
		totalFeeItem.amountColor = getResources().getColor(R.color.black_text);
		totalFeeItem.subtitle = "";
		totalFeeItem.hint = "";
		totalFeeItem.expandable = isExpand;// 可展开
		totalFeeItem.doubtSubmitted = order.getOrderState() == 7;//有疑义
		totalFeeItem.showDoubt =  order.getOrderState() != 8;

		// When isMinFee equals unusedFlagOne, the total fee becomes amountValue and the detail
		// list shows a single minimum-fee line instead of the parsed fee items.
		totalFeeItem.showMinFeeHint = feeResponse.getIsMinFee() == OrderFeeResponse.unusedFlagOne;
		totalFeeItem.amountValue = totalFeeItem.showMinFeeHint ? feeResponse.getTotoalFee().doubleValue() : 0.0;
		List<String> feedItems = feeResponse.getFeedItems();
		List<SpecialCarOrderTopLevelAdapter.KeyValuebean> details = buildFeeDetailItems(feedItems, totalFeeItem.showMinFeeHint, totalFeeItem.amountValue);
		totalFeeItem.details = details;

		// The duration is rounded up for display, e.g. 12.2 becomes 13 in the duration format.
		Double duration = feeResponse.getFeeTimeUsage();
		if (duration != null) {
			Integer ceilDuration = (int) (Math.ceil(duration));
			if (ceilDuration != null) {
				totalFeeItem.hint = String.format(getString(R.string.specialcar_order_review_duration_format_v_3_4), ceilDuration.intValue());
			}
		}

		// The distance is inserted as the raw double text, e.g. 3.5 becomes "3.5".
		Double distance = feeResponse.getFeeDistance();
		if (distance != null) {
			totalFeeItem.subtitle = String.format(getString(R.string.specialcar_order_review_distance_format_v_3_4), String.valueOf(distance));
		}

		list.add(totalFeeItem);

		SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem cuponFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
		cuponFeeItem.title = getString(R.string.specialcar_order_coupon_title);
		cuponFeeItem.amountColor = getResources().getColor(R.color.text_light_gray);

		// The settled branch reads the cuponFee field value of feeResponse. The handler assigns
		// that field before calling showFeeList, so it is the same response as the parameter.
		if (order.getOrderState() == 8) {//已结算
			Double cuponFee = this.feeResponse.getCuponFee();
			if (cuponFee != null) {
				if (cuponFee > 0) {
					cuponFeeItem.amount = formatFee(String.valueOf(CommonFormater.formatDouble(cuponFee)));
					cuponFeeItem.amountColor = getResources().getColor(R.color.text_black);
				} else {
					cuponFeeItem.amount = getString(R.string.special_car_cupon_none_after_payment);
				}
			} else {
				cuponFeeItem.amount = getString(R.string.special_car_cupon_none_after_payment);
			}
			cuponFeeItem = isNoCopon ? null : cuponFeeItem;
		} else {// 未结算
			// supportCoupon 0 means coupons are allowed. With no voucher selected, or one worth
			// zero or less, the row only says whether vouchers exist, and it is expandable only
			// when they do.
			if (feeResponse.getSupportCoupon() == 0) {
				if (selectedVoucher == null || selectedVoucher.getValue() <= 0) {
					TaxiVoucherListResponse.Voucher[] vouchers = this.feeResponse.getVouchers();
					if (vouchers != null && vouchers.length > 0) {//有可用优惠券
						cuponFeeItem.amount = getString(R.string.special_car_cupon_idle_before_payment);
						cuponFeeItem.expandable = true;
					} else {
						cuponFeeItem.amount = getString(R.string.special_car_cupon_empty);
						cuponFeeItem.expandable = false;
					}
					cuponFeeItem = isNoCopon ? null : cuponFeeItem;
				} else {//已选择优惠券
					cuponFeeItem.amount = formatFee(String.valueOf(CommonFormater.formatDouble(selectedVoucher.getValue())));
					cuponFeeItem.amountColor = getResources().getColor(R.color.text_black);
				}
			} else {//不支持优惠券
				// Coupons not supported: the row shows a fixed text.
				cuponFeeItem.amount = getString(R.string.special_car_coupon_unsupported);
				cuponFeeItem = isNoCopon ? null : cuponFeeItem;
			}
		}
		// The colour is set to black_text here for every coupon row that is added, after the
		// branch-specific colours above. The doubt control follows the same state-8 rule as the
		// total row.
		if (cuponFeeItem != null) {
			cuponFeeItem.amountColor = getResources().getColor(R.color.black_text);
			cuponFeeItem.showDoubt = order.getOrderState() != 8;
			list.add(cuponFeeItem);
		}

		KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		KDPreferenceSpecialCar specialCarPrefrence = preferenceManager.getKDPereferenceSpecialCar();
		// Card status 1 is the same value that shows the card layout in the response handler.
		int creditStatus = specialCarPrefrence.getCreditCardStatus();//记录绑卡信息

		// Need-to-pay appears only outside state 8, when the card status is not 1 and the actual
		// fee is positive. It is highlighted only for the in-progress layout.
		if (totalFeeItem.showDoubt) {
			if (creditStatus != 1 && feeResponse.getActualFee() > 0) {

				SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem needPayFeeItem = new SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem();
				needPayFeeItem.title = getString(R.string.specialcar_order_need_paid_v3_4);
				needPayFeeItem.amount = formatFee(String.valueOf(CommonFormater.formatDouble(feeResponse.getActualFee())));
				if (isHighlight) {
					needPayFeeItem.amountColor = getResources().getColor(R.color.specialcar_fee_value_light_color);
				} else {
					needPayFeeItem.amountColor = getResources().getColor(R.color.black_text);
				}
				list.add(needPayFeeItem);
			}
		}
	}

	/**
	 * Inserts an already formatted number into the currency format string.
	 */
	private String formatFee(String value) {
		return String.format(getString(R.string.special_car_fee_format), value);
	}

	/**
	 * Tapping the coupon row opens voucher selection when coupons are allowed and the order is not
	 * in state 8. In state 8 the tap does nothing; when coupons are not allowed, an alert explains
	 * it.
	 */
	@Override
	public void onItemClick(View v) {
		if (feeResponse != null) {
			if (0 == feeResponse.getSupportCoupon()) {//优惠券是否可用：0可用
				if (order.getOrderState() != 8) {
					// An empty id tells the dialog that no voucher is currently selected.
					String currentVoucherId = selectedVoucher != null ? selectedVoucher.getVid() : "";
					ArrayList<TaxiVoucherListResponse.Voucher> vouchers = new ArrayList<TaxiVoucherListResponse.Voucher>();
					TaxiVoucherListResponse.Voucher[] voucherArray = feeResponse.getVouchers();
					if (voucherArray != null && voucherArray.length > 0) {
						for (TaxiVoucherListResponse.Voucher voucher : voucherArray) {
							vouchers.add(voucher);
						}
					}
					SpecialCarOrderCuponSelectionFragment dialogFragment = SpecialCarOrderCuponSelectionFragment.newInstance(userId, order.getTotalFee(),
							currentVoucherId, orderId, vouchers);
					dialogFragment.show(getChildFragmentManager(), "VoucherDialogFragment");
					// Both outcomes re-fetch the fees, so the new choice comes back to this page
					// as the response's cuponId, not as the voucher passed in.
					dialogFragment.setOnSpecialCarCuponChangedListener(new SpecialCarOrderCuponSelectionFragment.OnSpecialCarCuponChangedListener() {
						@Override
						public void onCuponSelected(TaxiVoucherListResponse.Voucher voucher) {
							refreshFeeDetails();
						}

						@Override
						public void onNoCuponSelected() {
							refreshFeeDetails();
						}

						private void refreshFeeDetails() {
							((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPereferenceSpecialCar();
							SpecialCarOrderFeeDetailsFragment.this.fetchFeeDetails();
						}
					});
				}
			} else {
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
				builder.setTitleRes(R.string.special_car_payment_coupon_unsupported_alert_title);
				builder.setMessageRes(R.string.special_car_payment_coupon_unsupported_alert_msg);
				builder.setNegativeButtonRes(R.string.special_car_payment_coupon_unsupported_alert_button);
				builder.show();
			}

		}
	}

	/**
	 * Opens the dispute page with request code 1, which onResult expects when the page returns.
	 */
	@Override
	public void onDoubtClick(View v) {
		FragmentIntent intent = new FragmentIntent(SpecialCarDisagreementFragment.class);
		Bundle arg = new Bundle();
		arg.putString("order_id", orderId);
		arg.putString("user_id", userId);
		intent.setExtra(arg);
		startFragmentForRequest(intent, 1);
	}

	@Override
	public void onHelpClick(SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem itemView) {
		showAdditionalFeeHelpDialog();
	}

	/**
	 * Each entry is split at the first "#/#": the text before it becomes the key, and the text
	 * after it becomes the value. Anything up to and including a "¥" sign is dropped, and the yuan
	 * unit is added if missing, e.g. "Base#/#¥12.5" gives "Base" and "12.5" plus the unit.
	 */
	private List<SpecialCarOrderTopLevelAdapter.KeyValuebean> buildFeeDetailItems(List<String> feeItems, boolean showMinFee, double minFee) {
		ArrayList<SpecialCarOrderTopLevelAdapter.KeyValuebean> items = new ArrayList<SpecialCarOrderTopLevelAdapter.KeyValuebean>();
		if (showMinFee) {
			SpecialCarOrderTopLevelAdapter.KeyValuebean item = new SpecialCarOrderTopLevelAdapter.KeyValuebean();
			item.setKey(getString(R.string.min_fee));

			// The double is joined to the unit text directly, e.g. 15.0 followed by the unit
			// string.
			item.setValue(minFee + getString(R.string.special_car__order_fee_unit));
			items.add(item);
		} else {
			if (feeItems != null) {
				for (String feeItem : feeItems) {
					// 格式：名称#/#金额
					int pos = feeItem.indexOf("#/#");
					String feeInfo = feeItem.substring(pos + 3);
					if (feeInfo.contains("¥")) {
						int ysignPos = feeInfo.indexOf("¥");
						feeInfo = feeInfo.substring(ysignPos + "¥".length());
					}

					String unit = getString(R.string.chatwaitactivity_yuan);
					if (!feeInfo.endsWith(unit)) {
						feeInfo = feeInfo + unit;
					}

					SpecialCarOrderTopLevelAdapter.KeyValuebean item = new SpecialCarOrderTopLevelAdapter.KeyValuebean();
					item.setKey(feeItem.substring(0, pos));
					item.setValue(feeInfo);
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * Help dialog for the added and reduced fee rows. Only the negative button acts: it dials
	 * through PhoneCallUtils with the passenger's country code, and only when that code is not
	 * empty.
	 */
	private void showAdditionalFeeHelpDialog() {

		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
		builder.setTitleRes(R.string.special_car_additional_fee_help_title);
		builder.setMessageRes(R.string.special_car_additional_fee_content);
		builder.setPositiveButtonRes(R.string.special_car_additional_fee_cancel);
		builder.setNegativeButtonRes(R.string.special_car_additional_fee_confirm);

		builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
			@Override
			public void onPositiveClick(CustomAlertDialog dialog) {
			}

			@Override
			public void onNegativeClick(CustomAlertDialog dialog) {
				UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
				UserInfo userInfo = userSession.getUser();
				if (userInfo != null && !TextUtils.isEmpty(userInfo.getPassengerInfo().getCountryCode())) {
					PhoneCallUtils.callPhoneByMcc(getActivity(), userInfo.getPassengerInfo().getCountryCode(), "", "4000000000");
				}
			}
		});

		CustomAlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Choosing the invoice screen, checked in order for state 8, or state 3 with a paid amount:
	 * unpaid amount, then added fee, each opens the amount-based screen. A coupon at least as
	 * large as the total asks for confirmation first. Otherwise, for a currency other than
	 * altCurrency, paid above the balance opens the amount screen and any other amount opens the
	 * single-trip apply screen.
	 */
	private void checkInvoiceEligibility(double balance) {

		int status = order.getOrderState();
		if (status == 8 || (status == 3 && feeResponse.getPaiedFee() > 0)) {//已结算或已预付
			if (feeResponse.getNotPayFee() > 0) {//未支付额
				//使用金额表
				openInvoiceFragment(balance);
			} else if (feeResponse.getAddedCarFee() != null && feeResponse.getAddedCarFee() > 0) {//加车金额
				//使用金额表
				openInvoiceFragment(balance);
			} else if (feeResponse.getCuponFee() != null && Math.abs(feeResponse.getCuponFee()) >= Math.abs(feeResponse.getTotoalFee())) {//优惠券
				//优惠券全额抵扣
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
				builder.setTitleRes(R.string.specialcar_voucher_dialog_title);
				builder.setMessageRes(R.string.special_car_invoice_full_counter_msg);
				builder.setPositiveButtonRes(R.string.Cancel);
				builder.setNegativeButtonRes(R.string.Ensure);
				builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
					@Override
					public void onPositiveClick(CustomAlertDialog dialog) {
					}

					@Override
					public void onNegativeClick(CustomAlertDialog dialog) {
						openInvoiceFragment(balance);
					}
				});

				CustomAlertDialog dialog = builder.create();
				dialog.show();

			} else if (feeResponse == null || feeResponse.getCurrency() != OrderFeeResponse.altCurrency) {
				if (feeResponse.getPaiedFee() > balance) {
					//使用金额表
					openInvoiceFragment(balance);
				} else {
					//使用账单表
					openInvoiceApplyFragment(balance);
				}
			} else {
				//使用金额表
				openInvoiceFragment(balance);
			}
		} else {
			// Any other order state asks for confirmation, and confirming opens the amount-based
			// invoice screen anyway.
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
			builder.setTitleRes(R.string.specialcar_voucher_dialog_title);
			builder.setMessageRes(R.string.special_car_order_successfully_failed_payment);
			builder.setPositiveButtonRes(R.string.Cancel);
			builder.setNegativeButtonRes(R.string.Ensure);
			builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
				@Override
				public void onPositiveClick(CustomAlertDialog dialog) {
				}

				@Override
				public void onNegativeClick(CustomAlertDialog dialog) {
					openInvoiceFragment(balance);
				}
			});

			CustomAlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Needs a session with a mobile number; otherwise the tap ends silently. The progress dialog
	 * is dismissed by the user-info result handler.
	 */
	private void updateInvoiceUserInfo() {
		UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		if (userSession == null || TextUtils.isEmpty(userSession.getMob())) {
			return;
		}
		showProgressDialog("");
		SpecialCarUserInfoUpdateManager manager = new SpecialCarUserInfoUpdateManager(userId, userSession.getMob());
		manager.queryUserInfo(true);
	}

	/**
	 * Opens the amount-based invoice screen with the user id and the balance from preferences.
	 */
	private void openInvoiceFragment(double balance) {

		FragmentIntent intent = new FragmentIntent(SpecialCarInvoiceFragment.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		bundle.putDouble("invoice_balance", balance);
		intent.setExtra(bundle);
		startFragment(intent);
	}

	/**
	 * Builds a one-item trip list for this order with its paid fee and opens the apply screen in
	 * single-trip mode; total_fee uses that same paid fee.
	 */
	private void openInvoiceApplyFragment(double balance) {

		ArrayList<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem> invoiceTrips = new ArrayList<SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem>();
		invoiceTrips.add(SpecialCarInvoiceTripListFragment.SpecialCarInvoiceTripItem.create(orderId, order.getFeePayed(), 0L, null, null));
		FragmentIntent intent = new FragmentIntent(SpecialCarInvoiceTripApplyFragment.class);
		intent.setAction("com.selnoren.taxi.passenger.action.SINGLE_TRIP_APPLY");
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("invoice_trips", invoiceTrips);
		bundle.putString("user_id", userId);
		bundle.putDouble("total_fee", order.getFeePayed());
		intent.setExtra(bundle);
		startFragment(intent);
	}
}
