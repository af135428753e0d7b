/*
 * Lists order states with codes 1 to 9. fromStateCode finds a state by linear search and returns
 * null when no code matches, for example 0 or 10.
 */
package com.mivalio.biz.drive.order;

public enum OrderState {
	
	NEW(1),
	CANCEL(2),
	TIMEOUT(3),
	ACCEPT(4),
	ARRIVE(5),
	START_SERVICE(6),
	END_SERVICE(7),
	SUBMIT_CHARGE(8),
	ALREADY_PAY(9);//已支付
	
	public final  int code;
	
	private OrderState(int code){
		this.code = code;
	}
	
	public static OrderState fromStateCode(int code){
		OrderState state = null;

		OrderState[] states = OrderState.values();
		for (OrderState os : states) {
			if (os.code == code) {
				state = os;
				break;
			}
		}
		return state;
	}
	
}
