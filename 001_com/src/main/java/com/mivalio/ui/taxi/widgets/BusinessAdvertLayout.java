/*
 * Overlay that shows a locally stored advert image, toggled by an external entry button and closed
 * by tapping the image, the close area or the background. The host must call initViews first,
 * since it inflates the children and fixes the image size, and then setAdvertConfig before any
 * open, click or icon load, because those read the config. openAdvert hides the entry button and
 * activity icon, decodes the image, shows it and changes the background color. closeAdvert
 * reverses this, plays a fade and brings the entry button back. Shown, hidden and clicked states
 * go to the OnBusinessAdvertListener, and the first opening of a config is saved per city.
 */
package com.mivalio.ui.taxi.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.BusinessAdvConfig;
import com.mivalio.biz.drive.ImageUtils;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceAdv;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.BusinessAdvImageBean;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.makeramen.roundedimageview.RoundedImageView;

public class BusinessAdvertLayout extends RelativeLayout implements View.OnClickListener {

	private static final String TAG = BusinessAdvertLayout.class
			.getSimpleName();

	private ImageView entryButton;

	private RoundedImageView advertImage;
	private RelativeLayout closeLayout;
	private AnimationSet fadeAnimation;

	private OnBusinessAdvertListener listener;
	private Bitmap bitmap = null;
	private BusinessAdvConfig config;
	private ImageView icon;
	private int imageWidth;
	private int imageHeight;
	private int mImageLayoutWidth;

	public BusinessAdvertLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews(ImageView entryButton,ImageView activityIcon, int screenWidth) {
		LayoutInflater.from(getContext()).inflate(R.layout.business_advert,this);
		advertImage = (RoundedImageView) findViewById(R.id.business_advert_image);
		advertImage.setOnClickListener(this);
		closeLayout = (RelativeLayout) findViewById(R.id.business_advert_close_layout);
		closeLayout.setOnClickListener(this);

		setOnClickListener(this);
		// setOnClickListener makes the root clickable, so this call has to follow it; openAdvert
		// and closeAdvert then switch clickability so background taps only count while the advert
		// is open.
		setClickable(false);

		this.entryButton = entryButton;
		this.icon = activityIcon;

		mImageLayoutWidth = (int) (screenWidth
				- getResources().getDimension(R.dimen.advert_img_margin_left)
				* 2.0F - 5.0F);
		PLog.logDebug(TAG, "screenWidth: " + screenWidth
				+ " , mImageLayoutWidth: " + mImageLayoutWidth);

		// the advert image is 580x744 at most and keeps that aspect ratio
		if (screenWidth > 580) {
			imageWidth = 580;
			imageHeight = 744;
		} else {
			// Example: screenWidth 480 with a 20px margin gives 480 - 40 - 5 = 435 wide and 435 *
			// 744 / 580 = 558 high; the integer division rounds down in other cases.
			imageWidth = (int) (screenWidth - getResources().getDimension(
					R.dimen.advert_img_margin_left) * 2.0F - 5.0F);
			imageHeight = (imageWidth * 744) / 580;
		}
	}

	private void createAnimation() {
		fadeAnimation = new AnimationSet(true);
		Animation fadeIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.fragment_alpha_out);
		fadeAnimation.addAnimation(fadeIn);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	public void setAdvertConfig(BusinessAdvConfig config) {
		this.config = config;
	}

	public void setOnAdvertListener(OnBusinessAdvertListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Each branch closes the advert first, then logs an analytics event chosen by pos; pos
		// values other than 0 and 1 log nothing.
		if (v == this) {

			closeAdvert();
			if (config.mBusinessAdvBean.getPos() == 0) {
				KDUTManager.sendEvent("AEe");
			} else if (config.mBusinessAdvBean.getPos() == 1) {
				KDUTManager.sendEvent("AEf");
			}

		} else if (v == closeLayout) {
			closeAdvert();
			if (config.mBusinessAdvBean.getPos() == 0) {
				KDUTManager.sendEvent("AEb");
			} else if (config.mBusinessAdvBean.getPos() == 1) {
				KDUTManager.sendEvent("AEd");
			}

		} else if (v == advertImage) {
			closeAdvert();
			
			if (config != null && config.mBusinessAdvBean != null
					&& config.mBusinessAdvBean.getImgs() != null
					&& !config.mBusinessAdvBean.getImgs().isEmpty()
					&& listener != null) {
				// Only the first image's link is used; when its innerurl flag is 1, H5URLCreator
				// adds driver parameters for pos 2 and login parameters otherwise, and the
				// resulting url goes to the listener.
				BusinessAdvImageBean imgBean = (BusinessAdvImageBean) config.mBusinessAdvBean
						.getImgs().get(0);
				String url = imgBean.getLink();
				int innerurl = imgBean.getInnerurl();
				if (1 == innerurl) {
					if(config.mBusinessAdvBean.getPos() == 2){
						url = H5URLCreator.appendDriverParameters(url);
					}else{
						url  = H5URLCreator.appendLoginParameters(url);
					}
					
				}
				listener.onAdvertClicked(url);
			}
		}
	}

	public void showEntryButton() {
		entryButton.setVisibility(View.VISIBLE);
		entryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggle: closes while the image is showing, otherwise opens and logs an event for
				// pos 0 or 1.
				if (advertImage.getVisibility() == View.VISIBLE) {
					closeAdvert();
				} else {
					openAdvert();
					if (config.mBusinessAdvBean.getPos() == 0) {
						KDUTManager.sendEvent("AEa");
					} else if (config.mBusinessAdvBean.getPos() == 1) {
						KDUTManager.sendEvent("AEc");

					}

				}
			}
		});
	}

	public void hideEntryButton() {
		if (entryButton != null) {
			entryButton.setVisibility(View.GONE);
		}
	}

	public void hideIcon() {
		if (icon != null) {
			icon.setVisibility(View.GONE);
		}
	}

	public void showIcon() {
		if (icon != null) {
			icon.setVisibility(View.VISIBLE);
		}
	}

	public void closeAdvert() {
		// Returns early when already closed, so repeated calls send onAdvertHidden only once.
		if (advertImage.getVisibility() == View.GONE) {
			return;
		}

		advertImage.setVisibility(View.GONE);
		closeLayout.setVisibility(View.GONE);

		if (fadeAnimation == null) {
			createAnimation();
		}
		startAnimation(fadeAnimation);
		advertImage.startAnimation(fadeAnimation);

		setClickable(false);
		if (listener != null) {
			listener.onAdvertHidden();
		}

		// 恢复动画结束背景
		setBackgroundColor(getResources().getColor(R.color.translate));

		// Re-installs the toggle listener and shows the entry button again, undoing
		// hideEntryButton from openAdvert.
		showEntryButton();
	}

	public void openAdvert() {
		hideIcon();
		hideEntryButton();
		// The bitmap is decoded before the visibility check, so calling openAdvert while already
		// open still reloads the image but skips everything else.
		loadAdvertImage();

		if (advertImage.getVisibility() == View.VISIBLE) {
			return;
		}

		applyImageStyle();

		advertImage.setVisibility(View.VISIBLE);
		closeLayout.setVisibility(View.VISIBLE);

		setClickable(true);
		setBackgroundColor(getResources().getColor(R.color.translate_advert));
		if (listener != null) {
			listener.onAdvertShown();
		}

		// Persisted only on the first opening: the flag is set on the shared config object and the
		// whole config is then stored under the current city name.
		if (!config.mHasPoppedUp) {
			KDPreferenceAdv kdPreferenceAdv = ((KDPreferenceManager) BridgeFactory
					.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKdPreferenceAdv();
			config.mHasPoppedUp = true;
			String city = TaxiCityConfigManager.getInstance().getCurrentCity();
			// A trailing 市 is stripped so the key is the bare name, e.g. X市 becomes X; an empty or
			// null city is passed on unchanged.
			if (!TextUtils.isEmpty(city) && city.endsWith("市")) {
				city = city.substring(0, city.lastIndexOf("市"));
			}
			kdPreferenceAdv.addBusinessAdvConfig(city, config);
		}
	}

	public void loadIconImage() {

		if (config != null) {
			// 取出本地配置的图片地址
			String localImagePath = this.config.mIconImagePath;
			// With no stored path the bundled default icon is used; a decode that returns null
			// keeps whatever the button already shows, while a thrown exception falls back to the
			// default.
			if (TextUtils.isEmpty(localImagePath)) {
				entryButton
						.setImageResource(R.drawable.home_btn_activity_before);
			} else {
				try {
					Bitmap mapTemp = BitmapFactory.decodeFile(localImagePath);
					if (mapTemp != null) {
						entryButton.setImageBitmap(mapTemp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					entryButton
							.setImageResource(R.drawable.home_btn_activity_before);
				}

			}
		}
	}

	private void loadAdvertImage() {
		// 从本地获取图片。
		if (config != null) {
			// Decoded to the imageWidth by imageHeight computed in initViews; a null result leaves
			// the previous bitmap in place.
			Bitmap mapTemp = ImageUtils.decodeSampledBitmap(
					config.mOssImagePath, imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
			if (mapTemp != null) {
				advertImage.setImageBitmap(mapTemp);
			}
		}
	}

	public boolean isAdvertDialogShowing() {

		return advertImage.getVisibility() == View.VISIBLE;
	}

	private void applyImageStyle() {
		if (advertImage != null) {
			advertImage.setBorderColor(getResources().getColor(
					R.color.transparent));
			advertImage.setBorderWidth(0.0F);
			advertImage.setCornerRadius(6.0F);
		}
	}

	public interface OnBusinessAdvertListener {
		void onAdvertShown();

		void onAdvertClicked(String url);

		void onAdvertHidden();
	}
}
