/*
 * Shows the detail page of a special-car order on top of the shared OrderInfoFragment base.
 * loadOrder reads the order row from the database, and the two container callbacks embed a
 * driver-info child and a fee-snapshot child. The base class is given the order's coordinates, its
 * rating, evaluation tags grouped by star, and the evaluation submission. Tags come from the
 * city's cached preferences; if none are cached they are requested, and the result arrives later
 * through SpecialCarEvaluationTagsEvent. The onEventMainThread handlers take results back from
 * children and managers: card binding, fee details, evaluation result toasts, the gift request and
 * the gift dialog.
 */
package com.mivalio.ui.special.fragments.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.managers.OrderGiftManager;
import com.mivalio.biz.special.managers.SpecialCarEvaluationTagsManager;
import com.mivalio.biz.special.managers.SpecialCarOrderEvaluationManager;
import com.mivalio.biz.taxi.managers.TaxiGiftManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderFeeDetailsEvent;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarEvaluationEvent;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarEvaluationTagsEvent;
import com.mivalio.bridge.http.specialcar.response.SpecialCarEvaluationTagsResponse;
import com.mivalio.bridge.http.taxi.response.TaxiGiftConfigResponse;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.orderinfo.OrderInfoFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBindingFragment;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SpecialCarOrderInfoFragment extends
		com.mivalio.ui.base.fragment.orderinfo.OrderInfoFragment {

	private static final String logTag = SpecialCarOrderInfoFragment.class
			.getSimpleName();

	// 数据库中专车的对象
	private SpecialCarOrder order;

	/**
	 * Assigned only in the fee-details handler and only while null, so a non-null value means the
	 * gift request for this page has already been sent.
	 */
	private OrderGiftManager giftManager;

	// <star, tags>
	private Map<Integer, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag[]> evaluationTags;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onIntentUpdate(FragmentIntent intent) {
		super.onIntentUpdate(intent);
		// initViews runs after super so that whatever the base class takes from the new intent is
		// already in place.
		initViews();
	}

	@Override
	protected void loadOrder(String orderId, String userId) {
		// The DAO lookup uses the userId argument as its key. The star-to-tags map is only built
		// when the order has a city id; otherwise this method does not create it.
		SqliteManager sqiteManger = (SqliteManager) BridgeFactory
				.get("com.selnoren.taxi.passenger.DATABASE");
		order = sqiteManger.getDaoSession().getSpecialCarOrderDao()
				.load(userId);

		// evaluation tags
		Integer cityId = order.getOrderCityId();
		if (cityId != null) {
			KDPreferenceManager pref = (KDPreferenceManager) BridgeFactory
					.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
			SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags allTags = pref
					.getKDPereferenceSpecialCar()
					.getEvaluationTags(String.valueOf(cityId));
			// A fresh map is made before either branch. On a cache miss it stays empty until a
			// SpecialCarEvaluationTagsEvent for this city replaces it.
			evaluationTags = new HashMap<>();
			if (allTags != null) {
				putTagsByStar(allTags);
			} else {
				// The refreshed tags are not returned here; they are expected later in the
				// SpecialCarEvaluationTagsEvent handler below.
				new SpecialCarEvaluationTagsManager().refreshTags(cityId.intValue());
			}
		}
	}

	/**
	 * 按星级把评价标签分类放入集合
	 * 
	 * @param allTags
	 */
	private void putTagsByStar(
			SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags allTags) {
		// Star levels 1 to 5 become map keys, and a level whose array is null is left out. For
		// example, tags only for stars 1 and 5 give a map with two keys.
		if (allTags.getStar1() != null)
			evaluationTags.put(1,
					allTags.getStar1());
		if (allTags.getStar2() != null)
			evaluationTags.put(2,
					allTags.getStar2());
		if (allTags.getStar3() != null)
			evaluationTags.put(3,
					allTags.getStar3());
		if (allTags.getStar4() != null)
			evaluationTags.put(4,
					allTags.getStar4());
		if (allTags.getStar5() != null)
			evaluationTags.put(5,
					allTags.getStar5());
	}

	@Override
	protected int getBackgroundRes() {
		return R.color.special_car_payment_gray_bg;
	}

	@Override
	protected void initHolder(int containerId) {
		// Without an order id there is nothing to show, so the container is left empty.
		if (order == null || TextUtils.isEmpty(order.getOrderId()))
			return;
		SpecialCarDriverInfoFragment fragment = SpecialCarDriverInfoFragment
				.newInstance(order.getOrderId());
		FragmentManager manager = getChildFragmentManager();
		// Any earlier driver_info child is removed first, so repeated calls leave only one in the
		// container.
		Fragment holderFragment = manager.findFragmentByTag("driver_info");
		if (holderFragment != null) {
			// commitAllowingStateLoss lets the transaction run even after the activity state has
			// been saved, at the cost that it may be lost on restore.
			manager.beginTransaction().remove(holderFragment)
					.commitAllowingStateLoss();
		}
		manager.beginTransaction()
				.add(containerId, fragment, "driver_info")
				.commitAllowingStateLoss();
	}

	@Override
	protected void initTopButtons(View orderDetailTopBar) {
		super.initTopButtons(orderDetailTopBar);
		TextView bt = (TextView) orderDetailTopBar
				.findViewById(R.id.back_button);
		// onBackClicked makes the same entrance check, so the label and the back behaviour always
		// change together.
		if (OrderProcessControlManager.getProcessEntrance() == 2) {
			bt.setText(null);
		} else {
			bt.setText(R.string.taxi_order_payment_done_back);
		}
	}

	@Override
	protected void onBackClicked() {
		if (OrderProcessControlManager.getProcessEntrance() == 2) {
			navigateBack();
		} else {
			// For any other entrance, back does not pop this page; it starts the home page with a
			// fade transition and a flag.
			FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
			intent.addFlag(16777216);
			intent.setTransitionAnimations(FragmentTransitionAnimations.create(
					R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
			startFragment(intent);
		}
	}

	@Override
	protected void onComplaintClicked() {
	}

	@Override
	protected KDLatLng getStartLatLng() {
		// Returns null when there is no order or either coordinate is missing, so the base class
		// never gets a partial point.
		KDLatLng latlng = null;
		if (order != null) {
			Double lat = order.getFromLat();
			Double lng = order.getFromLng();
			if (lat != null && lng != null) {
				latlng = new KDLatLng(lat.doubleValue(), lng.doubleValue());
			}
		}
		return latlng;
	}

	@Override
	protected KDLatLng getEndLatLng() {
		// Same rule as the start point, applied to the destination coordinates.
		KDLatLng latlng = null;
		if (order != null) {
			Double lat = order.getToLat();
			Double lng = order.getToLng();
			if (lat != null && lng != null) {
				latlng = new KDLatLng(lat.doubleValue(), lng.doubleValue());
			}
		}
		return latlng;
	}

	@Override
	protected void initStatusHolder(int containerId) {
		if (order == null || TextUtils.isEmpty(order.getOrderId()))
			return;
		// The fee snapshot gets both ids. Its taps come back through the card-binding and
		// fee-details events handled below.
		SpecialCarFeeSnapshotFragment fragment = SpecialCarFeeSnapshotFragment
				.newInstance(order.getOrderId(), order.getPassengerId());
		getChildFragmentManager()
				.beginTransaction()
				.add(containerId, fragment, "fee_details")
				.commitAllowingStateLoss();
	}

	@Override
	public void onResumed(Class<? extends KDBasePublishFragment> classz) {
		super.onResumed(classz);
	}

	/********************************** EVENT Related ******************************************/
	/**
	 * {@link SpecialCarFeeSnapshotFragment}通知我们跳转到信用卡绑定页面
	 * 
	 * @param event
	 */
	public void onEventMainThread(
			SpecialCarFeeSnapshotFragment.SpecialCarLaunchCreditCardBindEvent event) {
		FragmentIntent intent = new FragmentIntent(
				CreditCardBindingFragment.class);
		// The order-detail action and enable_sync=true tell CreditCardBindingFragment how it was
		// opened.
		intent.setAction("com.selnoren.taxi.passenger.action.ORDER_DETAIL_CREDIT_CARD");
		Bundle extra = new Bundle();
		extra.putBoolean("enable_sync", true);
		intent.setExtra(extra);
		startFragment(intent);
	}

	/**
	 * {@link SpecialCarFeeSnapshotFragment}通知我们跳转到费用总计界面
	 * 
	 * @param event
	 */
	public void onEventMainThread(
			SpecialCarFeeSnapshotFragment.SpecialcarLaunchFeeDetailsEvent event) {
		// The fee-details page needs both the order id and the passenger id, so a tap is ignored
		// if either is missing.
		if (order == null)
			return;
		String orderId = order.getOrderId();
		String userId = order.getPassengerId();
		if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userId)) {
			return;
		}
		FragmentIntent intent = new FragmentIntent(
				SpecialCarOrderFeeDetailsFragment.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_id",
				orderId);
		bundle.putString("user_id",
				userId);
		intent.setExtra(bundle);
		startFragment(intent);
	}

	/**
	 * 处理是否提交评价成功
	 * 
	 * @param event
	 */
	public void onEventMainThread(SpecialCarEvaluationEvent event) {
		// On failure, a message from the event is preferred. The generic failure text is used when
		// that message is null or empty.
		if (event.isSuccess()) {
			showToast(getString(R.string.special_car_order_evaluation_success));
		} else {
			final String errorMsg = event.getErrorMsg();
			if (!TextUtils.isEmpty(errorMsg)) {
				showToast(errorMsg);
			} else {
				showToast(getString(R.string.special_car_order_evaluation_failure));
			}
		}
	}

	/**
	 * 有分享数据时，按需弹出红包对话框并更新分享入口
	 * 
	 * @param event
	 */
	public void onEventMainThread(
			OrderGiftManager.GiftDialogEvent event) {
		final TaxiGiftConfigResponse.ShareDisplayBean sharingEntry = event
				.getSharingEntry();
		// Without a sharing entry there is neither a dialog nor a share-entry update.
		if (sharingEntry == null)
			return;
		// When showGiftDialog is false, only updateShareDisplay below runs.
		if (showGiftDialog) {
			FragmentActivity context = getAttachedActivity();
			LayoutInflater inflater = LayoutInflater.from(context);
			View root = inflater.inflate(
					R.layout.cancelable_alert_welfare_dialog, null);
			TextView title = (TextView) ViewUtils.findView(root, R.id.dialog_title);
			title.setText(sharingEntry.getStitle());
			TextView msg = (TextView) ViewUtils.findView(root, R.id.dialog_msg);
			msg.setText(sharingEntry.getSubtitle());
			String imgUrl = sharingEntry.getSurl();
			// The image is read from a file in the local image cache, named from the entry's URL,
			// not fetched from the network here.
			String url = Utils.imageCacheDir + File.separator
					+ Utils.getCacheFileName(imgUrl);
			File urlFile = new File(url);
			ImageView imv = (ImageView) ViewUtils.findView(root, R.id.net_img);
			Picasso.with(context).load(urlFile)
					.transform(new TaxiGiftManager.GiftTransformation(context, 0.7222222f, 0.3611111f))
					.into(imv);
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
					context, this);
			builder.setCustomView(root);
			// The entry's button text goes on the negative button, because that is the click this
			// dialog handles.
			builder.setNegativeButton(sharingEntry.getButtontxt());
			builder.setCancelable(true);
			builder.setShowExitButton(true);
			builder.setExitClickListener(new CustomAlertDialog.OnCustomAlertDialogExitClickListener() {
				@Override
				public void onExit(CustomAlertDialog dialog) {
					KDUTManager
							.sendEvent("TIg");
					GardeviaUploader
							.onEvent("TMn");
				}
			});
			builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
				@Override
				public void onPositiveClick(CustomAlertDialog dialog) {
				}

				@Override
				public void onNegativeClick(CustomAlertDialog dialog) {
					KDUTManager
							.sendEvent("TIf");
					// Only stype 0 does anything further, opening the share menu. Other values
					// just send the tracking event.
					switch (sharingEntry.getStype()) {
					case 0:
						// 显示服务评价
						shareFragment.showMenu();
						break;
					}
				}
			});
			builder.create().show();
		}
		updateShareDisplay(sharingEntry);
	}

	/**
	 * 处理评价标签更新事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(
			SpecialCarEvaluationTagsEvent event) {
		if (event != null) {
			// Tags are accepted only for the order's own city, and they replace the whole map. An
			// event for another city leaves the current map untouched.
			Integer cityId = order.getOrderCityId();
			if (cityId != null
					&& event.getCityId() == cityId.intValue()) {
				evaluationTags = event.getTagsMap();
			}
		}
	}

	public void onEventMainThread(SpecialCarOrderFeeDetailsEvent event) {
		// A gift is requested only for order state 8, a use time less than 3 days ago, a total fee
		// of at least 4, and no earlier request. For example, a ride 2 days ago costing 4
		// qualifies, while one exactly 3 days old does not.
		if (order.getOrderState() == 8) {
			long carUseTime = GreenUtil.unboxLong(order.getCarUseTime());
			long now = TimeUtils.getNowGmt8Millis();
			// 用车时间在3天内、费用不低于4元且尚未拉取过时，才拉取红包
			if (now - carUseTime < TimeUnit.DAYS.toMillis(3) && order.getTotalFee() >= 4&&giftManager==null) {
				// Setting giftManager here stops later fee-detail events from requesting again.
				giftManager = new OrderGiftManager(order.getPassengerId(), order.getOrderId(), 2);
				giftManager.requestGift();
			}
		}
	}
	/******************************************************************************************/

	@Override
	public boolean shouldBlockClick() {
		// The click is always reported as blocked. When the base class would not block it, the
		// click becomes a back navigation instead.
		if (!super.shouldBlockClick())
			onBackClicked();
		return true;
	}

	@Override
	protected Double queryRating(String orderId) {
		// The rating comes from the order loaded in loadOrder, not from the orderId argument.
		return order.getEvaluate();
	}

	@Override
	protected Map<Integer, EvaluationLevelTag[]> getLevelTagMap() {
		Map<Integer, EvaluationLevelTag[]> maps = null;
		// Returns null when no tags map exists. Levels whose arrays are null or empty get no
		// entry.
		if (evaluationTags != null) {
			maps = new HashMap<>();
			Set<Integer> levels = evaluationTags.keySet();
			if (levels != null) {
				for (Integer level : levels) {
					SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag[] tags = evaluationTags
							.get(level);
					if (tags != null && tags.length > 0) {
						SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag[] elts = null;
						// 最多填充 8 个 tag
						int len = tags.length >= 8 ? 8 : tags.length;
						// 按星级选择对应的标签
						elts = tags;
						// Each level keeps at most its first 8 tags: 11 tags give 8 entries, and 5
						// tags give 5. Each entry copies the tag id and uses the tag text as the
						// remark.
						EvaluationLevelTag[] newTagsArr = new EvaluationLevelTag[len];
						// elts should not be empty
						for (int i = 0; i < len; i++) {
							newTagsArr[i] = new EvaluationLevelTag();
							SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTag tag = elts[i];
							newTagsArr[i].id = tag.getId();
							newTagsArr[i].remark = tag.getText();
						}
						maps.put(level, newTagsArr);
					}
				}
			}
		}
		return maps;
	}

	@Override
	protected void submitEvaluation(float rating, String inputText,
									List<EvaluationBean> selectedTags) {
		// The selected tag ids are added into one long value: ids 2 and 8 give 10, and no
		// selection sends 0. The rating is rounded, so 4.5 is sent as 5.
		long tags = 0;
		if (selectedTags != null && !selectedTags.isEmpty()) {
			for (OrderInfoFragment.EvaluationBean tagObj : selectedTags) {
				tags += tagObj.getId();
			}
		}
		new SpecialCarOrderEvaluationManager().submitEvaluation(order.getPassengerId(), order.getOrderId(),
				order.getOrderCityId(), Math.round(rating), tags,
				inputText);
	}
}
