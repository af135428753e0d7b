package com.selnoren.taxi.passenger.view.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.recordorder.ManagingOrder;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.BitmapUtils;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.utils.factory.AnimationFactory;

public class OrderInfoView extends LinearLayout implements
		View.OnClickListener{

	private ChatWidgetView chat_view;
	private TextView tv_carno;
	private TextView tv_dname;

	private TextView tv_driver_goodn;

	private ContactIcon icon_msg;

	private ImageView btn_call;
	private RelativeLayout container_chat;
	RelativeLayout container_intercept_touch;

	private ManagingOrder managingOrder;

	private Context context;

	private LinearLayout mTopLayout;
	// 司机头像
	private ImageView mDriverIconImageView;
	ImageButton mImgAdvPickup;
	private LinearLayout mLLAdvPickup;

	private RelativeLayout mContainerAdv;
	private ImageView mImageAdv;
	private LinearLayout mTextAdv;
	private TextView mTextAdvText;
	private TextView mTextAdvTextArrow;

	ImageButton img_chat_packup;
	private PhoneCallUtils phoneUtil;
	private RelativeLayout container_bottom;
	private RelativeLayout container_map;

	private TextView tv_driver_company;
	/**
	 * 上部分容器以及遮罩层的大小设置,避免遮罩层与上部控件重叠
	 */
	private boolean inited = false;
	private View masker = null;
	private View masker_adv = null;
	private LinearLayout container_driverinfo;

	/**
	 * The maskers are sized only once, after the first measure pass, to the measured heights of
	 * the driver banner and the ad container. Later height changes are not followed. The inited
	 * flag keeps setLayoutParams, which requests a new layout, from running on every pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!inited) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					container_driverinfo.getMeasuredHeight());
			masker.setLayoutParams(lp);

			RelativeLayout.LayoutParams lp_adv = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					mContainerAdv.getMeasuredHeight());
			masker_adv.setLayoutParams(lp_adv);
			inited = true;
		}

	}

	public OrderInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public OrderInfoView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		setGravity(Gravity.CENTER);
		View root = LayoutInflater.from(context).inflate(
				R.layout.orderinfo_widget, this);
		mTopLayout = (LinearLayout) root.findViewById(R.id.top_pannel);
		mDriverIconImageView = (ImageView) root
				.findViewById(R.id.img_drivericon);
		masker = findViewById(R.id.masker);
		masker_adv = findViewById(R.id.masker_adv);
		initOnTouchListener();
		container_driverinfo = (LinearLayout) root
				.findViewById(R.id.banner_driverinfo);
		tv_carno = (TextView) root.findViewById(R.id.tv_carno);
		tv_dname = (TextView) root.findViewById(R.id.tv_drivername);
		tv_driver_goodn = (TextView) root.findViewById(R.id.tv_driver_favor);
		tv_driver_company = (TextView) root
				.findViewById(R.id.tv_driver_company);
		icon_msg = (ContactIcon) root.findViewById(R.id.btn_contact);
		btn_call = (ImageView) root.findViewById(R.id.btn_call);

		mContainerAdv = (RelativeLayout) root.findViewById(R.id.container_adv);
		mImageAdv = (ImageView) root.findViewById(R.id.img_adv);
		mTextAdv = (LinearLayout) root.findViewById(R.id.text_adv);
		mTextAdvText = (TextView) root.findViewById(R.id.text_adv_tv);
		mTextAdvTextArrow = (TextView) root.findViewById(R.id.text_adv_tv_arrow);
		mImgAdvPickup = (ImageButton) root.findViewById(R.id.img_adv_packup);
		mLLAdvPickup = (LinearLayout) root.findViewById(R.id.ll_adv_packup);
		mImgAdvPickup.setOnTouchListener(onTouchListener);
		mLLAdvPickup.setOnTouchListener(onTouchListener);

		chat_view = (ChatWidgetView) root.findViewById(R.id.chat_view);
		container_chat = (RelativeLayout) root
				.findViewById(R.id.container_chat);
		img_chat_packup = (ImageButton) root
				.findViewById(R.id.img_contact_packup);

		container_intercept_touch = (RelativeLayout) root
				.findViewById(R.id.container_intercept_touch);
		// Tapping the layer over the rest of the screen while the chat is open closes the chat.
		container_intercept_touch.setOnTouchListener(onTouchListener);
		img_chat_packup.setOnClickListener(this);
		img_chat_packup.setOnTouchListener(onTouchListener);
		container_bottom = (RelativeLayout) root
				.findViewById(R.id.container_bottom);
		container_map = (RelativeLayout) root.findViewById(R.id.container_map);

	}

	public View getDriverInfoView() {
		return container_driverinfo;
	}

	public RelativeLayout getMapContainer() {
		return container_map;
	}

	private OnTouchListener onTouchListener;
	float onTouchDownY;

	private void initOnTouchListener() {

		onTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					onTouchDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if (v == img_chat_packup) {
						dismissContactView();
					} else if (v == container_intercept_touch) {
						dismissContactView();
					}else if(v == mImgAdvPickup || v == mLLAdvPickup){
						packupAdv();
					}
					break;

				}
				// Returning true claims each gesture from ACTION_DOWN on, which is what lets
				// ACTION_UP reach this listener. Other handlers on the same views do not receive
				// these touches.
				return true;
			}
		};

	}

	public RelativeLayout getBottomContainer() {
		return container_bottom;
	}

	public void setOrderInfo(ManagingOrder mManagingOrder) {
		managingOrder = mManagingOrder;

		// Fields are filled only when order, order info and user info all exist. The click
		// listeners below are attached either way.
		if (managingOrder != null && managingOrder.getOrderInfo() != null
				&& App.getInstance().getUserInfo() != null) {

			// 车牌
			String carno = managingOrder.getOrderInfo().getCarno();
			tv_carno.setText(carno);

			// 司机名称
			String dname = managingOrder.getOrderInfo().getName();
			tv_dname.setText(dname);

			// 显示赞图标
			if (managingOrder.getOrderInfo().getGoodn() > 0) {
				String goodn_str = String.format(context
						.getString(R.string.drivercoming_goodn), managingOrder
						.getOrderInfo().getGoodn());
				tv_driver_goodn.setVisibility(View.VISIBLE);
				tv_driver_goodn.setText(goodn_str);
			} else {
				tv_driver_goodn.setVisibility(View.GONE);
			}

			// 更新聊天窗状态
			chat_view.setCurrentOrder(App.getInstance().getUserInfo().getPid(),
					managingOrder.getOrderInfo().getOid(), managingOrder
							.getOrderInfo().getDid());

			// 显示聊天图标状态
			icon_msg.setMsgCount(managingOrder.getAdvId());
			
			//获取司机公司
			String company = managingOrder.getOrderInfo().getCompany();
			if (!TextUtils.isEmpty(company)) {
				tv_driver_company.setVisibility(View.VISIBLE);
				tv_driver_company.setText(company);
			}else {
				tv_driver_company.setVisibility(View.GONE);
			}

			// 后台配置的司机头像，有则显示
			Bitmap bm = App.getInstance().getTaxiGlobalConfigManager().getDPhoto();
			// The driver icon is replaced only when a configured one exists; otherwise the current
			// image stays.
			if (bm != null) {
				PLog.debug("morning", "用的是 后台配置的司机头像");
				mDriverIconImageView.setImageBitmap(bm);
			}
		}

		icon_msg.setOnClickListener(this);
		btn_call.setOnClickListener(this);

	}

	public boolean showAdv(Bitmap advBitmap) {
		if (advBitmap != null) {
			mImageAdv.setVisibility(View.VISIBLE);
			mTextAdv.setVisibility(View.GONE);
			setAdBitmap(advBitmap, mImageAdv);
			mContainerAdv.setVisibility(View.VISIBLE);

			// The ad slides down from one full own-height above its place to its place over 400
			// ms.
			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			anim.setDuration(400);
			mContainerAdv.startAnimation(anim);
		}
		// This is true whenever the container is visible, including when a null bitmap was passed
		// but an earlier ad is still showing.
		return mContainerAdv.getVisibility() == View.VISIBLE;
	}

	public boolean showAdv(String msg,String advUrl) {
		if (!TextUtils.isEmpty(msg)) {
			mImageAdv.setVisibility(View.GONE);
			mTextAdv.setVisibility(View.VISIBLE);
			// With a link the arrow variant shows the text; without one the plain label does.
			if (!TextUtils.isEmpty(advUrl)) {
				mTextAdvText.setVisibility(View.GONE);
				mTextAdvTextArrow.setVisibility(View.VISIBLE);
				mTextAdvTextArrow.setText(msg);
			}else {
				mTextAdvTextArrow.setVisibility(View.GONE);
				mTextAdvText.setVisibility(View.VISIBLE);
				mTextAdvText.setText(msg);
			}
			mContainerAdv.setVisibility(View.VISIBLE);

			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			anim.setDuration(400);
			mContainerAdv.startAnimation(anim);
		}
		return mContainerAdv.getVisibility() == View.VISIBLE;
	}

	/**
	 * The bitmap is scaled only when the view is at least as wide as it; a wider bitmap is set as
	 * it is and CENTER_CROP trims it. For example, a 480 px bitmap in a 720 px view is scaled to
	 * width 720. Before layout, getWidth() returns 0, so no scaling happens.
	 */
	private void setAdBitmap(Bitmap image, ImageView imageView) {
		int originalWidth = image.getWidth();
		int imageWidth = imageView.getWidth();
		if (imageWidth >= originalWidth) {
			image = BitmapUtils.scaleToWidth(image, imageWidth);
			imageView.setImageBitmap(image);
		} else {
			imageView.setImageBitmap(image);
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public void packupAdv() {
		mContainerAdv.setVisibility(View.GONE);
	}

	public void dismissAdv() {
		mContainerAdv.setVisibility(View.GONE);
	}

	public View getAdLayout() {
		return mTopLayout;
	}

	public boolean isAdLayoutVisible() {
		return mContainerAdv.getVisibility() == View.VISIBLE;
	}

	boolean isContactShowing = false;

	public void showContactView() {
		container_chat.setVisibility(View.VISIBLE);

		Animation animation = AnimationFactory.createShowAnimation(200);
		container_chat.startAnimation(animation);

		container_intercept_touch.setVisibility(View.VISIBLE);

		// 展开时滚动列表到底部
		chat_view.scrollListToBottomIfNeeded();

		// The unread count is stored in advId. Only when it is non-zero are the stored count for
		// this oid, the in-memory count and the badge reset. Without an order nothing is reset.
		if (managingOrder != null && managingOrder.getAdvId() != 0) {
			DAOFactory.getRecordDao().resetNewMsgCount(
					managingOrder.getOrderInfo().getOid());

			// 清除消息数目
			managingOrder.setAdvId(0);
			icon_msg.setMsgCount(0);
		}

		isContactShowing = true;
	}

	/**
	 * The intercept layer goes away at once, but the chat container stays visible until the hide
	 * animation ends and ViewAnimationListener hides it.
	 */
	public void dismissContactView() {
		Animation animation = AnimationFactory.createHideAnimation(300);
		animation.setAnimationListener(new ViewAnimationListener(
				container_chat));
		container_chat.startAnimation(animation);
		container_intercept_touch.setVisibility(View.GONE);

		isContactShowing = false;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_call) {
			
			GardeviaUploader.sendEvent("THc");
			KDUTManager.trackEvent("TGi");

			if (phoneUtil == null) {
				phoneUtil = new PhoneCallUtils(context);
			}

			// This also needs the logged-in user to have passenger info, which is read without a
			// check.
			if (managingOrder != null && managingOrder.getOrderInfo()!=null) {
				String driverMob = managingOrder.getOrderInfo().getMob();

				String driverCountryCode = managingOrder.getOrderInfo().getCountrycode();
				String myCountryCode = App.getInstance().getUserInfo().getPassengerInfo().getCountryCode();
				
				long mExpiretime = managingOrder.getExpireTime();


				phoneUtil.placeCall(driverMob, mExpiretime, driverCountryCode, myCountryCode);
			}
		} else if (v == icon_msg) {
			
			GardeviaUploader.sendEvent("THb");
			KDUTManager.trackEvent("TGh");
			
			dismissAdv();
			// Each tap on the message icon toggles the chat and always closes the ad first.
			if (!isContactShowing) {
				showContactView();
			} else {
				dismissContactView();
			}
		}
	}

	public void onPause() {
		chat_view.onPause();
	}

	public void onResume() {
		chat_view.onResume();
	}

	public void onStop() {
		chat_view.onStop();
	}

	/**
	 * The chat session opens before onStart and is closed in onDestroy before the chat view's own
	 * teardown.
	 */
	public void onStart() {
		chat_view.startChatSession();
		chat_view.onStart();
	}

	public void onRestart() {
		chat_view.onRestart();
	}

	public void onDestroy() {

		// 保存未读消息数目
		if (managingOrder != null && managingOrder.getOrderInfo() != null) {
			DAOFactory.getRecordDao().updateNewMsgCount(managingOrder.getOrderInfo().getOid(),
					managingOrder.getAdvId());
		}
		chat_view.closeChatSession();
		chat_view.onDestoy();
	}

	/**
	 * This hides the view only when the animation ends, so the view stays visible while it plays.
	 */
	class ViewAnimationListener implements Animation.AnimationListener {
		private View currenView = null;

		public ViewAnimationListener(View currenView) {
			this.currenView = currenView;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			currenView.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * 设置广告位的点击事件
	 * 
	 * @param type 0为图片；1为文本
	 */
	public void setOnAdvClickListener(OnClickListener listener, int type) {
		// Type 0 targets the image ad and 1 the text ad. Other types or a null listener are
		// ignored, and a null listener does not clear an earlier one.
		if (type == 0) {
			if (mImageAdv != null && listener != null) {
				mImageAdv.setOnClickListener(listener);
			}
		} else if (type == 1) {
			if (mTextAdv != null && listener != null) {
				mTextAdv.setOnClickListener(listener);
			}
		}
	}

	// 增加一条消息记录
	public void addNewMsgCount() {
		// Messages arriving while the chat is open are not counted. This needs a non-null
		// managingOrder.
		if (!isContactShowing) {

			// advId 用来计数消息
			int currentAddId = managingOrder.getAdvId();
			currentAddId += 1;

			managingOrder.setAdvId(currentAddId);
			icon_msg.setMsgCount(managingOrder.getAdvId());
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		return chat_view.onContextItemSelected(item);
	}

}
