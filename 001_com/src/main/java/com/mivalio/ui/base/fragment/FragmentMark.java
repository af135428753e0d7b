/*
 * Builds a unique string tag for each fragment instance from its class name and a strictly
 * increasing timestamp. The same string serves as the FragmentManager tag and as the stack entry.
 * Equality and parceling are based only on that string.
 */
package com.mivalio.ui.base.fragment;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

public class FragmentMark implements Parcelable {

    private String mark;

    /**
     * Shared by every mark and read and written only inside the synchronized nextStamp.
     */
    private static long sLastStamp;

    private FragmentMark() {

    }

    public static FragmentMark create(Class<?> markClazz) {
        FragmentMark fragmentMark = new FragmentMark();
        // The format is "<class name>#<elapsedRealtime ms>", e.g. "a.b.HomePageFragment#52310".
        // Two marks of the same class differ only by the timestamp, which is raised past the
        // previous one when needed so that every mark is unique.
        fragmentMark.mark = markClazz.getName() + "#" + nextStamp();

        return fragmentMark;
    }

    /**
     * Two calls at elapsedRealtime 52310 return 52310 and then 52311. A later call at 52311
     * returns 52312, so stamps never repeat or go backwards within a process.
     */
    private static synchronized long nextStamp() {
        long now = SystemClock.elapsedRealtime();
        if (now <= sLastStamp) {
            now = sLastStamp + 1;
        }
        sLastStamp = now;
        return now;
    }

    public String getMark() {
        return mark;
    }

    /**
     * Java class names cannot contain '#', so the text before the first '#' is the full class
     * name.
     */
    public String getMarkClass() {
        return mark.split("#")[0];
    }

    /**
     * Comparing mark strings lets a mark rebuilt from a parcel or bundle match the original in
     * Stack.remove and indexOf.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof FragmentMark) {
            return ((FragmentMark)obj).getMark().equals(getMark());
        }

        return false;
    }

    @Override
    public String toString() {
        return getMark();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mark);
    }

    public static final Creator<FragmentMark> CREATOR = new Creator<FragmentMark>() {
        @Override
        public FragmentMark createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public FragmentMark[] newArray(int size) {
            return newFragmentMarkArray(size);
        }

        // Restores only the string, so class name and stamp survive unchanged.
        public FragmentMark readFromParcel(Parcel in) {
            FragmentMark fragmentMark = new FragmentMark();
            fragmentMark.mark = in.readString();
            return fragmentMark;
        }

        public FragmentMark[] newFragmentMarkArray(int size) {
            return new FragmentMark[size];
        }
    };
}
