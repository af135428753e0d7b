/*
 * Receives a clipped splash bitmap, shows it in the stored image view with the scale type chosen
 * for it, and records it as the manager's local bitmap.
 */
package unnamed;

import android.widget.ImageView;

import com.mivalio.biz.taxi.splash.SplashBitmap;
import com.selnoren.taxi.passenger.manager.SplashManager;

public class SplashImageListener implements SplashManager.SplashBitmapClipListener {
	final SplashManager splashManager;
	private final ImageView imageView;
	
	public SplashImageListener(SplashManager splashManager, ImageView imageView) {
		this.splashManager = splashManager;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapClipped(SplashBitmap bitmap) {
		// A null wrapper, a null bitmap or a recycled one is skipped, leaving both the image view
		// and the local bitmap unchanged.
		if (bitmap != null && bitmap.getBitmap() != null && !bitmap.getBitmap().isRecycled()) {
			imageView.setImageBitmap(bitmap.getBitmap());
			imageView.setScaleType(bitmap.getScaleType());
			// 记录本地的图片
			SplashManager.setLocalBitmap(splashManager, bitmap.getBitmap());
		}
	}
}
