/*
 * Tracks Activity class simple names in a static stack, newest first, so callers can read the top
 * name and the depth.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityStack {

	/**
	 * Holds names, not Activity objects. Two instances of one class push the same name twice, and
	 * popActivity removes only the first match, which is the most recent.
	 */
	private static LinkedList<String> stack = new LinkedList<String>();
	
	public static void init() {
		
	}

	/**
	 * 添加到栈首
	 * @param activity
	 */
	public static void pushActivity(Activity activity) {
		stack.addFirst(activity.getClass().getSimpleName());
	}
	
	/**
	 * 删除该activity记录
	 * @param activity
	 */
	public static void popActivity(Activity activity) {
		stack.remove(activity.getClass().getSimpleName());
	}
	
	public static String getTopActivityName() {
		if(stack.size() > 0) {
			return stack.getFirst();
		}
		
		// Returned when nothing has been pushed or everything has been popped.
		return null;
	}
	
	public static int getDepth() {
		return stack.size();
	}

	/**
	 * 清空该栈
	 */
	public static void clear() {
		stack.clear();
	}
	
}
