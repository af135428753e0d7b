/*
 * Shows a full-width promotional image panel over a tinted background, and hides it with a fade.
 * setupLayout must run first, because it inflates the child views and looks up the image view that
 * every other method uses. setWarmUp and setOnWarmUpListener supply the data object and the
 * callback. loadWarmUpImage decodes an image file from a static path on WarmUpDO and scales it to
 * the computed width. showWarmUp and hideWarmUp switch visibility, clickability and background,
 * notify the listener and send KDUTManager events, and a tap on the image passes the data object's
 * URL to the listener.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.WarmUpDO;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;

public class DriveWarmUpLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks for taps on the image and for show and hide transitions; they fire only when a
     * listener has been set.
     */
    public static interface OnWarmUpListener {
        public void onWarmUpClicked(String url);

        public void onWarmUpHidden();

        public void onWarmUpShown();
    }

    private static final String TAG = DriveWarmUpLayout.class.getSimpleName();

    private WarmUpDO warmUp;

    private OnWarmUpListener warmUpListener;

    private ImageView warmUpImage;

    private Bitmap warmUpBitmap = null;

    private int imageLayoutWidth;

    public DriveWarmUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupLayout(int screenWidth) {
        LayoutInflater.from(getContext()).inflate(R.layout.drive_warmup, this);
        warmUpImage = (ImageView) findViewById(R.id.home_warmup_image);
        warmUpImage.setOnClickListener(this);
        setOnClickListener(this);
        // The layout starts out not clickable; showWarmUp turns clickability on and hideWarmUp
        // turns it off again.
        setClickable(false);
        // The image width is the screen width minus twice the side margin, minus 5 px more; for
        // example, 1080 with a 30 px margin gives 1080 - 60 - 5 = 1015. getDimension returns a
        // float, and the cast truncates it.
        imageLayoutWidth = (int) (screenWidth - 2 * getResources().getDimension(R.dimen.advert_img_margin_left) - 5);
        PLog.logDebug(TAG, "screenWidth: " + screenWidth + " , mImageLayoutWidth: " + imageLayoutWidth);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the image do anything; taps on the surrounding layout also reach onClick
        // but fall through.
        if (v == warmUpImage) {
            if (warmUp != null && warmUpListener != null) {
                warmUpListener.onWarmUpClicked(warmUp.getUrl());
                KDUTManager.sendEvent("dds");
            }
        }
    }

    /**
     * 隐藏广告页
     */
    public void hideWarmUp() {
        // The guard makes a second hide call do nothing, so onWarmUpHidden fires once for each
        // transition.
        if (warmUpImage.getVisibility() != View.GONE) {
            warmUpImage.setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fragment_alpha_out));
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The background returns to the plain colour only after the fade-out animation
                    // finishes.
                    setBackgroundColor(getResources().getColor(R.color.translate));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The same fade-out set is started on both the layout and the image view.
            startAnimation(animationSet);
            warmUpImage.startAnimation(animationSet);
            setClickable(false);
            if (warmUpListener != null) {
                warmUpListener.onWarmUpHidden();
            }
        }
    }

    /**
     * 展示广告页
     */
    public void showWarmUp() {
        // Without a data object the panel is never shown, and the error is only logged.
        if (warmUp == null) {
            PLog.logError(TAG, "null == warmUp");
            return;
        }
        if (warmUpImage.getVisibility() != View.VISIBLE) {
            warmUpImage.setVisibility(View.VISIBLE);
            // The cached bitmap is applied only if loadWarmUpImage decoded one; otherwise the view
            // keeps its current content.
            if (warmUpBitmap != null) {
                warmUpImage.setImageBitmap(warmUpBitmap);
            }
            setClickable(true);
            setBackgroundColor(getResources().getColor(R.color.translate_advert));
            if (warmUpListener != null) {
                warmUpListener.onWarmUpShown();
                KDUTManager.sendEvent("Drive_warmup_window");
            }
        }
    }

    public void setWarmUp(WarmUpDO warmUp) {
        this.warmUp = warmUp;
    }

    public void setOnWarmUpListener(OnWarmUpListener listener) {
        warmUpListener = listener;
    }

    /**
     * 加载开屏广告图片
     */
    public void loadWarmUpImage() {
        if (warmUp != null) {
            String warmUpImagePath = WarmUpDO.imagePath;
            //用于获取图片的属性
            BitmapFactory.Options options = new BitmapFactory.Options();
            //先获取原始数据
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // returns null, so warmUpBitmap is null at this point.
            warmUpBitmap = BitmapFactory.decodeFile(warmUpImagePath, options);
            int orgWidth = options.outWidth;
            int orgHeight = options.outHeight;
            options.outWidth = imageLayoutWidth;
            // The target height keeps the aspect ratio by integer division; a 750x500 source at
            // width 1015 gives 1015 * 500 / 750 = 676.
            options.outHeight = imageLayoutWidth * orgHeight
                    / orgWidth;
            options.inJustDecodeBounds = false;
            // This decode passes no options, so the full-size bitmap is returned; outWidth and
            // outHeight serve only as the target size for the matrix below.
            warmUpBitmap = BitmapFactory.decodeFile(warmUpImagePath);
            if (warmUpBitmap != null) {
                //width hight 设为 我们希望的图片大小
                float scaleWidth = ((float) options.outWidth) / orgWidth;
                float scaleHeight = ((float) options.outHeight) / orgHeight;
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // createBitmap with the scale matrix and filtering enabled returns a scaled copy,
                // which replaces the cached full-size bitmap.
                warmUpBitmap = Bitmap.createBitmap(warmUpBitmap, 0, 0, orgWidth, orgHeight, matrix, true);
                warmUpImage.setImageBitmap(warmUpBitmap);
            }
        }
    }

    public boolean isWarmUpDialogShowing() {
        // The showing state is read from the image's visibility alone, not from the layout's own
        // visibility.
        return warmUpImage.getVisibility() == View.VISIBLE;
    }
}
