/*
 * Describes a fragment navigation request as a Parcelable. The target is given either by a class
 * name or by an action string, alongside a flag bitmask, extras, a result flag, a request code and
 * two animation pairs. getDestinationFragment resolves the class name first and falls back to the
 * action pool. FragmentStackManager.pushFragment turns the extras into fragment arguments and
 * reads the flags and forward animation.
 */
package com.mivalio.ui.base.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

public class FragmentIntent implements Parcelable {

    private String action;
    private int flags;
    private Bundle extra;
    private String destinationClassName;
    private boolean resultFlag = false;
    private int requestCode;

    /**
     * Default forward pair. pushFragment uses only its enter animation.
     */
    private FragmentTransitionAnimations transitionAnimations = FragmentTransitionAnimations.create(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
    private FragmentTransitionAnimations transitionAnimationsDestBack = FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);

    public FragmentIntent() {

    }

    /**
     * destClazz must be non-null; its binary name is stored rather than the Class.
     */
    public FragmentIntent(Class<? extends KDBasePublishFragment> destClazz) {
        this.destinationClassName = destClazz.getName();
    }

    public FragmentIntent(String action) {
        this.action = action;
    }

    public void setDestinationFragment(Class<? extends KDBasePublishFragment> destClazz) {
        this.destinationClassName = destClazz.getName();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * A class name takes precedence: when both are set, the action is ignored. A name that cannot
     * be loaded yields null because the exception is swallowed, and the cast is unchecked.
     */
    public Class<? extends KDBasePublishFragment> getDestinationFragment() {
        Class<? extends KDBasePublishFragment> destClazz = null;

        if (destinationClassName != null) {
            try {
                destClazz = (Class<? extends KDBasePublishFragment>) Class.forName(destinationClassName);
            } catch (ClassNotFoundException e) {
            }

        } else if (!TextUtils.isEmpty(action)) {
            // With neither a class name nor a non-empty action, the result is null.
            destClazz = FragmentActionRegister.actionPool.findFragmentClass(action);
        }
        return destClazz;
    }

    public void setExtra(Bundle bundle) {
        extra = bundle;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setResultFlag(boolean flag) {
        this.resultFlag = flag;
    }

    public boolean getResultFlag() {
        return this.resultFlag;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Replaces all flags, whereas addFlag ORs bits in; for example flags 0x1 followed by
     * addFlag(0x4000000) gives 0x4000001.
     */
    public FragmentIntent setFlag(int flag) {
        this.flags = flag;
        return this;
    }

    public FragmentIntent addFlag(int flag) {
        this.flags |= flag;
        return this;
    }

    public int getFlag() {
        return flags;
    }

    public FragmentTransitionAnimations getTransitionAnimations() {
        return this.transitionAnimations;
    }

    public FragmentTransitionAnimations getTransitionAnimationsDestBack() {
        return this.transitionAnimationsDestBack;
    }

    public void setTransitionAnimations(FragmentTransitionAnimations transitionAnimations) {
        this.transitionAnimations = transitionAnimations;
    }

    public void setTransitionAnimationsDestBack(FragmentTransitionAnimations transitionAnimationsDestBack) {
        this.transitionAnimationsDestBack = transitionAnimationsDestBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel field for field. transitionAnimations is not
     * written, so an unparceled intent carries the default forward pair.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeInt(this.flags);
        dest.writeString(destinationClassName);
        dest.writeBundle(extra);
        dest.writeInt(resultFlag ? 1 : 0);
        dest.writeInt(requestCode);
        // Here flags is the parcel-writing parameter, which shadows the field; the field was
        // written above through this.flags.
        dest.writeParcelable(transitionAnimationsDestBack, flags);
    }

    public static final Creator<FragmentIntent> CREATOR = new Creator<FragmentIntent>() {
        @Override
        public FragmentIntent createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public FragmentIntent[] newArray(int size) {
            return newFragmentIntentArray(size);
        }

        public FragmentIntent readFromParcel(Parcel in) {
            // The no-arg constructor runs the field initializers, which is how the forward
            // animations get their default before the other fields are overwritten.
            FragmentIntent fragmentIntent = new FragmentIntent();
            fragmentIntent.action = in.readString();
            fragmentIntent.flags = in.readInt();
            fragmentIntent.destinationClassName = in.readString();
            fragmentIntent.extra = in.readBundle();
            // Any nonzero int reads back as true.
            fragmentIntent.resultFlag = in.readInt() == 0 ? false : true;
            fragmentIntent.requestCode = in.readInt();

            // Uses FragmentTransitionAnimations' own class loader so that the parcelable type can
            // be found when unparceling.
            fragmentIntent.transitionAnimationsDestBack = (FragmentTransitionAnimations) in.readParcelable(FragmentTransitionAnimations.class.getClassLoader());
            return fragmentIntent;
        }

        public FragmentIntent[] newFragmentIntentArray(int size) {
            return new FragmentIntent[size];
        }
    };
}
