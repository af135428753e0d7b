/*
 * Lets a passenger edit the remarks on a special-car order by combining a free-text field with
 * tappable tag views built from common hot tags and saved history entries. The remark string is
 * first taken from the fragment arguments, then replaced by the stored order once the view exists,
 * split on commas, and used to pre-check matching tags. Every text change re-derives each tag's
 * state against a 15-character budget, and every tag toggle rewrites the text. On confirm, the
 * text is split into hot-tag and custom parts; these are either returned to the caller or sent to
 * the server and saved into the local order, depending on orderStatus.
 */
package com.mivalio.ui.special.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.KeyboardUtils;
import com.mivalio.biz.domain.SpecialCarRemarkFragmentData;
import com.mivalio.biz.taxi.homepage.GetRemarkTagsUtils;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.eventbus.specialcar.TaxiOrderTimeOutEventForOtherPages;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.SpecialcarAddRemarkRequest;
import com.mivalio.bridge.http.specialcar.response.SpecialCarCommonHotTagsResponseBean;
import com.mivalio.bridge.http.taxi.response.OrderInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.widgets.common.AutoFitContainer;
import com.mivalio.ui.taxi.widgets.common.SpecialCarWaitForOrderRemarkView;
import com.mivalio.ui.taxi.widgets.common.Status;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarRemarkFragment extends KDBasePublishFragment implements View.OnClickListener, SpecialCarWaitForOrderRemarkView.RemarkViewCheckChangeListener {


	/**
	 * One view per remark bean, in the bean list's order; stays null when there are no beans, so
	 * updateRemarkState and submit both guard against null.
	 */
	private SpecialCarWaitForOrderRemarkView[] remarkViews;
	private SpecialCarRemarkFragmentData remarkData; //数据
	private ImageButton backButton;     //返回按钮
	private AutoFitContainer remarkContainer;
	private TextView remainNumber;
	private Button confirmButton;
	private int screenWidth;
	EditText remarkInput;
	/**
	 * Comma-separated remark string read by getSplitRemarks, getCustomRemarks and
	 * getHotTagRemarks; set in onCreate, overwritten from the stored order in initRemarkBeans,
	 * then replaced by the trimmed input on every updateRemarkState.
	 */
	private String remarkText;
	private SpecialCarOrderDao orderDao;
	private String orderId;
	/**
	 * True means confirm hands the remarks back to the caller and the button stays enabled; false
	 * means confirm posts them to the server, the button reads "send", and it is enabled only
	 * while at least one non-empty remark exists.
	 */
	private boolean orderStatus;

	/**
	 * Any OrderInfo delivered here closes the page, regardless of its contents.
	 */
	public void onEventMainThread(OrderInfo orderInfo) {
		navigateBack();
	}

	public void onEventMainThread(TaxiOrderTimeOutEventForOtherPages event) {
		navigateBack();
	}

	/**
	 * Normalises full-width commas, splits, trims and drops empty pieces, e.g. "a，b, ,c" gives
	 * ["a","b","c"]; a null remarkText gives an empty array rather than null.
	 */
	private String[] getSplitRemarks() {


		String[] remarkArrays;
		List<String> arrays = new ArrayList<String>();

		if (remarkText != null) {
			//replace full-width commas, split, then trim
			String[] remarks = remarkText.replaceAll("，", ",").split(",");
			for (String remark : remarks) {
				remark = remark.trim();
				if (!TextUtils.isEmpty(remark)) arrays.add(remark);
			}
		}

		remarkArrays = (String[]) arrays.toArray(new String[arrays.size()]);

		return remarkArrays;
	}

	/**
	 * Relies on orderDao from onCreate and remarkInput from initViews, so it must run after both.
	 */
	private void initRemarkBeans() {
		PLog.d("morning", "onViewCreated is called");

		SpecialCarOrder order = orderDao.load(orderId);
		if (order != null) {
			// Server remark comes first and the input remark is appended after a comma, e.g.
			// "quiet" and "pet" become "quiet,pet"; when no order row is found, the argument-based
			// text from onCreate is kept.
			remarkText = order.getServerRemark() == null ? "" : order.getServerRemark();
			if (!TextUtils.isEmpty(order.getInputRemark())) {
				if (!TextUtils.isEmpty(remarkText)) remarkText += ",";
				remarkText += order.getInputRemark();
			}
		}

		// setText fires the TextWatcher, which reaches updateRemarkState; remainNumber is already
		// bound by initViews at this point, while remarkViews is still null, so only remarkText
		// and the button are refreshed.
		if (!TextUtils.isEmpty(remarkText)) remarkInput.setText(remarkText);

		remarkData = new SpecialCarRemarkFragmentData();

		// The tag list is built only when the data object does not already hold one.
		if (remarkData.getRemarkBeans() == null) {
			//数据未初始化 新建快速备注选项数
			ArrayList<SpecialCarRemarkBean> spcialCarRemarkItems = new ArrayList<SpecialCarRemarkBean>();
			ArrayList<SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag> remarkBeans = GetRemarkTagsUtils.getSpcialCarCommonHotTagItems();
			String[] remarkTexts = getSplitRemarks();

			//常用标签填入列表中
			if (remarkBeans != null && remarkBeans.size() > 0) {
				for (SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag remarkBean : remarkBeans) {
					SpecialCarRemarkBean item = new SpecialCarRemarkBean();
					item.setRemark(remarkBean.getText());
					// Tags whose text already appears among the split remarks start selected; the
					// rest start unselected and enabled.
					if (containsRemark(remarkTexts, item.getRemark())) {
						item.setSelected(true);
					} else {
						item.setSelected(false);
						item.setEnable(true);
					}
					item.setHistoryRemark(false); //不是历史备注
					// Only hot tags carry an id; history entries keep the default id of 0.
					item.setId(remarkBean.getId());
					spcialCarRemarkItems.add(item);
				}
			}

			//取出历史备注记录填入列表中
			ArrayList<String> historyRemarkBeans = GetRemarkTagsUtils.getSpcialCarHistoryHotTagItems();

			if (historyRemarkBeans != null && historyRemarkBeans.size() > 0) {
				for (String remarkBean : historyRemarkBeans) {
					SpecialCarRemarkBean item = new SpecialCarRemarkBean();
					item.setRemark(remarkBean);
					if (containsRemark(remarkTexts, item.getRemark())) {
						item.setSelected(true);
					} else {
						item.setSelected(false);
						item.setEnable(true);
					}
					item.setHistoryRemark(true); //是历史备注 则为True；
					spcialCarRemarkItems.add(item);
				}
			}


			remarkData.setRemarkBeans(spcialCarRemarkItems);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied here.
		return inflater.inflate(R.layout.remark_fragment, null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments carrying "order_id"; the DAO is fetched from the bridge-registered
		// database before any load happens.
		orderId = getArguments().getString("order_id");
		SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
		orderDao = sqliteManager.getDaoSession().getSpecialCarOrderDao();
		orderStatus = getArguments().getBoolean("order_status");
		//取出原备注 供显示之用
		String remark = getArguments().getString("serverRemark");
		String userRemark = getArguments().getString("inputRemark");
		// Same merge rule as in initRemarkBeans: server remark first, then the user remark after a
		// comma when both are non-empty.
		remarkText = remark == null ? "" : remark;

		if (!TextUtils.isEmpty(userRemark)) {
			if (!TextUtils.isEmpty(remarkText)) remarkText += ",";
			remarkText += userRemark;
		}

	}
	@Override
	public void onViewCreated(View container, Bundle savedInstanceState) {
		super.onViewCreated(container, savedInstanceState);

		// Order matters: initRemarkBeans writes into views bound by initViews, bindListeners reads
		// remarkData and measures screenWidth, and setupRemarkViews needs that width for each tag
		// view.
		initViews();
		initRemarkBeans();
		bindListeners();
		setupRemarkViews();
	}

	@Override
	public void onClick(View view) {
		if (confirmButton == view) {
			GardeviaUploader.onEvent("TGe");
			KDUTManager.sendEvent("TFi");
			submit();
		} else if (backButton == view) {
			GardeviaUploader.onEvent("TGd");
			KDUTManager.sendEvent("TFa");
			hideSoftInput();
			navigateBack();
		}
	}

	/**
	 * Exact, case-sensitive comparison against already-trimmed pieces; a null array or null remark
	 * counts as not contained.
	 */
	private boolean containsRemark(String[] remarkTexts, String remark) {
		if (remarkTexts == null || remark == null) return false;

		for (String text : remarkTexts) {
			if (text.equals(remark)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean shouldBlockClick() {
		return super.shouldBlockClick();
	}

	private void initViews() {
		PLog.d("morning", "onViewCreated is called");

		backButton = (ImageButton) findViewById(R.id.bacK_button);
		remarkContainer = (AutoFitContainer) findViewById(R.id.complaint_grid);
		remarkInput = (EditText) findViewById(R.id.search_keywords);
		remarkInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String remarkText = editable.toString();
				remainNumber.setVisibility(View.VISIBLE);
				// Shows how many of 15 characters are left, e.g. "quiet,pet" (9 characters) shows
				// 6; past the limit it shows 0 instead of a negative number, and the field itself
				// is not capped here.
				int remain = 15 - remarkText.length();
				if (remain >= 0) {
					remainNumber.setText(remain + "");
				} else {
					remainNumber.setText("0");
				}

				updateRemarkState();
			}
		});
		remainNumber = (TextView) findViewById(R.id.remain_number);
		confirmButton = (Button) findViewById(R.id.confirm_button);

		// In send mode the button starts disabled and is re-enabled by updateRemarkState once
		// there is text.
		if (!orderStatus){
			confirmButton.setText(R.string.send);
		}
		confirmButton.setEnabled(orderStatus);

		confirmButton.setTextColor(getResources().getColorStateList(R.color.special_car_remark_search_btn_color));

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);

		WindowManager wm = (WindowManager) getAttachedActivity().getSystemService(Context.WINDOW_SERVICE);
		// Measured here so setupRemarkViews can pass it to every tag view's bindRemark.
		screenWidth = wm.getDefaultDisplay().getWidth();
		if (!TextUtils.isEmpty(remarkData.getInputRemarkValue())) {
			remarkInput.setText(remarkData.getInputRemarkValue());
		}
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Single place that syncs tag states and the confirm button with the current input; it is
	 * called from the TextWatcher, from setupRemarkViews and from onCheckChanged.
	 */
	private void updateRemarkState() {
		remarkText = remarkInput.getText().toString().trim();
		String[] remarkTextArrays = getSplitRemarks();

		int remarkAllLength = remarkText.length();
		if (remarkViews != null) {
			for (SpecialCarWaitForOrderRemarkView remarkView : remarkViews) {
				if (containsRemark(remarkTextArrays, remarkView.getRemarkString())) {
					remarkView.setStatus(Status.BUTTON_CHECKED);
				} else {
					// 已有文字时需额外算上一个分隔逗号
					int remarkTextLength = (remarkAllLength > 0 ? remarkAllLength + 1 : 0) + remarkView.getRemarkString().length();
					if (remarkTextLength > 15) {
						remarkView.setStatus(Status.BUTTON_DISABLE);
					} else {
						remarkView.setStatus(Status.BUTTON_ENABLE);
					}
				}

			}
		}

		if (!orderStatus) {
			if (remarkTextArrays.length > 0) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		} else {
			confirmButton.setEnabled(true);
		}

	}

	/**
	 * Does nothing when the bean list is empty, leaving remarkViews null.
	 */
	private void setupRemarkViews() {
		ArrayList<SpecialCarRemarkBean> remarkBeans = remarkData.getRemarkBeans();
		if (remarkBeans == null || remarkBeans.size() == 0) return;

		int size = remarkBeans.size();

		remarkViews = new SpecialCarWaitForOrderRemarkView[size];
		for (int i = 0; i < size; ++i) {
			SpecialCarWaitForOrderRemarkView view = new SpecialCarWaitForOrderRemarkView(getAttachedActivity());

			SpecialCarRemarkBean remarkItem = remarkBeans.get(i);
			view.bindRemark(screenWidth, remarkItem, this);

			remarkViews[i] = view;
		}

		remarkContainer.setItemViews(remarkViews);
		// Applies the initial checked, enabled and disabled states to the tags that were just
		// created.
		updateRemarkState();

	}


	/**
	 * Keeps, in order, every remark that matches no hot tag text, e.g. "quiet,pet,x" with hot tag
	 * "quiet" gives "pet,x"; returns "" when remarkText is empty.
	 */
	private String getCustomRemarks() {
		String results = "";
		if (!TextUtils.isEmpty(remarkText)) {
			String[] remarks = getSplitRemarks();
			ArrayList<SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag> remarkBeans = GetRemarkTagsUtils.getSpcialCarCommonHotTagItems();
			for (String remark : remarks) {
				boolean result = false;
				for (SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag remarkBean : remarkBeans) {
					if (remark.equals(remarkBean.getText())) {
						result = true;
						break;
					}
				}
				if (result == false) {
					if (!results.equals("")) results += ",";
					results += remark;
				}
			}
		}
		return results;
	}

	/**
	 * Complement of getCustomRemarks: keeps only the remarks that match a hot tag's text, joined
	 * by commas.
	 */
	private String getHotTagRemarks() {
		String results = "";
		if (!TextUtils.isEmpty(remarkText)) {
			String[] remarks = getSplitRemarks();
			ArrayList<SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag> remarkBeans = GetRemarkTagsUtils.getSpcialCarCommonHotTagItems();
			for (String remark : remarks) {
				boolean result = false;
				for (SpecialCarCommonHotTagsResponseBean.SpecialCarCommonHotTag remarkBean : remarkBeans) {
					if (remark.equals(remarkBean.getText())) {
						result = true;
						break;
					}
				}
				if (result == true) {
					if (!results.equals("")) results += ",";
					results += remark;
				}
			}
		}
		return results;
	}


	/**
	 * Hot-tag text becomes the server remark and everything else becomes the user's own remark.
	 */
	private void submit() {
		hideSoftInput();
		final String serverRemark = getHotTagRemarks();
		final String inputRemark = getCustomRemarks();


		if (!TextUtils.isEmpty(inputRemark)) {
			// The whole custom string is stored as one history entry, so "pet,x" is saved as a
			// single tag rather than two.
			ArrayList<String> remarks = GetRemarkTagsUtils.getSpcialCarHistoryHotTagItems();
			remarks.add(inputRemark);
			GetRemarkTagsUtils.saveSpecialCarHistoryHotTags(remarks.toArray(new String[remarks.size()]));
		}

		// Ids of checked non-history tags are OR-ed together, so ids 1 and 4 give 5 and a repeated
		// id has no further effect.
		long remarkIds = 0;
		if (remarkViews != null) {
			for (SpecialCarWaitForOrderRemarkView remarkView : remarkViews) {
				if (remarkView.getRemarkStatus() == Status.BUTTON_CHECKED) {
					if (!remarkView.isHistoryRemark()) remarkIds = remarkIds | remarkView.getRemarkID();
				}
			}
		}


		if (orderStatus) {
			Intent intent = new Intent();
			// remarkIds is returned only together with a non-empty server remark; the caller gets
			// an empty intent when both parts are empty.
			if (!TextUtils.isEmpty(serverRemark)) {
				intent.putExtra("remarkIds", remarkIds);
				intent.putExtra("serverRemark", serverRemark);
			}
			if (!TextUtils.isEmpty(inputRemark)) {
				intent.putExtra("userRemark", inputRemark);
			}
			setResult(Activity.RESULT_OK, intent);
			navigateBack();
		} else {

			SpecialcarAddRemarkRequest request = new SpecialcarAddRemarkRequest();
			request.setOid(orderId); // 订单id
			request.setUid(((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid()); // 用户id
			request.setRemarkIds(remarkIds); // Long 标签id，可复选，按位保存，例如选择标签1和标签3，则传入值为：101（二进制）=5（十进制）
			request.setUserRemark(inputRemark); // String 用户手动输入备注

			showProgressDialog(getString(R.string.sending_remark), false);
			KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
			// The request is tagged with this class's simple name.
			httpManager.send(SpecialCarRemarkFragment.class.getSimpleName(), request, new KDHttpManager.KDHttpListener<ResponseBean>() {
				@Override
				public void onResult(ResponseBean data) {
					dismissProgressDialog();
					if (data != null) {
						if (data.getCode() == 0) {
							// On success the local order row is updated, so the next
							// initRemarkBeans shows the new remarks.
							SpecialCarOrder order = orderDao.load(orderId);
							order.setServerRemark(serverRemark);
							order.setInputRemark(inputRemark);
							orderDao.insertOrReplace(order);
							setResult(Activity.RESULT_OK, null);
							navigateBack();
						} else if (data.getCode() == 10000 || data.getCode() == 3033) {
							ToastUtils.showToast(getAttachedActivity(), data.getMsg());
						} else {
							ToastUtils.showToast(getAttachedActivity(), R.string.special_car_order_evaluation_failure);
						}
					}
				}

				@Override
				public void onError(int error) {
					dismissProgressDialog();
					ToastUtils.showToast(getAttachedActivity(), R.string.special_car_order_evaluation_failure);
				}
			}, ResponseBean.class);
		}


	}


	@Override
	public void onCheckChanged(boolean checked, SpecialCarWaitForOrderRemarkView remarkView) {
		PLog.d("morning", "remarkViewStatusChanged" + checked);
		String remark = remarkView.getRemarkString();
		if (remark != null) {

			//alter the status
			String inputRemark = remarkInput.getText().toString().trim();
			if (checked) {
				if (!TextUtils.isEmpty(inputRemark)) { //if not empty string
					inputRemark += "," + remark;
					remarkInput.setText(inputRemark);
					// Moves the cursor to the end so further typing continues after the appended
					// tag.
					remarkInput.setSelection(remarkInput.getText().length());
				} else {
					remarkInput.setText(remark);
				}
			} else {
				String[] remarks = inputRemark.replaceAll("，", ",").split(",");
				String result = "";
				for (String remarkText : remarks) {
					if (!remarkText.equals(remark)) {
						if (!result.equals("")) result += ",";
						result += remarkText;
					}
				}
				remarkInput.setText(result);
			}
			// setText has already triggered updateRemarkState through the watcher; this second
			// call repeats the same sync.
			updateRemarkState();

		}
	}

	/**
	 * One tag entry in the list; the id is meaningful only when historyRemark is false, and
	 * selected marks tags present in the remark text when the page opens.
	 */
	public class SpecialCarRemarkBean {
		private String remark;
		private boolean selected;
		private boolean enable;
		private boolean historyRemark;
		private long id;

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public boolean isHistoryRemark() {
			return historyRemark;
		}

		public void setHistoryRemark(boolean historyRemark) {
			this.historyRemark = historyRemark;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}
	}

	public class RemarkBean {
		private String remark;
		private boolean selected;
		private boolean enable;

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}
	}

	/**
	 * The fragment field must be assigned before run; it focuses the remark input and then asks
	 * KeyboardUtils to show the keyboard for it.
	 */
	static class FocusRemarkRunnable implements Runnable {
		SpecialCarRemarkFragment fragment;

		@Override
		public void run() {
			fragment.remarkInput.requestFocus();
			fragment.remarkInput.requestFocusFromTouch();
			KeyboardUtils.showKeyboard(fragment.remarkInput, 1);
		}
	}
}
