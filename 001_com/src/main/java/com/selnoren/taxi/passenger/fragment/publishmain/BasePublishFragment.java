package com.selnoren.taxi.passenger.fragment.publishmain;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsBackActionCallback;

/**
 * Base of the fragments that the older home screen stacks: map fragments, screens and title bars.
 * PublishFragmentsManager moves them with showFromPreFragment, hideGotoNextFragment,
 * showFromNextFragment and hideGotoPreFragment, which run the switch hooks that each kind
 * implements with its own transactions on fragmentManager. Each move has its own animation; an
 * animation of activity_no_anim means none.
 */
@SuppressLint("ValidFragment")
public abstract class BasePublishFragment extends BaseFragment implements SwitchFragmentAnimationListener {

    protected FragmentManager fragmentManager;
    protected PublishTransactionListener publishListener;

    private int animShowFromPreFragment = R.anim.activity_no_anim;
    private int animShowFromNextFragment = R.anim.activity_no_anim;
    private int animHideGotoPreFragment = R.anim.activity_no_anim;
    private int animHideGotoNextFragment = R.anim.activity_no_anim;

    /** The wait before this fragment shows, and before it goes back. */
    private long offsetTimeMillisForShow;
    private long offsetTimeMillisForHide;

    private boolean showPannelAnimationsOnViewCreate = true;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public BasePublishFragment() {
    }

    public BasePublishFragment(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void setPublishTransactionListener(PublishTransactionListener listener) {
        this.publishListener = listener;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public int getAnimShowFromPreFragment() {
        return animShowFromPreFragment;
    }

    public void setAnimShowFromPreFragment(int anim) {
        animShowFromPreFragment = anim;
    }

    public int getAnimShowFromNextFragment() {
        return animShowFromNextFragment;
    }

    public void setAnimShowFromNextFragment(int anim) {
        animShowFromNextFragment = anim;
    }

    public int getAnimHideGotoPreFragment() {
        return animHideGotoPreFragment;
    }

    public void setAnimHideGotoPreFragment(int anim) {
        animHideGotoPreFragment = anim;
    }

    public int getAnimHideGotoNextFragment() {
        return animHideGotoNextFragment;
    }

    public void setAnimHideGotoNextFragment(int anim) {
        animHideGotoNextFragment = anim;
    }

    /** A title bar enters with its show animation and leaves with its back animation. */
    public int getEnterAnim() {
        return animShowFromPreFragment;
    }

    public int getExitAnim() {
        return animHideGotoPreFragment;
    }

    public void setOffsetTimeMillisForShow(long millis) {
        offsetTimeMillisForShow = millis;
    }

    public void setOffsetTimeMillisForHide(long millis) {
        offsetTimeMillisForHide = millis;
    }

    public long getSwitchDelayMillis() {
        return offsetTimeMillisForShow;
    }

    public long getBackDelayMillis() {
        return offsetTimeMillisForHide;
    }

    public long getAnimDelay() {
        return offsetTimeMillisForShow;
    }

    public void setShowPannelAnimationsOnViewCreate(boolean show) {
        showPannelAnimationsOnViewCreate = show;
    }

    public boolean isShowPannelAnimationsOnViewCreate() {
        return showPannelAnimationsOnViewCreate;
    }

    /** Comes in over the fragment before it. */
    public void showFromPreFragment() {
        onFragmentSwitchEnd();
    }

    /** Goes away under the next fragment; removed when remove is true, else hidden. */
    public void hideGotoNextFragment(boolean remove) {
        setAnimating(remove);
    }

    /** Comes back when the next fragment goes back. */
    public void showFromNextFragment(Bundle bundle) {
        showNextFragment(bundle);
    }

    /** Goes back to the fragment before it. */
    public void hideGotoPreFragment(PublishFragmentsBackActionCallback callback, Bundle bundle) {
        showPreviousFragment(callback, bundle);
    }

    /** True when this fragment takes the Back key itself. */
    public boolean onKeyBackPress() {
        return false;
    }

    @Override
    public void onStartHideToShowNextFragment() {
    }

    @Override
    public void onStartHideToShowPreFragment() {
    }

    @Override
    public void onFragmentSwitchEnd() {
    }

    @Override
    public void setAnimating(boolean isGoing) {
    }

    @Override
    public void showNextFragment(Bundle bundle) {
    }

    @Override
    public void onStartShowFromPreFragment() {
    }

    @Override
    public void onStartShowFromNextFragment(Bundle bundle) {
    }

    @Override
    public void showPreviousFragment(PublishFragmentsBackActionCallback callback, Bundle bundle) {
    }

    /** The title bar moves; title bars show and hide themselves after getAnimDelay. */
    public void showDelayed() {
    }

    public void hideDelayed(boolean playExitAnimation) {
    }

    public void show(Bundle savedInstanceState) {
    }

    public void onBackAction(PublishFragmentsBackActionCallback callback, Bundle bundle) {
    }

    public void onFragmentAnimationTransactionBegin() {
    }

    public void onFragmentAnimationTransactionEnd() {
    }
}
