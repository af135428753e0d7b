package com.selnoren.taxi.passenger.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;

/**
 * Calls the driver of an order. The number gets the driver's country code only when it differs
 * from the passenger's (86 against 852 dials "+852..."). callDirect places the call at once;
 * callByExchange hands the number to the dialer, for phones without a ready SIM.
 */
public class DriverCaller {

	private final Context context;

	public DriverCaller(Context context) {
		this.context = context;
	}

	public void callDirect(String myCountryCode, String countryCode, String mobile) {
		new PhoneCallUtils(context).callPhone(number(myCountryCode, countryCode, mobile));
	}

	public void callByExchange(String myCountryCode, String countryCode, String mobile) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number(myCountryCode, countryCode, mobile)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static String number(String myCountryCode, String countryCode, String mobile) {
		if (countryCode != null && !countryCode.equals(myCountryCode)) {
			return "+" + countryCode + mobile;
		}
		return mobile;
	}
}
