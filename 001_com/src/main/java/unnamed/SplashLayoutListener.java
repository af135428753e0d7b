/*
 * Waits for the splash view's layout, then fits the stored bitmap to the view's measured size and
 * hands the result to the stored clip listener. Only a bitmap that is shorter or narrower than the
 * view, but not both, is rescaled. Every case is shown with CENTER_CROP.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.mivalio.biz.taxi.splash.SplashBitmap;
import com.selnoren.taxi.passenger.manager.SplashManager;

public class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SplashManager splashManager;
	private final View view;
	private final Bitmap bitmap;
	private final SplashManager.SplashBitmapClipListener listener;
	
	public SplashLayoutListener(SplashManager splashManager, View view, Bitmap bitmap, SplashManager.SplashBitmapClipListener listener) {
		this.splashManager = splashManager;
		this.view = view;
		this.bitmap = bitmap;
		this.listener = listener;
	}

	@Override
	public void onGlobalLayout() {
		// Removed before anything else so the clip runs only once, on the first layout pass, when
		// the measured size is known.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		// 执行位图裁剪
		int viewHeight = view.getMeasuredHeight();
		int viewWidth = view.getMeasuredWidth();
		
		int bitmapHeight = bitmap.getHeight();
		int bitmapWidth = bitmap.getWidth();
		
		SplashBitmap splashBitmap = null;
		if (bitmapHeight < viewHeight && bitmapWidth < viewWidth) {
			// 宽高都小于视图, 原图以CENTER_CROP显示
			splashBitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, bitmap);
		} else if (bitmapHeight < viewHeight && bitmapWidth >= viewWidth) {
			// 以纵向的大小比例放大
			float scale = (float)viewHeight/(float)bitmapHeight;
			
			// Example: view 1080 x 1920, bitmap 1200 x 1600: scale 1920 / 1600 = 1.2, giving 1440
			// x 1920, which now matches the view's height.
			int bitmapScaleWidth = (int)(scale * bitmapWidth);
			int bitmapScaleHeight = viewHeight;
			Bitmap scaleBitmap = SplashManager.scaleBitmap(splashManager, bitmap, bitmapScaleWidth, bitmapScaleHeight);
			splashBitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, scaleBitmap);
		} else if (bitmapWidth < viewWidth && bitmapHeight >= viewHeight) {
			// 以横向的大小比例放大
			float scale = (float)viewWidth/(float)bitmapWidth;
			
			int bitmapScaleWidth = viewWidth;
			// Example: view 1080 x 1920, bitmap 800 x 2000: scale 1080 / 800 = 1.35, giving 1080 x
			// 2700.
			int bitmapScaleHeight = (int)(scale * bitmapHeight);
			Bitmap scaleBitmap = SplashManager.scaleBitmap(splashManager, bitmap, bitmapScaleWidth, bitmapScaleHeight);
			splashBitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, scaleBitmap);
		} else {
			// 以CENTER_CROP显示
			splashBitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, bitmap);
		}
		
		// The listener always gets a non-null SplashBitmap here, wrapping either the original
		// bitmap or the scaled one.
		listener.onBitmapClipped(splashBitmap);
	}
}
