package com.selnoren.taxi.passenger.callback;

import android.os.Bundle;

import com.selnoren.taxi.passenger.activity.BaseChildActivity;

import java.io.Serializable;

/**
 * 滑动窗监听器
 */
public interface SlidingListener extends Serializable {
	
	/**
	 * 滑动开始
	 */
	void onSlideStart(BaseChildActivity activity);
	
	/**
	 * 滑动结束
	 */
	void onSlideEnd(BaseChildActivity activity);
	
	/**
	 * 滑动 自定义事件
	 */
	void onSlidingEvent(int eventCode, Bundle bundle);

}
