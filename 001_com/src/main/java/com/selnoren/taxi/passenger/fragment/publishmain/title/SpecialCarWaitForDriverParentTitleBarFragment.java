/*
 * Hosts three child title bars, one each for the wait-for-driver, driver-arrived and serving
 * stages, all in one container. initChildFragments adds all three, hidden, in a single transaction
 * when the view is created. The switch methods then show the wanted child, and in some cases hide
 * the previous one, and repoint the public backButton and cancelButton at that child's views, so
 * callers must re-read these fields after every switch. When a child field is null, the child is
 * found again through the fragment manager by its tag. The home-page flag travels in the arguments
 * bundle and is passed on to every child.
 */
package com.selnoren.taxi.passenger.fragment.publishmain.title;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;

/**
 * Lint's ValidFragment check is silenced because the class has a constructor with arguments
 * besides the no-arg one that the framework uses on recreation.
 */
@SuppressLint("ValidFragment")
public class SpecialCarWaitForDriverParentTitleBarFragment extends BaseTitlebarFragment {

    /**
     * Tags under which the children are registered in the fragment manager; removeByTag uses them
     * to drop stale children, and the switch methods use them to find a child again when its field
     * is null.
     */
    private static final String WAIT_DRIVER_TAG = "tag_wait_driver";
    private static final String DRIVER_ARRIVED_TAG = "tag_driver_arrived";
    private static final String SERVING_TAG = "tag_serving";

    private static final String HOME_PAGE_ARG = "home_page";

    /**
     * Repointed by the switch methods to the current child's back and cancel views; they stay null
     * until a switch runs, and an order status that switchByOrderStatus does not handle leaves
     * them as they were.
     */
    public LinearLayout backButton;
    public TextView titleView;
    public TextView cancelButton;

    private SpecialCarWaitForDriverTitleBarFragment waitForDriverFragment;
    private SpecialCarDriverArrivedTitleBarFragment driverArrivedFragment;
    private SpecialCarServingTitleBarFragment servingFragment;

    /**
     * Set by the two-argument constructor and replaced in onAttach by the activity's support
     * fragment manager, so the children are added to and looked up in that manager.
     */
    private FragmentManager fragmentManager;

    public SpecialCarWaitForDriverParentTitleBarFragment() {
        super();
    }

    /**
     * The flag goes into the arguments bundle rather than only a field, since arguments survive
     * recreation through the no-arg constructor while fields do not.
     */
    public SpecialCarWaitForDriverParentTitleBarFragment(FragmentManager fragmentManager, boolean homePageVisible) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        Bundle data = new Bundle();
        data.putBoolean(HOME_PAGE_ARG, homePageVisible);
        setArguments(data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_special_car_waitfor_driver_parent;
    }

    public Bitmap captureTitleBar(){
    	View v = findView(R.id.orderinfo_title);
    	return ShareBitmapUtil.sheetView(v);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a FragmentActivity offers a support fragment manager; for any other activity the
		// manager from the constructor is kept.
		if (activity instanceof FragmentActivity) {
			fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
		}
	}
    
    @Override
    public void onViewCreated() {

        // Runs again on every view creation; initChildFragments removes the earlier children
        // first, so the manager never holds two children under one tag.
        initChildFragments();
    }

    /**
     * Shows the child for the given status without hiding any other: 4 shows the wait-for-driver
     * child, 10 the driver-arrived child and 5 the serving child, while any other value does
     * nothing. The looked-up child is used without a null check, so the children must already be
     * registered under their tags.
     */
    public void switchByOrderStatus(int orderStatus) {
        PLog.debug("com_selnoren_taxi", "跳到等待司机接驾页面 当前订单状态为" + orderStatus);
        if (orderStatus == 4) {
        	if(waitForDriverFragment==null){
        		PLog.debug("morning", "mSpecialCarWaitForDriverTitleBarFragment is null");
        		waitForDriverFragment = (SpecialCarWaitForDriverTitleBarFragment) fragmentManager.findFragmentByTag(WAIT_DRIVER_TAG);
        	}
            waitForDriverFragment.setOffsetTimeMillisForShow(0L);
            waitForDriverFragment.showFromPreFragment();
            // The wait-for-driver child names its back view backButton, while the other two use
            // backLayout.
            backButton = waitForDriverFragment.backButton;
            cancelButton = waitForDriverFragment.cancelButton;
        } else if (orderStatus == 10) {
            if(driverArrivedFragment==null){
                driverArrivedFragment = (SpecialCarDriverArrivedTitleBarFragment) fragmentManager.findFragmentByTag(DRIVER_ARRIVED_TAG);
            }
            driverArrivedFragment.setOffsetTimeMillisForShow(0L);
            driverArrivedFragment.showFromPreFragment();
            backButton = driverArrivedFragment.backLayout;
            cancelButton = driverArrivedFragment.cancelButton;
        } else if (orderStatus == 5) {
            if(servingFragment==null) {
                servingFragment = (SpecialCarServingTitleBarFragment) fragmentManager.findFragmentByTag(SERVING_TAG);
            }
            servingFragment.setOffsetTimeMillisForShow(0L);
            servingFragment.showFromPreFragment();
            backButton = servingFragment.backLayout;
            cancelButton = servingFragment.cancelButton;
        }
    }
    
    private void initChildFragments() {
        // Defaults to false when there are no arguments, as for an instance built by the no-arg
        // constructor and never given any.
        boolean homePageVisible = false;
        Bundle data = getArguments();
        if (data != null) {
            homePageVisible = data.getBoolean(HOME_PAGE_ARG, false);
        }
        // One transaction removes any children left under the three tags and adds three fresh,
        // hidden ones, so no stale duplicate survives and nothing shows until a switch method
        // runs.
        FragmentTransaction trans = fragmentManager.beginTransaction();
        removeByTag(trans, WAIT_DRIVER_TAG);
        removeByTag(trans, DRIVER_ARRIVED_TAG);
        removeByTag(trans, SERVING_TAG);

        // Each child gets the same four animations: left-out and right-out for hiding, left-in and
        // right-in for showing.
        waitForDriverFragment = new SpecialCarWaitForDriverTitleBarFragment(fragmentManager, homePageVisible);
        waitForDriverFragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
        waitForDriverFragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
        waitForDriverFragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
        waitForDriverFragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
        trans.add(R.id.special_car_wait_for_driver_titlebar_fragments_layout, waitForDriverFragment, WAIT_DRIVER_TAG);
        trans.hide(waitForDriverFragment);

        driverArrivedFragment = new SpecialCarDriverArrivedTitleBarFragment(fragmentManager, homePageVisible);
        driverArrivedFragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
        driverArrivedFragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
        driverArrivedFragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
        driverArrivedFragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
        trans.add(R.id.special_car_wait_for_driver_titlebar_fragments_layout, driverArrivedFragment, DRIVER_ARRIVED_TAG);
        trans.hide(driverArrivedFragment);

        servingFragment = new SpecialCarServingTitleBarFragment(fragmentManager, homePageVisible);
        servingFragment.setAnimHideGotoNextFragment(R.anim.fragment_custom_left_out);
        servingFragment.setAnimHideGotoPreFragment(R.anim.fragment_custom_right_out);
        servingFragment.setAnimShowFromNextFragment(R.anim.fragment_custom_left_in);
        servingFragment.setAnimShowFromPreFragment(R.anim.fragment_custom_right_in);
        trans.add(R.id.special_car_wait_for_driver_titlebar_fragments_layout, servingFragment, SERVING_TAG);
        trans.hide(servingFragment);

        // Lets the commit go through even after the activity has saved its state, at the cost that
        // this transaction may be missing if that state is restored.
        trans.commitAllowingStateLoss();
    }

    /**
     * Stages the removal in the caller's transaction instead of committing it alone, so the
     * removes and the adds that follow take effect together; a tag with no fragment is skipped.
     */
    private void removeByTag(FragmentTransaction trans, String tag) {
        Fragment old = fragmentManager.findFragmentByTag(tag);
        if (old != null) {
            trans.remove(old);
        }
    }

    /**
     * Moves from the wait-for-driver child to the driver-arrived child with no animation on either
     * side. The arriving child is shown, the waiting one is hidden as if going forward, and the
     * public handles follow the shown child.
     */
    public void showDriverArrived() {
        PLog.debug("com_selnoren_taxi", "跳转到司机已到达界面");
        if(driverArrivedFragment==null){
            driverArrivedFragment = (SpecialCarDriverArrivedTitleBarFragment) fragmentManager.findFragmentByTag(DRIVER_ARRIVED_TAG);
        }
        driverArrivedFragment.setOffsetTimeMillisForShow(0L);
        driverArrivedFragment.setAnimShowFromPreFragment(R.anim.activity_no_anim);
        driverArrivedFragment.showFromPreFragment();

        if(waitForDriverFragment==null){
            waitForDriverFragment = (SpecialCarWaitForDriverTitleBarFragment) fragmentManager.findFragmentByTag(WAIT_DRIVER_TAG);
        }
        waitForDriverFragment.setOffsetTimeMillisForShow(0L);
        waitForDriverFragment.setAnimHideGotoNextFragment(R.anim.activity_no_anim);
        waitForDriverFragment.hideGotoNextFragment(false);

        backButton = driverArrivedFragment.backLayout;
        cancelButton = driverArrivedFragment.cancelButton;
    }

    /**
     * Shows the serving child and hides the one the order came from: 4 hides the wait-for-driver
     * child and 10 the driver-arrived child. Any other value shows and hides nothing, yet the
     * public handles are still repointed to the serving child's views.
     */
    public void showServing(int preOrderStatus) {
        PLog.debug("com_selnoren_taxi", "跳转到开始服务界面"+preOrderStatus);

        if(servingFragment==null){
            servingFragment = (SpecialCarServingTitleBarFragment) fragmentManager.findFragmentByTag(SERVING_TAG);
        }

        if(preOrderStatus == 4){
            servingFragment.setOffsetTimeMillisForShow(0L);
            servingFragment.showFromPreFragment();

            if(waitForDriverFragment==null){
                waitForDriverFragment = (SpecialCarWaitForDriverTitleBarFragment) fragmentManager.findFragmentByTag(WAIT_DRIVER_TAG);
            }
            waitForDriverFragment.setOffsetTimeMillisForShow(0L);
            waitForDriverFragment.hideGotoNextFragment(false);
        }else if(preOrderStatus == 10){
            servingFragment.setOffsetTimeMillisForShow(0L);
            servingFragment.showFromPreFragment();

            if(driverArrivedFragment==null){
                driverArrivedFragment = (SpecialCarDriverArrivedTitleBarFragment) fragmentManager.findFragmentByTag(DRIVER_ARRIVED_TAG);
            }
            driverArrivedFragment.setOffsetTimeMillisForShow(0L);
            driverArrivedFragment.hideGotoNextFragment(false);
        }
        backButton = servingFragment.backLayout;
        cancelButton = servingFragment.cancelButton;
    }

    /**
     * Clears the back and cancel click listeners of every child, first looking up by tag any child whose field
     * is null.
     */
    public void resetChildFragments(){
        if(driverArrivedFragment==null){
            driverArrivedFragment = (SpecialCarDriverArrivedTitleBarFragment) fragmentManager.findFragmentByTag(DRIVER_ARRIVED_TAG);
        }
        driverArrivedFragment.backLayout.setOnClickListener(null);
        driverArrivedFragment.cancelButton.setOnClickListener(null);

        if(servingFragment==null) {
            servingFragment = (SpecialCarServingTitleBarFragment) fragmentManager.findFragmentByTag(SERVING_TAG);
        }
        servingFragment.backLayout.setOnClickListener(null);
        servingFragment.cancelButton.setOnClickListener(null);

        if(waitForDriverFragment==null){
            waitForDriverFragment = (SpecialCarWaitForDriverTitleBarFragment) fragmentManager.findFragmentByTag(WAIT_DRIVER_TAG);
        }
        waitForDriverFragment.backButton.setOnClickListener(null);
        waitForDriverFragment.cancelButton.setOnClickListener(null);
    }
}
