/*
 * Lets a passenger dispute a special-car order by ticking any of four option items, tagged 1 to 4,
 * and, for the fourth, typing a reason, then sends a DoubtOrderFeeRequest through
 * SpecialCarOrderService. initLayout wires each option item, the text box and the submit button
 * back to this activity, so option toggles and text edits both feed updateSubmitState, which
 * enables or disables the button. The selectedItems map is keyed by the same tags, and onClick
 * turns it into the request's type array. On response code 0 the cached order's status is set to 7
 * and written to the database on a background task. Only a positive update count then closes the
 * screen with RESULT_OK.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.domain.specialcar.SpecialCarOrder;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarOrderService;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.view.ResizeLayout;
import com.selnoren.taxi.passenger.view.specialcar.DisagreementOptionItem;
import com.mivalio.bridge.http.specialcar.request.DoubtOrderFeeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户针对专车订单提出异议的activity。
 * 
 */
public class SpecialCarOrderDisagreementActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, ResizeLayout.OnSizeChangedListener, DisagreementOptionItem.OnDisagreementOptionItemListener {

	/**
	 * Log tag for the PLog lines written when the dispute response arrives.
	 */
	static final String TAG = SpecialCarOrderDisagreementActivity.class.getSimpleName();

	/**
	 * 提交异议的订单id的key。
	 */
	public static final String ORDER_ID_KEY = "order_id";

	/**
	 * 允许用户输入的最短文本长度。
	 */
	private static final int MIN_REASON_LENGTH = 3;

	/**
	 * 允许用户输入的最长文本长度。
	 */
	private static final int MAX_REASON_LENGTH = 50;

	/**
	 * Read from the ORDER_ID_KEY extra in initLayout and sent as the request's oid; it stays null
	 * if the extra is absent.
	 */
	private String orderId;

	private Button submitButton;

	private EditText disagreementEditText;

	/**
	 * 用户选择其他时就可以输入异议原因，输入框就会输入法的上面，所以用滚动视图显示出文字编辑框。
	 */
	ScrollView scrollView;

	// 里程有问题
	private DisagreementOptionItem distanceItem;

	// 时间有问题
	private DisagreementOptionItem timeItem;

	// 金额有问题
	private DisagreementOptionItem feeItem;

	// 其它
	private DisagreementOptionItem othersItem;

	/**
	 * 那些异议选项被选中了。
	 */
	private SparseBooleanArray selectedItems;

	/**
	 * Created at the end of initLayout and used by the title bar's right-button click.
	 */
	PhoneCallUtils phoneCallUtils;

	@Override
	public int getLayoutResId() {
		return R.layout.older_specialcar_disagreement_layout;
	}

	@Override
	public TitleBar createTitleBar() {
		// The left button leaves through the delayed cancel path of finishWithResult, and the
		// right button logs its two events and dials the fixed service number.
		return TitlebarFactory.createTitleBarWithTextButtonPair(this, getString(R.string.specialcar_order_disagreement_title), getString(R.string.specialcar_order_contact_custome_service), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KDUTManager.trackEvent("BLa");
				GardeviaUploader.sendEvent("BQa");
				finishWithResult(false);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KDUTManager.trackEvent("BLb");
				GardeviaUploader.sendEvent("BQb");
				phoneCallUtils.callPhone("4000000000");
			}
		});
	}

	@Override
	public void initLayout(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState);

		this.orderId = getIntent().getStringExtra(ORDER_ID_KEY);

		final ResizeLayout rootView = findView(R.id.disagreement_resize_layout);
		// The size listener is attached only after the first layout pass, and this global-layout
		// listener removes itself so the attachment happens once; after that, onSizeChanged
		// scrolls whenever the keyboard resizes the root.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				// The removal method was renamed in API 16, so older versions must call the
				// deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				rootView.setOnSizeChangedListener(SpecialCarOrderDisagreementActivity.this);
			}
		});

		this.scrollView = findView(R.id.disagreement_scrollview);

		this.timeItem = findView(R.id.time_disagreement_item);
		this.timeItem.setDisagreementOptionItemListener(this);
		// Tags 1 to 4 are the keys of selectedItems and the values sent as request types;
		// onOptionItemSelected reads them back with an Integer cast, so each item must carry an
		// Integer tag.
		timeItem.setTag(1);

		this.distanceItem = findView(R.id.distance_disagreement_item);
		this.distanceItem.setDisagreementOptionItemListener(this);
		distanceItem.setTag(2);

		this.feeItem = findView(R.id.fee_disagreement_item);
		this.feeItem.setDisagreementOptionItemListener(this);
		feeItem.setTag(3);

		this.othersItem = findView(R.id.others_disagreement_item);
		this.othersItem.setDisagreementOptionItemListener(this);
		othersItem.setTag(4);

		this.disagreementEditText = findView(R.id.specialcar_disagreement_edittext);
		disagreementEditText.addTextChangedListener(this);

		this.submitButton = findView(R.id.submit_disagreement_button);
		submitButton.setOnClickListener(this);

		// All four keys are seeded false so that get() and the index loop in onClick see every
		// option; because keys stay sorted, selecting time and other yields types [1, 4].
		this.selectedItems = new SparseBooleanArray();
		this.selectedItems.put(1, false);
		this.selectedItems.put(2, false);
		this.selectedItems.put(3, false);
		this.selectedItems.put(4, false);

		phoneCallUtils = new PhoneCallUtils(this);
	}

	/**
	 * 隐藏输入法，延迟结束页面并返回结果。
	 */
	@SuppressWarnings("deprecation")
	private void finishWithResult(final boolean finishWithSuccess) {

		// The keyboard is hidden first, and the result, finish and exit animation run 300 ms later
		// on the HTTP handler.
		this.hideSoftKeyboard();

		getHttpHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SpecialCarOrderDisagreementActivity.this.setResult(finishWithSuccess ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				SpecialCarOrderDisagreementActivity.this.finish();
				SpecialCarOrderDisagreementActivity.this.overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
			}
		}, 300);
	}

	/**
	 * Reads each item's own selection state rather than selectedItems; length limits on the reason
	 * are not checked here but in validateReason at submit time.
	 */
	private void updateSubmitState() {
		boolean distanceSelected = this.timeItem.isDisagreementOptionItemSelected();
		boolean timeSelected = this.distanceItem.isDisagreementOptionItemSelected();
		boolean feeSelected = this.feeItem.isDisagreementOptionItemSelected();

		if (distanceSelected || timeSelected || feeSelected) {
			// 只要选其他的三个中的一个，提交就是有效的。
			this.submitButton.setEnabled(true);
		} else {
			// 除非选了其它，而且填入了异议原因。
			if (this.othersItem.isDisagreementOptionItemSelected() && !TextUtils.isEmpty(this.disagreementEditText.getText().toString())) {
				this.submitButton.setEnabled(true);
			} else {
				this.submitButton.setEnabled(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and sent through the same delayed RESULT_CANCELED finish as the title
		// bar's left button, instead of the default finish.
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finishWithResult(false);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onOptionItemSelected(DisagreementOptionItem item, boolean selected) {
		// For the other item only, selecting focuses the text box and raises the keyboard, and
		// deselecting hides the keyboard.
		if (this.othersItem == item) {
			if (selected) {
				this.disagreementEditText.requestFocus();
				showSofyKeyboard(disagreementEditText);
			} else {
				this.hideSoftKeyboard();
			}
		}

		int itemTag = (Integer) item.getTag();
		// The entry is flipped rather than set from the selected flag, so tapping fee twice leaves
		// key 3 true and then false.
		this.selectedItems.put(itemTag, !this.selectedItems.get(itemTag));
		updateSubmitState();

		if (item == timeItem) {
			KDUTManager.trackEvent("BLc");
			GardeviaUploader.sendEvent("BQc");
		} else if (item == distanceItem) {
			KDUTManager.trackEvent("BLd");
			GardeviaUploader.sendEvent("BQd");
		} else if (item == feeItem) {
			KDUTManager.trackEvent("BLe");
			GardeviaUploader.sendEvent("BQe");
		} else if (item == othersItem) {
			KDUTManager.trackEvent("BLf");
			GardeviaUploader.sendEvent("BQf");
		}
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Posted so the scroll runs after the new layout; scrolling to the view's height brings
		// the bottom of the content, where the text box sits, into view above the keyboard.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, scrollView.getHeight());
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Typing in or clearing the reason re-evaluates the button, since the other option alone
		// needs non-empty text.
		updateSubmitState();
	}

	/**
	 * 校验用户输入的异议原因是否有效。
	 * 
	 * @return 原因文本长度在合法范围内则返回true；
	 * 			 太短或超长时提示用户并返回false。
	 */
	private boolean validateReason(CharSequence reason) {
		int reasonLength = reason.length();
		// Both bounds are inclusive: 3 or 50 characters pass, while 2 or 51 show the matching
		// toast and return false.
		if ( reasonLength < MIN_REASON_LENGTH ) {
			// 异议原因太短
			showToast(getString(R.string.specialcar_cancel_order_reason_alert_less_3));
		} else if ( reasonLength > MAX_REASON_LENGTH ) {
			// 异议原因过长
			showToast(getString(R.string.specialcar_cancel_order_reason_alert_more_50));
		} else {
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {

		if (v == this.submitButton) {
			KDUTManager.trackEvent("BLg");
			GardeviaUploader.sendEvent("BQg");

			// The description stays empty unless key 4 is true, so text left in the box while
			// other is off is not sent.
			CharSequence description = "";
			if ( this.selectedItems.get(4) ) {
				// 存在其他选项为异议原因，则校验其异议原因文本内容
				description = this.disagreementEditText.getText();
				// An invalid reason stops the submit here, before any request is built.
				if ( ! this.validateReason(description) ) {
					return;
				}
			}

			UserSession session = App.getInstance().getUserSession();
			// With no session or an empty user id the tap ends silently: no request and no
			// message.
			if (session != null) {

				String userId = session.getUserId();
				if (!TextUtils.isEmpty(userId)) {	// 尝试获取用户ID如果失败则不进行接下来的动作
					SpecialCarOrderService orderService = SpecialCarServiceFactory.getInstance().getSpecialCarOrderService();
					DoubtOrderFeeRequest request = new DoubtOrderFeeRequest();
					request.setOid(this.orderId);
					request.setUid(userId);

					// Collects the keys whose value is true, in ascending key order, as the
					// request's type list.
					int length = this.selectedItems.size();
					List<Integer> selectedTypes = new ArrayList<Integer>();
					for (int index = 0; index < length; ++index) {
						if (this.selectedItems.valueAt(index)) {
							selectedTypes.add(this.selectedItems.keyAt(index));
						}
					}

					Integer[] types = selectedTypes.toArray(new Integer[selectedTypes.size()]);
					request.setType(types);
					request.setDesc(description.toString());

					// Code 0 means the dispute was accepted; any other code shows the server's
					// message unless the activity is already finishing.
					orderService.doubtOrderFee(new TaxiHandler(this) {
						@Override
						public void handleResponse(int what, int code, String message, Object obj) {

							PLog.info(TAG, "Special car order disagreement report's response!");
							PLog.info(TAG, "code = " + code + ", message = " + message);
							hideProgressDialog();

							// 成功后，修改缓存订单的状态并保存。
							if (code == 0) {
								// If no order is cached, the success path ends here: nothing is
								// saved and the screen stays open.
								final SpecialCarOrder order = SpecialCarCache.getInstance().getOrder();
								if ( order != null ) {

									// The status is changed on the cached object before the save,
									// so the cache reflects it even if the database update later
									// fails.
									order.setOrderStatus((byte) 7);
									// The database update runs off the main thread, and
									// onPostExecute returns to it to show the toast and finish.
									new AsyncTask() {
										@Override
										protected Object doInBackground(Object... params) {
											return saveOrder((SpecialCarOrder[]) params);
										}

										@Override
										protected void onPostExecute(Object result) {
											onSaveResult((Integer) result);
										}

										protected Integer saveOrder(SpecialCarOrder... orders) {
											// Updates the captured order rather than the varargs;
											// the returned count decides whether the screen
											// closes.
											return DAOFactory.createSpecialCarOrderDao(getApplicationContext()).updateOrder(order);
										}

										protected void onSaveResult(Integer result) {
											PLog.info(TAG, "result.intValue() = " + result.intValue());
											// Only a positive row count on a live activity shows
											// success and finishes with RESULT_OK; a count of 0
											// leaves the screen open with no message.
											if (!isFinishing() && result.intValue() > 0) {
												showToast(getString(R.string.specialcar_order_doubt_submit_success));
												finishWithResult(true);
											}
										}
									}.execute(new SpecialCarOrder[]{order});
								}
							} else {
								if (!isFinishing()) {
									showToast(message);
								}
							}
						}
					}, request);
				}
			}
		}
	}
}
