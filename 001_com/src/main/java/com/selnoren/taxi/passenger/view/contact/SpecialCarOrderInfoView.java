/*
 * Builds the driver panel shown once a special-car order is accepted. It fills driver, car and
 * rating fields from a ClientOrderInfo, and a tap on the call button places a call to the driver.
 * An optional advertisement block can be filled from a bitmap and folded away by a tap or an
 * upward swipe. After the first measure pass, two masking views are sized to match the driver
 * block and the ad block. Callers reach the map, bottom and evaluate views through getters, and
 * setOnServingMode switches the panel from calling to evaluating.
 */
package com.selnoren.taxi.passenger.view.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.normelor.platform.image.ImageDownloaderFactory;
import com.normelor.platform.image.ImageProcess;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.BitmapUtils;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.lordedor.dfcar.web.bean.request.kd.notify.ClientOrderInfo;

public class SpecialCarOrderInfoView extends LinearLayout implements View.OnClickListener {

	/**
	 * 接单后底部的bar
	 */
	private LinearLayout container_driverinfo;
	/**
	 * Bottom area handed out by getBottomContainer; this class only looks it up.
	 */
	private RelativeLayout container_bottom;


	/**
	 * 广告页面
	 */
	private RelativeLayout container_adv, container_map;
	/**
	 * The ad image and its two fold controls; both controls share onTouchListener.
	 */
	private ImageView img_adv;
	ImageButton img_adv_packup;
	LinearLayout ll_adv_packup;

	/**
	 * 司机的信息
	 */
	private TextView mTvCarno, mTvCarDes, mTvCarDesColor, mTvDname;

	/**
	 * 司机头像
	 */
	private ImageView mImgDrivericon;

	private ImageView mBtnCall;

	/**
	 * These stay at their layout visibility until setOnServingMode shows them; setOrderInfo marks
	 * one of them as selected.
	 */
	private ImageButton mGoodEvaluateButton,mBadEvaluateButton;
	
	private Button mTestButton;

	/**
	 * Kept from construction for resource lookups, the phone helper and the default driver icon.
	 */
	private Context context;
	
	private RatingBar mRBDriverLevel;
	
	private TextView mRBDriverLevelTextView;
	
	private RelativeLayout mBottomPannel;
	private TextView mBottomPannelTextView;
	
	/***
	 * 将要置灰的view
	 */
	private View masker = null;
	private View masker_adv = null;
	
	/**
	 * Makes the masker sizing in onMeasure run once, on the first measure pass.
	 */
	private boolean inited = false;

	public SpecialCarOrderInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SpecialCarOrderInfoView(Context context) {
		super(context);
		initView(context);
	}
	/**
	 * The order last passed to setOrderInfo. When it is null, a tap on the call button only sends
	 * the tracking events and places no call.
	 */
	private ClientOrderInfo managingOrder;
	/**
	 * Raw order time string, parsed only when a call is placed.
	 */
	private String orderTime;
	/**
	 * Created on the first call tap and reused afterwards.
	 */
	private PhoneCallUtils phoneUtil;

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The heights of the driver block and the ad block are known only after super.onMeasure,
		// so the maskers are sized here rather than in initView. Later passes keep the first
		// heights, even if the blocks change size.
		if (!inited){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					container_driverinfo.getMeasuredHeight());
			masker.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					container_adv.getMeasuredHeight());
			masker_adv.setLayoutParams(params);
			inited = true;
		}
	}
	
	public View getDriverInfoContainer(){
		return container_driverinfo;
	}

	/**
	 * Inflates into this view itself, so every lookup below resolves inside that layout.
	 * initOnTouchListener must run before the fold controls get their listener; otherwise they
	 * would be given null.
	 */
	private void initView(Context context) {
		this.context = context;
		this.setGravity(Gravity.CENTER);
		View view = LayoutInflater.from(context).inflate(
				R.layout.special_car_orderinfo_widget, this);
		
		
		masker = view.findViewById(R.id.masker);
		masker_adv = view.findViewById(R.id.masker_adv);
		initOnTouchListener();
		
		container_driverinfo = (LinearLayout) view
				.findViewById(R.id.banner_driverinfo);

		mTvCarno = (TextView) view.findViewById(R.id.tv_car_no);
		mTvCarDes = (TextView) view.findViewById(R.id.tv_car_des);
		mTvCarDesColor = (TextView) view.findViewById(R.id.tv_car_des_color);
		mTvDname = (TextView) view.findViewById(R.id.tv_drivername);
		mRBDriverLevel = (RatingBar) view
				.findViewById(R.id.rb_driver_level);  
		mRBDriverLevelTextView = (TextView) view.findViewById(R.id.rb_driver_level_extend);
		mBtnCall = (ImageView) view.findViewById(R.id.btn_call);
		mGoodEvaluateButton = (ImageButton) view.findViewById(R.id.good_evaluate_button);
		mBadEvaluateButton = (ImageButton) view.findViewById(R.id.poor_evaluate_button);
		mBottomPannel = (RelativeLayout) view.findViewById(R.id.time_bottom);
		mBottomPannelTextView = (TextView) view.findViewById(R.id.time_bottom_tv);
		mImgDrivericon = (ImageView) view.findViewById(R.id.img_drivericon);
		mTestButton = (Button) view.findViewById(R.id.test_button);

		container_adv = (RelativeLayout) view.findViewById(R.id.container_adv);
		img_adv = (ImageView) view.findViewById(R.id.img_adv);
		img_adv_packup = (ImageButton) view.findViewById(R.id.img_adv_packup);
		ll_adv_packup = (LinearLayout) view.findViewById(R.id.ll_adv_packup);
		img_adv_packup.setOnTouchListener(onTouchListener);
		ll_adv_packup.setOnTouchListener(onTouchListener);
		
		container_bottom= (RelativeLayout) view.findViewById(R.id.container_bottom);
		container_map = (RelativeLayout) view.findViewById(R.id.container_map);
	}
	
	public RelativeLayout getMapContainer(){
		return container_map;
	}

	private OnTouchListener onTouchListener;
	
	/**
	 * The down Y is kept so the up event can measure the swipe. Returning true consumes every
	 * event, so these controls get no ordinary click handling.
	 */
	private void initOnTouchListener() {
		onTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					onTouchDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if (view == img_adv_packup) {
						packupAdv();
					} else if (view == ll_adv_packup) {
						// Folds only on an upward swipe longer than a fifth of the down Y. For a
						// touch down at 200 and up at 150, the gap is 50 > 40, so the ad folds; if
						// the touch goes up at 170, the gap is 30 and the ad stays.
						if (onTouchDownY - event.getY() > onTouchDownY / 5) {
							packupAdv();
						}
					}
					break;
				}
				return true;
			}
		};
	}

	float onTouchDownY;

	public RelativeLayout getBottomContainer() {
		return container_bottom;
	}

	/**
	 * Fills the panel from info; with null info, only the call listener is attached. evaluateState
	 * chooses which evaluate button looks pressed.
	 */
	public void setOrderInfo(final ClientOrderInfo info, String orderTime, int evaluateState) {
		managingOrder = info;
		this.orderTime = orderTime;
		if (managingOrder != null) {
			mTvCarno.setText(managingOrder.getCno());
			mTvCarDes.setText(managingOrder.getCdesc());
			// The colour label is only made visible here, never hidden again.
			if(!TextUtils.isEmpty(managingOrder.getCar_color())){
				mTvCarDesColor.setVisibility(View.VISIBLE);
				mTvCarDesColor.setText("("+managingOrder.getCar_color()+")");
			}
			mTvDname.setText(managingOrder.getDname());
			int size = getResources().getDimensionPixelSize(R.dimen.specialcar_driver_head_icon);  
			int progress = 0;
			// Progress counts half steps, and any fractional part adds one half. So 4.2 and 4.5
			// both give 9, and 4.0 gives 8.
			if(managingOrder.getDstard() != (int)managingOrder.getDstard()){
				progress = (int)managingOrder.getDstard()*2+1;
			}else{
				progress = (int)managingOrder.getDstard()*2;
			}
			mRBDriverLevel.setProgress(progress);
			mRBDriverLevelTextView.setText(managingOrder.getDstard()+"");
			PLog.debug("morning", "好评数为----" + managingOrder.getDstard() + "=== 四舍五入之后为 " + progress);
			BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.b_icon_driver);  
			// The photo is requested at the head icon size in pixels, with the default driver icon
			// bitmap passed along.
			ImageDownloaderFactory.create(getContext()).loadImage(
					managingOrder.getDphoto(), mImgDrivericon,
					new ImageProcess(20, size, size), bitmapDrawable.getBitmap(), 200, 100);
			
			// 0 为好评，1~5 为差评
			switch (evaluateState) {
			// A good rating also makes the good button unclickable; a bad rating (1 to 5) leaves
			// the bad button clickable, and other values change neither button.
			case 0:
				mGoodEvaluateButton.setImageResource(R.drawable.evaluate_icon_good_press);
				mGoodEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
				mGoodEvaluateButton.setClickable(false);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				mBadEvaluateButton.setImageResource(R.drawable.evaluate_icon_bad_press);
				mBadEvaluateButton.setBackgroundResource(R.drawable.evaluate_btn_select);
				break;
			default:
				break;
			}
				
		}
		// Attached even without an order, so taps always reach onClick.
		mBtnCall.setOnClickListener(this);
	}
	
	/**
	 * Returns whether the ad block is visible after the call. A null bitmap therefore reports an
	 * ad already on screen rather than false.
	 */
	public boolean showAdv(Bitmap advBitmap){
		boolean advExist = false;
		if(advBitmap  != null){
			//加载广告
			setAdBitmap(advBitmap, img_adv);
			container_adv.setVisibility(VISIBLE);
		}
		advExist = container_adv.getVisibility() == VISIBLE;
		return advExist;
	}
	
	private void setAdBitmap(Bitmap result,ImageView show){
		int pic_width =  result.getWidth();
		int show_width = show.getWidth();
		// If the view is at least as wide as the bitmap, it gets a copy scaled to the view width.
		// If the view is narrower, it gets the original and CENTER_CROP trims it. Before layout
		// the view width is 0, so the original is used.
		if(show_width>=pic_width){
			Bitmap scaledBitmap = BitmapUtils.scaleToWidth(result, show_width);
			show.setImageBitmap(scaledBitmap);
		}else {
			show.setImageBitmap(result);
		}
		show.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Fold and dismiss only hide the block, so showAdv(null) afterwards returns false.
	 */
	public void packupAdv() {
		container_adv.setVisibility(View.GONE);
	}
	
	public void dismissAdv(){
		container_adv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view == mBtnCall) {
			// 拨打司机电话
			ClientOrderInfo di = managingOrder;
			KDUTManager.trackEvent("BGj");
			// Status 4 and status 10 each send their own upload event; other statuses send none.
			// The status is read from the cache, not from managingOrder.
			if(SpecialCarCache.getInstance().getOrder().getOrderStatus() == 4){
				GardeviaUploader.sendEvent("BKc");
			} else if(SpecialCarCache.getInstance().getOrder().getOrderStatus() == 10){
				GardeviaUploader.sendEvent("BMc");
			}
			if (phoneUtil == null) {
				phoneUtil = new PhoneCallUtils(context);
			}
			if (di != null) {
				String phone = di.getDmob();
				String driver_countryCode = di.getDcode();
				String passenger_countryCode = App.getInstance().getUserInfo().getPassengerInfo()
						.getCountryCode();
				long t = TimeUtils.parseToLong(orderTime);
				// The driver side uses the driver's country code; the passenger side uses the
				// signed-in user's code. orderTime is passed as parsed epoch-style long.
				phoneUtil.placeCall(phone, t, driver_countryCode, passenger_countryCode);
			}
		}

		
	}

	/**
	 * Hides the given view when an animation ends; start and repeat are ignored.
	 */
	class ViewAnimationListener implements Animation.AnimationListener {
		private View currenView = null;

		public ViewAnimationListener(View view) {
			currenView = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			currenView.setVisibility(View.GONE);
		}
	}

	public void setOnAdvClickListener(OnClickListener clickListener) {
		// A null listener is ignored rather than clearing one already set.
		if (img_adv != null && clickListener != null) {
			img_adv.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * Replaces the call button with the two evaluate buttons and sets the bad button's tag to
	 * Boolean false.
	 */
	public void setOnServingMode(){
		mBtnCall.setVisibility(View.GONE);
		mGoodEvaluateButton.setVisibility(View.VISIBLE);
		mBadEvaluateButton.setVisibility(View.VISIBLE);
		mBadEvaluateButton.setTag(false);
	}
	
	public ImageButton getGoodEvaluateButton(){
		
		return mGoodEvaluateButton;
	}
	
	public ImageButton getBadEvaluateButton(){
		
		return mBadEvaluateButton;
	}
	
	public Button getTestButton(){
		return mTestButton;
	}
	
	public RelativeLayout getBottomPannel(){
		return mBottomPannel;
	}
	
	public TextView getBottomPannelTextView(){
		
		return mBottomPannelTextView;
	}
}
