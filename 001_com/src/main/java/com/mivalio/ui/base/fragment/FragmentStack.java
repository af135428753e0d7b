/*
 * A stack of FragmentMarks that iterates from bottom to top and is stored in a Bundle as a
 * Serializable under a fixed key. Class lookups compare each mark's class-name part and return the
 * lowest match, which is the earliest one pushed.
 */
package com.mivalio.ui.base.fragment;

import android.os.Bundle;

import java.util.Collection;
import java.util.Stack;

public class FragmentStack extends Stack<FragmentMark> {

    private static final long serialVersionUID = 7933165353669383922L;

    private FragmentStack() {
    }

    public static FragmentStack fromBundle(Bundle savedInstanceState) {
        FragmentStack fragmentStack = new FragmentStack();
        if (savedInstanceState != null) {
            // A non-null bundle is expected to hold the key. Restored marks keep their saved
            // order.
            fragmentStack.addAll((Collection) savedInstanceState.getSerializable("com.selnoren.taxi.passenger.KEY_FRAGMENT_STACK"));
        }
        return fragmentStack;
    }

    public void saveToBundle(Bundle outState) {
        outState.putSerializable("com.selnoren.taxi.passenger.KEY_FRAGMENT_STACK", this);
    }

    /**
     * Iteration starts at index 0, so the oldest mark of that class wins. Passing a null class
     * throws.
     */
    public FragmentMark findMarkByClass(Class<?> clazz) {
        for (FragmentMark mark : this) {
            if (mark.getMarkClass().equals(clazz.getName())) {
                return mark;
            }
        }
        return null;
    }

    /**
     * A null class returns false instead of throwing.
     */
    public boolean containsClass(Class<?> clazz) {
        if (clazz != null) {
            for (FragmentMark mark : this) {
                if (mark.getMarkClass().equals(clazz.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by FragmentMark.equals, so any mark with the same string counts, and only the first
     * occurrence is removed.
     */
    @Override
    public boolean remove(Object o) {
        return super.remove(o);
    }
}
