/*
 * Callback run on back navigation, given the publish fragment concerned and a Bundle of data.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.os.Bundle;

import com.selnoren.taxi.passenger.fragment.publishmain.BasePublishFragment;

/**
 * 后退
 *
 */
public interface PublishFragmentsBackActionCallback {

	public void onBackAction(BasePublishFragment fragment,Bundle data);
}
