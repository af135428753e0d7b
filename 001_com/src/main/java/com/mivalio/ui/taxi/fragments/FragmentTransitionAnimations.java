/*
 * Holds a pair of int animation values, one for entering and one for exiting, and carries them
 * across a Parcel. Outside code builds instances only through create, because the constructor is
 * private; OrderCanceledInfoFragment passes two R.anim ids this way. writeToParcel writes enter
 * then exit, and CREATOR reads them back in the same order, so both must change together.
 */
package com.mivalio.ui.taxi.fragments;

import android.os.Parcel;
import android.os.Parcelable;

public class FragmentTransitionAnimations implements Parcelable{

    private int enterAnim;
    private int exitAnim;


    /**
     * Rebuilds an instance by reading the two ints in write order, enter first; swapping the reads
     * would swap the animations.
     */
    public static final Parcelable.Creator<FragmentTransitionAnimations> CREATOR = new Parcelable.Creator<FragmentTransitionAnimations>() {
        public FragmentTransitionAnimations createFromParcel(Parcel source) {
            FragmentTransitionAnimations result = new FragmentTransitionAnimations();
            result.enterAnim = source.readInt();
            result.exitAnim = source.readInt();
            return result;
        }

        public FragmentTransitionAnimations[] newArray(int size) {
            return new FragmentTransitionAnimations[size];
        }
    };

    /**
     * Private so that callers go through create, or through CREATOR when unparceling.
     */
    private FragmentTransitionAnimations() {
    }

    public static FragmentTransitionAnimations create(int enterAnim, int exitAnim){
        FragmentTransitionAnimations result = new FragmentTransitionAnimations();
        result.enterAnim = enterAnim;
        result.exitAnim = exitAnim;
        return result;
    }

    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("[FragmentTransitionAnimations->");
        sb.append("enterAnim=").append(enterAnim).append(",exitAnim=").append(exitAnim);
        return sb.toString();
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    @Override
    public int describeContents() {
        // Zero because only two ints are written and no file descriptors travel in the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these two writes must match the reads in CREATOR.createFromParcel.
        dest.writeInt(enterAnim);
        dest.writeInt(exitAnim);
    }
}
