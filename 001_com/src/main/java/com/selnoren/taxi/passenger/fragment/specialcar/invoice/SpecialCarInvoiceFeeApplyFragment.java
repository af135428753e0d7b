/*
 * Shows the form for requesting an invoice on a service fee. The total fee from the arguments is
 * displayed and handed to a child base-info fragment. That child's full/non-full callbacks enable
 * or disable the apply button and deliver the entered details. Tapping apply builds an
 * ApplyInvoiceRequest from those details plus the stored user id, saves it to preferences and
 * sends it. On success it lowers the cached saved value by the amount and notifies the host
 * activity. onViewCreated runs the setup in this order: title bar, child back-stack clearing,
 * child fragment, apply button.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.request.ApplyInvoiceRequest;

/**
 * 
 * 功能：专车发票服务费申请页面
 *
 */
public class SpecialCarInvoiceFeeApplyFragment extends BaseSettingFragment {

	/**
	 * Bundle keys for the arguments written by the two-argument constructor and read back in
	 * submitInvoiceApply and initBaseInfoFragment.
	 */
	private static final String TOTAL_FEE_KEY = "total_fee";
	private static final String USER_ID_KEY = "user_id";
	
	/**
	 * Starts disabled and is enabled only after the child fragment reports complete base info.
	 */
	Button applyButton;

	/**
	 * Stays null unless the host activity implements the interface; every use checks for null
	 * first.
	 */
	OnSpecialCarInvoiceFeeApplyListener listener;
	/**
	 * Assigned only by the child's "full" callback, so submitInvoiceApply depends on the button
	 * having been enabled first.
	 */
	SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo;
	private ImageView leftButton;
	private TextView feeAmountView;
	
	/**
	 * 服务费开票
	 * @param totalFee 总服务费
	 */
	public SpecialCarInvoiceFeeApplyFragment(String uid, double totalFee) {
		// Values go into the arguments Bundle rather than fields, so they are available again when
		// the framework recreates the fragment through the no-argument constructor.
		Bundle args = new Bundle();
		args.putString(USER_ID_KEY, uid);
		args.putDouble(TOTAL_FEE_KEY, totalFee);
		setArguments(args);
	}
	
	public SpecialCarInvoiceFeeApplyFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnSpecialCarInvoiceFeeApplyListener) {
			listener = (OnSpecialCarInvoiceFeeApplyListener) activity;
		}
	}

	/**
	 * Requires baseInfo and the arguments to be non-null. The amount sent is the one entered in
	 * the child form, not the total fee from the arguments.
	 */
	final void submitInvoiceApply() {
		final ApplyInvoiceRequest request = new ApplyInvoiceRequest();
		Bundle args = getArguments();
		request.setInvoiceType(0);
		request.setUid(args.getString(USER_ID_KEY));
		request.setTitle(baseInfo.title);
		request.setPhone(baseInfo.taxNumber);
		request.setReceiver(baseInfo.receiver);
		request.setAddress(baseInfo.address);
		request.setAmount(baseInfo.amount);
		request.setContent(baseInfo.projectName);
		// 保存发票信息
		KDPreferenceManager.getSpecialCarPreference().saveInvoiceRequest(request);
		SpecialCarServiceFactory.getInstance().getInvoiceService()
				.applyInvoice(new TaxiHandler(getActivity()) {
					@Override
					public void handleResponse(int code, int taxiCode,
							String message, Object result) {
						// Responses that arrive after the fragment is no longer visible are
						// dropped, with no toast, no cache change and no listener call.
						if (isVisible()) {
							if (taxiCode == 0) {
								// A local balance adjustment; for example, a saved 120.0 and an
								// applied amount of 50.0 leave 70.0.
								double balance = SpecialCarCache.getInstance().getSavedDoubleValue();
								SpecialCarCache.getInstance().setSavedDoubleValue(
										balance - request.getAmount());
								
								showToast(getString(R.string.invoice_apply_success));
								if (listener != null) {
									hideSoftKeyboard();
									// Channel value 1 is what this fee page reports to the host.
									listener.onSpecialCarInvoiceFeeApplied(
											request.getAmount(), 1);
								}
							} else {
								// On failure the server message is preferred, falling back to the
								// generic failure string.
								if (message != null) {
									showToast(message);
								} else {
									showToast(getString(R.string.invoice_apply_failure));
								}
							}
						}
					}
				}, request);
	}

	private void initTitleBar() {
		leftButton = findView(R.id.titlebarLeftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					KDUTManager.trackEvent("MEq");
					hideSoftKeyboard();
					listener.onSpecialCarInvoiceFeeApplyCancel();
				}
			}
		});
		TextView titleView = findView(R.id.titlebarTV);
		titleView.setText(R.string.special_invoice_fee_apply_title);
	}

	private void initApplyButton() {
		applyButton = findView(R.id.specialcar_invoice_apply);
		applyButton.setEnabled(false);
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeat taps within 1000 ms are ignored, so one tap sends at most one request.
				if (isDebouncedClick(v, 1000L)) {
					KDUTManager.trackEvent("MEj");
					submitInvoiceApply();
				}
			}
		});
		
		final RelativeLayout layout = findView(R.id.scroll_layout);
        final ScrollView view = findView(R.id.scroll_view);
        ViewTreeObserver vto = view.getViewTreeObserver(); 
        // One-shot: once the scroll view has been laid out, its measured height is copied onto the
        // inner layout. The listener removes itself first so that resizing the layout does not
        // trigger it again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver vto = view.getViewTreeObserver(); 
	            vto.removeGlobalOnLayoutListener(this);
	            int height = view.getHeight();
	            ViewGroup.LayoutParams params = layout.getLayoutParams();
	            params.height = height;
	            layout.setLayoutParams(params);
			}
        	
        });
	}
	
	private void clearChildBackStack() {
		FragmentManager fragmentMgr = getChildFragmentManager();
		int backStackCount = fragmentMgr.getBackStackEntryCount();
		// Pops once per entry counted at the start, so entries left from an earlier view are gone
		// before a new child is added.
		for (int i = 0; i < backStackCount; i++) {
			fragmentMgr.popBackStack();
		}
	}
	
	private void initBaseInfoFragment() {
		Bundle bundle = getArguments();
		// With no arguments (no-argument constructor), no child form or amount text appears, and
		// the apply button can never become enabled.
		if(bundle != null){
			double totalFee = bundle.getDouble(TOTAL_FEE_KEY,0d);
			SpecialCarInvoiceBaseInfoFragment baseInfoFragment = new SpecialCarInvoiceBaseInfoFragment(totalFee,totalFee,false);
			baseInfoFragment.setOnSpecialCarInvoiceBaseInfoChangeListener(new SpecialCarInvoiceBaseInfoFragment.OnSpecialCarInvoiceBaseInfoChangeListener() {
				@Override
				public void onSpecialCarInvoiceBaseInfoNonFull() {
					// Null checks are kept because the child callbacks can only reach the button
					// once initApplyButton has assigned it.
					if (applyButton != null) {
						applyButton.setEnabled(false);
					}
				}
				@Override
				public void onSpecialCarInvoiceBaseInfoFull(
						SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo baseInfo) {
					SpecialCarInvoiceFeeApplyFragment.this.baseInfo = baseInfo;
					if (applyButton != null) {
						applyButton.setEnabled(true);
					}
				}
			});
			getChildFragmentManager().beginTransaction().add(R.id.invoice_base_info_holder, baseInfoFragment).commit();
			feeAmountView = findView(R.id.invoice_fee_amount);
			String amountText = String.format(getString(R.string.special_invoice_fee_amount_format),
					CommonFormater.formatDouble(CommonFormater.round(totalFee)));
			feeAmountView.setText(amountText);
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.special_car_invoice_fee_apply_layout;
	}

	@Override
	public void onViewCreated() {
		initTitleBar();
		clearChildBackStack();
		initBaseInfoFragment();
		initApplyButton();
	}
	
	/**
	 * 用于服务费申请的监听器
	 * 
	 */
	public static interface OnSpecialCarInvoiceFeeApplyListener {
		/**
		 * 发票申请取消
		 */
		public void onSpecialCarInvoiceFeeApplyCancel();
		/**
		 * 服务费发票已申请
		 * @param amount 申请开票的金额
		 */
		public void onSpecialCarInvoiceFeeApplied(double amount, int invoiceChannel);
	}
	
}
