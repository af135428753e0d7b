/*
 * Holds a single lazily created instance, handed out through a synchronized getInstance.
 */
package com.selnoren.taxi.passenger.view.helper;

public class SlidingMenuHelper {
	
	private static SlidingMenuHelper instance=null;
	
	public static synchronized SlidingMenuHelper getInstance(){
		
		if(instance==null){
			instance = new SlidingMenuHelper();
		}
		return instance;
	}

}
