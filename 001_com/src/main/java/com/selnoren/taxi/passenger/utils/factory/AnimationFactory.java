package com.selnoren.taxi.passenger.utils.factory;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 界面上常用的进出动画: 从底部滑入、滑出底部. 每次调用新建一个动画.
 */
public class AnimationFactory {

	private static final long BOTTOM_DURATION = 300;

	/** 底部栏从底部滑入 */
	public static Animation getBottomInAnimation() {
		return createShowAnimation(BOTTOM_DURATION);
	}

	/** 底部栏滑出到底部 */
	public static Animation getBottomOutAnimation() {
		return createHideAnimation(BOTTOM_DURATION);
	}

	/** 从自身下方滑入到原位 */
	public static Animation createShowAnimation(long duration) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(duration);
		return animation;
	}

	/** 从原位滑出到自身下方 */
	public static Animation createHideAnimation(long duration) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setDuration(duration);
		return animation;
	}
}
