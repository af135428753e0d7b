/*
 * Contract between a publishing flow and its host: the host shows a dialog or message and supplies
 * a Bundle of parameters, and it is told of location, status, step and cancellation changes.
 */
package com.selnoren.taxi.passenger.callback;

import android.content.DialogInterface;
import android.os.Bundle;

public interface OnPublishListener {
	void showPublishDialog(String title, String confirm, DialogInterface.OnClickListener clickListener);

	void showPublishMessage(String message);

	Bundle getPublishParams();

	void setPublishLocation(int uid, int oid, int latitude, int longtitude);

	void onPublishStatusChanged(int status);

	void onPublishCancelled();

	void onPublishStep(int step);
}
