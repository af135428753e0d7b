/*
 * Drive pay-finish fragment that registers as a click listener with an empty handler.
 */
package com.mivalio.ui.drive.fragments.payment;

import android.view.View;

import com.mivalio.ui.base.fragment.KDBasePublishFragment;

public class DrivePayFinishFragment extends KDBasePublishFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}

}
