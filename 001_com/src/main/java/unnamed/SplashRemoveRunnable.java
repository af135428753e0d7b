/*
 * Takes the splash view off the window, then recycles the splash bitmaps, reports that the splash
 * is hidden and marks the manager as not shown.
 */
package unnamed;

import android.view.View;
import android.view.WindowManager;

import com.selnoren.taxi.passenger.manager.SplashManager;

public class SplashRemoveRunnable implements Runnable {
	final SplashManager splashManager;
	private final WindowManager windowManager;
	private final View view;
	
	public SplashRemoveRunnable(SplashManager splashManager, WindowManager windowManager, View view) {
		this.splashManager = splashManager;
		this.windowManager = windowManager;
		this.view = view;
	}

	@Override
	public void run() {
		try {
			// Any exception from the removal is swallowed, so the cleanup below still runs.
			windowManager.removeView(view);
		} catch (Exception e) {
		}
		// 回收图片
		splashManager.recycleBitmaps();
		// 闪屏广告消失进行提示
		splashManager.notifySplashHide();
		// 闪屏Manager状态设置
		SplashManager.setShown(splashManager, false);
	}
}
