/*
 * Shows the screen after a ride paid in cash. It has a title bar, a child fragment with driver and
 * order details, a share button with a caption about how fast the ride went, and a three-entry
 * timeline drawn by PaymentDoneView. The order details arrive as a parcelable argument, set by the
 * two-argument constructor and read in both onCreate and onCreateView. onCreate also builds the
 * sharing dialog fragment and starts the voucher manager, which shows its dialog and requests a
 * voucher. Clicks on the share and back buttons log an event before acting.
 */
package com.selnoren.taxi.passenger.fragment.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.platform.share.business.gift.ExchangeVoucherManager;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.payandevaluate.PaymentActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.EvaluationOrderInfoBean;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.view.alipay.PaymentDoneView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CashPaymentFragment extends BaseNestedFragment implements
		View.OnClickListener, PaymentActivity.OnBackActionListener {
	private static final String ORDER_INFO_KEY = "taxi_order_info";
	private Button shareHistoryButton;

	private ArrayList<PaymentDoneView.PaymentDrawer.TextDrawerModel> paymentDrawerModels;
	private SharingForPaymentFragment sharingFragment;
	private PaymentDoneView paymentNoticeView;
	private TaxiInfoFragment taxiInfoFragment;

	private ExchangeVoucherManager exchangeVoucherManager;

	private ImageView titleBarLeftButton;
	/**
	 * Set in onAttach, which runs before onCreate, so the voucher manager built there receives
	 * this activity.
	 */
	private Activity activity3;

	/**
	 * Given by the constructor, but replaced in onAttach whenever the host activity itself
	 * implements the listener.
	 */
	private KDAlertDialogTransListener transListener;

	/**
	 * onCreate reads the order info from getArguments(), so an instance made this way needs
	 * arguments holding it before it is added.
	 */
	public CashPaymentFragment() {
		super();
	}

	public CashPaymentFragment(EvaluationOrderInfoBean evaluationInfoBean,
			KDAlertDialogTransListener transListener) {
		super();
		Bundle bundle = new Bundle();
		bundle.putParcelable(ORDER_INFO_KEY, evaluationInfoBean);
		setArguments(bundle);
		this.transListener = transListener;
	}

	/**
	 * Forwards every result to the taxi info child, which is created in onCreateView.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		taxiInfoFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity3 = activity;
		if (activity instanceof KDAlertDialogTransListener) {
			transListener = (KDAlertDialogTransListener) activity;
		}

	}

	@Override
	public boolean onBackAction() {
		GardeviaUploader.sendEvent("TMa");
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EvaluationOrderInfoBean evaluationInfoBean = getArguments()
				.getParcelable(ORDER_INFO_KEY);

		String passengerId = evaluationInfoBean.getPassengerId();
		String orderId = evaluationInfoBean.getOrderId();

		sharingFragment = new SharingForPaymentFragment(false, orderId);
		// Holds the three timeline entries that bindPaymentNotice rebuilds.
		paymentDrawerModels = new ArrayList<>(3);
		paymentDrawerModels.ensureCapacity(3);
		exchangeVoucherManager = new ExchangeVoucherManager(
				passengerId,
				orderId,
				activity3, transListener);
		exchangeVoucherManager.showDistributeDialog();

		exchangeVoucherManager.requestVoucher();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.cash_payment_layout, container, false);

		EvaluationOrderInfoBean evaluationInfoBean = getArguments()
				.getParcelable(ORDER_INFO_KEY);
		bindTitleBar(root);
		bindTaxiInfo(evaluationInfoBean);
		bindShareButton(root, evaluationInfoBean);
		bindPaymentNotice(root, evaluationInfoBean);

		return root;

	}

	@Override
	public void onClick(View v) {
		// Compares by identity against the two views this fragment registered itself on as click
		// listener.
		if (shareHistoryButton == v) {
			KDUTManager.trackEvent("TIt");
			// Skips showing while the sharing dialog is already visible, so repeated taps do not
			// add it twice.
			if (!sharingFragment.isVisible()) {
				sharingFragment.show(getChildFragmentManager(),
						"SharingFragment");
			}
		} else if (titleBarLeftButton == v) {
			KDUTManager.trackEvent("TIa");
			((PaymentActivity) getActivity()).goBack();
		}
	}

	private void bindTitleBar(ViewGroup root) {
		titleBarLeftButton = (ImageView) root
				.findViewById(R.id.titlebarLeftButton);
		titleBarLeftButton.setOnClickListener(this);
		TextView titleBarTV = (TextView) root.findViewById(R.id.titlebarTV);
		titleBarTV.setText(R.string.evaluate_activity_title);

	}

	private void bindTaxiInfo(final EvaluationOrderInfoBean evaluationInfoBean) {
		TaxiInfoFragment.TaxiInfoBean taxiInfoBean = new TaxiInfoFragment.TaxiInfoBean();
		taxiInfoBean.taxiNumber = evaluationInfoBean.getTaxiNumber();
		taxiInfoBean.driverName = evaluationInfoBean.getDriverName();
		taxiInfoBean.orderId = evaluationInfoBean.getOrderId();
		taxiInfoBean.deadlineTime = evaluationInfoBean.getCallTime();
		taxiInfoBean.driverId = evaluationInfoBean.getDriverId();
		taxiInfoBean.goodCommentCount = evaluationInfoBean.getGoodCommentNum();
		taxiInfoBean.userId = evaluationInfoBean.getPassengerId();
		taxiInfoBean.evaluationType = evaluationInfoBean.getmEvaluationType();
		taxiInfoBean.serviceType = 3;
		// A new TaxiInfoFragment is created on each onCreateView, and that latest one is what
		// onActivityResult forwards to.
		taxiInfoFragment = new TaxiInfoFragment(taxiInfoBean,evaluationInfoBean);
		getChildFragmentManager().beginTransaction()
				.add(R.id.cash_payment_taxi_info_layout, taxiInfoFragment)
				.commit();
	}

	/**
	 * Chooses the share caption from the accept delay in seconds and the boarding delay in
	 * minutes, both measured from submission. For example, accepted after 30 s and aboard after 4
	 * min gives exp1 with 30 and 4. Accepted after 60 s and aboard after 3 min gives exp3 with 3.
	 * Accepted after 60 s and aboard after 8 min keeps the default exp4.
	 */
	private void bindShareButton(final ViewGroup root,
			final EvaluationOrderInfoBean evaluationInfoBean) {

		shareHistoryButton = (Button) root
				.findViewById(R.id.share_histroy_pay);
		shareHistoryButton.setOnClickListener(this);

		long orderAcceptedTime = evaluationInfoBean
				.getOrderAcceptedTimeInMillis();
		long orderAboardTime = evaluationInfoBean.getOrderAboardTimeInMillis();
		long orderSubmitTime = evaluationInfoBean.getOrderSubmitTimeInMillis();

		String string_exp = getString(R.string.evaluate_activity_excitation_exp4);

		long acceptedDuration = TimeUtils.toSeconds(orderAcceptedTime
				- orderSubmitTime);
		long boardDuration = TimeUtils.toMinutes(orderAboardTime
				- orderSubmitTime);
		// A missing or earlier aboard time becomes 1 minute here; only the over-45-seconds branch
		// separately checks that orderAboardTime is positive.
		boardDuration = boardDuration > 0 ? boardDuration : 1;

		if (acceptedDuration > 45) {
			if (orderAboardTime > 0 && boardDuration <= 5) {
				string_exp = String.format(
						getString(R.string.evaluate_activity_excitation_exp3),
						boardDuration);
			}

		} else {
			// An accept delay of zero or less keeps the default caption.
			if (acceptedDuration > 0) {
				if (boardDuration > 5) {

					string_exp = String
							.format(getString(R.string.evaluate_activity_excitation_exp2),
									acceptedDuration);
				} else if (boardDuration > 0) {
					string_exp = String
							.format(getString(R.string.evaluate_activity_excitation_exp1),
									acceptedDuration, boardDuration);
				}
			}
		}

		TextView expTV = (TextView) root
				.findViewById(R.id.share_histroy_pay_text);
		expTV.setText(string_exp);
	}

	/**
	 * Builds the timeline in order: paid, then acceptedModel (which carries the boarding text),
	 * then boardModel (which carries the acceptance text).
	 */
	private void bindPaymentNotice(final ViewGroup root,
			final EvaluationOrderInfoBean evaluationInfoBean) {

		paymentNoticeView = (PaymentDoneView) root
				.findViewById(R.id.pay_notice_view);
		long orderAcceptedTimeInMillis = evaluationInfoBean
				.getOrderAcceptedTimeInMillis();
		long orderAboardTimeInMillis = evaluationInfoBean
				.getOrderAboardTimeInMillis();
		long taxiNearByTimeInMillis = evaluationInfoBean
				.getTaxiNearByTimeInMillis();

		PaymentDoneView.PaymentDrawer paymentDrawer = new PaymentDoneView.PaymentDrawer(App
				.getInstance().getApplicationContext());
		PaymentDoneView.PaymentDrawer.TextDrawerModel acceptedModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();
		PaymentDoneView.PaymentDrawer.TextDrawerModel boardModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();
		PaymentDoneView.PaymentDrawer.TextDrawerModel paidModel = new PaymentDoneView.PaymentDrawer.TextDrawerModel();

		paidModel.mainText = "";
		paidModel.viceText = getString(R.string.evaluate_activity_pay_in_cash_success);
		// The list is shared across calls to this method, so it is cleared before the three
		// entries are added.
		paymentDrawerModels.clear();
		paymentDrawerModels.add(paidModel);

		// With no accept time, both entries get only their history captions and no numbers.
		if (orderAcceptedTimeInMillis == 0) {
			acceptedModel.viceText = "";
			acceptedModel.mainText = getString(R.string.evaluate_activity_aboard_histroy_text);
			boardModel.viceText = "";
			boardModel.mainText = getString(R.string.evaluate_activity_accept_histroy_text);
			paymentDrawerModels.add(acceptedModel);
			paymentDrawerModels.add(boardModel);
		} else {
			long orderSubmitTimeInMillis = evaluationInfoBean
					.getOrderSubmitTimeInMillis();
			// Seconds from submission to acceptance, capped at getExpireDuration(); for example,
			// 95 s with an expire duration of 60 shows 60.
			long acceptedSeconds = (orderAcceptedTimeInMillis - orderSubmitTimeInMillis) / 1000;
			boardModel.viceText = String
					.valueOf(acceptedSeconds >= evaluationInfoBean
							.getExpireDuration() ? evaluationInfoBean
							.getExpireDuration() : acceptedSeconds);
			boardModel.mainText = getString(R.string.evaluate_activity_accept_text);

			long boardingHoldingMinutes;
			// Without an aboard time, the gap from acceptance to the taxi being nearby is used.
			// Floor division after adding one minute means 150,000 ms gives (150,000 + 60,000) /
			// 60,000 = 3.
			if (orderAboardTimeInMillis <= 0) {
				boardingHoldingMinutes = taxiNearByTimeInMillis
						- orderAcceptedTimeInMillis;
				// Gaps over 20 minutes become Long.MIN_VALUE so the positive test below blanks the
				// entry.
				if (boardingHoldingMinutes <= 20 * 60 * 1000) {
					boardingHoldingMinutes = (boardingHoldingMinutes + 60 * 1000)
							/ (60 * 1000);
				} else {
					boardingHoldingMinutes = Long.MIN_VALUE;
				}
			} else {

				// With an aboard time, whole minutes from acceptance to boarding are used, at
				// least 1; for example, 45,000 ms divides to 0 and is raised to 1.
				boardingHoldingMinutes = orderAboardTimeInMillis
						- orderAcceptedTimeInMillis;
				if (boardingHoldingMinutes <= 20 * 60 * 1000) {
					boardingHoldingMinutes = boardingHoldingMinutes / (60 * 1000);
					boardingHoldingMinutes = boardingHoldingMinutes > 0 ? boardingHoldingMinutes
							: 1;
				} else {
					boardingHoldingMinutes = Long.MIN_VALUE;
				}
			}
			if (boardingHoldingMinutes > 0) {
				acceptedModel.viceText = String
						.valueOf(boardingHoldingMinutes);
				acceptedModel.mainText = getString(R.string.evaluate_activity_aboard_text);
			} else {
				acceptedModel.viceText = "";
				acceptedModel.mainText = "";
			}

			// A call-back flag of 1 in the local record store blanks the boarding entry whatever
			// the timing was.
			int isCallBack = DAOFactory.getRecordDao().getCallBackFlag(
					evaluationInfoBean.getOrderId());
			if (isCallBack == 1) {
				acceptedModel.viceText = "";
				acceptedModel.mainText = "";
			}

			paymentDrawerModels.add(acceptedModel);
			paymentDrawerModels.add(boardModel);
		}

		paymentDrawer.setHorizontalTextDrawers(paymentDrawerModels);
		paymentNoticeView.setPaymentDrawer(paymentDrawer);

	}

}
