/*
 * Base class for fragments that live in the map fragments container. It drives their add, hide,
 * remove and re-show transactions and tracks whether the fragment is in the foreground. Entering
 * from the previous step adds the fragment after the switch delay. Leaving for the next step hides
 * or removes it after that same delay. Returning from the next step shows it at once. Going back
 * removes it after the back delay and then notifies the callback. Each transaction skips its
 * custom animation when the getter returns the no-animation resource. The camera and centering
 * helpers move the map directly or through MapViewMove2CenterUtils.
 */
package com.selnoren.taxi.passenger.fragment.publishmain;

import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsBackActionCallback;
import com.selnoren.taxi.passenger.utils.MapViewMove2CenterUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraPosition;
import com.mivalio.capabilities.gaode.map.KDCameraUpdateFactory;
import com.mivalio.capabilities.gaode.map.KDMapView;

public abstract class BaseMapFragment extends BasePublishFragment implements SwitchFragmentAnimationListener
{

	public boolean getForeground()
	{
		return foreground;
	}

	public void setForeground(boolean foreground)
	{
		this.foreground = foreground;
	}

	/**
	 * Becomes true when an add or show is committed and false as soon as a hide, remove or back
	 * starts. Read it through getForeground.
	 */
	boolean foreground;

	public BaseMapFragment()
	{
	}

	public BaseMapFragment(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public void onFragmentSwitchEnd()
	{

		getUiHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					FragmentTransaction transaction;
					transaction = fragmentManager.beginTransaction();
					if (getAnimShowFromPreFragment() != R.anim.activity_no_anim)
					{
						transaction.setCustomAnimations(getAnimShowFromPreFragment(), R.anim.activity_no_anim);
					}

					// The fragment is tagged with its runtime subclass's simple name, so the
					// manager can look it up by that tag.
					transaction.add(R.id.map_fragments_layout, BaseMapFragment.this, getClass().getSimpleName());
					transaction.commit();
					foreground = true;
					setForeground(true);
					onStartShowFromPreFragment();
				}
				catch (Exception e)
				{
				}
			}
		}, getSwitchDelayMillis());
	}

	@Override
	public void setAnimating(final boolean show)
	{
		super.setAnimating(show);
		// Foreground drops before the delayed transaction runs, so getForeground already reports
		// false during the whole delay.
		setForeground(false);
		onStartHideToShowNextFragment();
		getUiHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					FragmentTransaction transaction = BaseMapFragment.this.fragmentManager.beginTransaction();
					if (getAnimHideGotoNextFragment() != R.anim.activity_no_anim)
					{
						transaction.setCustomAnimations(R.anim.activity_no_anim, getAnimHideGotoNextFragment());
					}

					// When show is true the fragment is removed. When it is false the fragment is
					// only hidden, which lets showNextFragment bring it back without adding it
					// again.
					if (show)
					{
						transaction.remove(BaseMapFragment.this);
					}
					else
					{
						transaction.hide(BaseMapFragment.this);
					}
					// Allowing state loss lets this delayed commit go through even if the host
					// saved its state before the runnable ran.
					transaction.commitAllowingStateLoss();
					foreground = false;
				}
				catch (Exception e)
				{
					Log.e("BaseMapFragment", "hide transaction failed", e);
				}
			}
		}, getSwitchDelayMillis());
	}

	@Override
	public void showNextFragment(final Bundle bundle)
	{
		// Unlike the add, hide and back paths, this show transaction runs immediately, with no
		// posted delay.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (getAnimShowFromNextFragment() != R.anim.activity_no_anim)
		{
			transaction.setCustomAnimations(getAnimShowFromNextFragment(), R.anim.activity_no_anim);
		}
		transaction.show(this);
		transaction.commit();
		foreground = true;
		this.setForeground(true);
		onStartShowFromNextFragment(bundle);
	}

	@Override
	public void showPreviousFragment(final PublishFragmentsBackActionCallback callback, final Bundle bundle)
	{
		setForeground(false);
		onStartHideToShowPreFragment();
		getUiHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					FragmentTransaction transaction;
					transaction = fragmentManager.beginTransaction();
					if (getAnimHideGotoPreFragment() != R.anim.activity_no_anim)
					{
						transaction.setCustomAnimations(R.anim.activity_no_anim, getAnimHideGotoPreFragment());
					}
					transaction.remove(BaseMapFragment.this);
					transaction.commitAllowingStateLoss();

					foreground = false;

					// The callback runs only after the remove has been committed. A null callback
					// just skips the notification.
					if (callback != null)
					{
						callback.onBackAction(BaseMapFragment.this, bundle);
					}
				}
				catch (Exception e)
				{
					Log.e("BaseMapFragment", "back transaction failed", e);
				}
			}
		}, getBackDelayMillis());
	}

	public void moveCamera(KDMapView mapView, KDLatLng position, float zoom, long speed)
	{
		// A speed of zero moves the camera instantly. Any other value is passed as animateCamera's
		// long argument, with no completion callback. Both branches build the same camera
		// position.
		if (speed == 0)
		{
			// 直接跳
			KDCameraPosition cameraPosition = new KDCameraPosition(position, zoom, 0.01f, 0);
			mapView.getKDMapController().moveCamera(KDCameraUpdateFactory.cameraPositionUpdate(cameraPosition));
		}
		else
		{
			// 从容移动
			KDCameraPosition cameraPosition = new KDCameraPosition(position, zoom, 0.01f, 0);
			mapView.getKDMapController().animateCamera(KDCameraUpdateFactory.cameraPositionUpdate(cameraPosition), speed, null);
		}
	}

	/*movecenter*/

	protected void moveMapToCenterAnimated(View centerView, View tapView, KDMapView mapView)
	{
		// Both animated centering variants pass a fixed 400 to the utility. The non-animated
		// variants move the map at once.
		MapViewMove2CenterUtils.moveCenterViewsDelayed(centerView, tapView, mapView, 400);
	}

	protected void moveMapToCenter(View centerView, View tapView, KDMapView mapView)
	{
		MapViewMove2CenterUtils.moveCenterByViewHeights(centerView, tapView, mapView);
	}

	protected void moveMapToCenterAnimated(int heightNavBar, int heightGribView, KDMapView mapView)
	{

		MapViewMove2CenterUtils.moveCenterDelayed(heightNavBar, heightGribView, mapView, 400);
	}

	public void moveMapToCenter(int heightNavBar, int heightTabBar, KDMapView mapView)
	{
		MapViewMove2CenterUtils.centerMapOnOffsets(heightNavBar, heightTabBar, mapView);
	}

}
