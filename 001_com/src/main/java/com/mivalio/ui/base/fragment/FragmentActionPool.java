/*
 * Maps each fragment class to a set of action strings so that a fragment class can be found from
 * an action name alone. The map is static, so every FragmentActionPool instance reads and writes
 * the same registrations. addAction creates a class's set on its first registration, and
 * findFragmentClass scans every set linearly for an exact string match.
 */
package com.mivalio.ui.base.fragment;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Fragment动作池
 */
public class FragmentActionPool {

    /**
     * Static and keyed by class, so one class owns one Actions set however many pools exist.
     */
    private static Map<Class<? extends KDBasePublishFragment>, Actions> actionClasses = new HashMap<Class<? extends KDBasePublishFragment>, Actions>();

    /**
     * 添加Action
     * 
     * @param clazz
     * @param action
     */
    void addAction(Class<? extends KDBasePublishFragment> clazz, String action) {
        // The first action for a class creates its set. Later calls add to that set, and an action
        // already present is skipped.
        if (actionClasses.containsKey(clazz)) {
            Actions actions = actionClasses.get(clazz);
            if (!actions.contains(action)) {
                actions.add(action);
            }
        } else {

            Actions actions = new Actions();
            actions.add(action);
            actionClasses.put(clazz, actions);
        }
    }

    /**
     * 根据Action找目标类
     * 
     * @param action
     */
    Class<? extends KDBasePublishFragment> findFragmentClass(String action) {
        Class<? extends KDBasePublishFragment> fragmentClass = null;

        // A null or empty action returns null without scanning.
        if (!TextUtils.isEmpty(action)) {
            for (Class<? extends KDBasePublishFragment> clazz : actionClasses.keySet()) {
                Actions actions = actionClasses.get(clazz);

                if (actions != null) {
                    for (String name : actions) {
                        // The break ends only the inner loop. If two classes register the same
                        // action, the class visited last in HashMap order is returned.
                        if (action.equals(name)) {
                            fragmentClass = clazz;
                            break;
                        }
                    }
                }
            }
        }

        return fragmentClass;
    }

    @Override
    public String toString() {
        return actionClasses.toString();
    }

    /**
     * Non-static inner class wrapping a HashSet of action names, so iteration order is
     * unspecified.
     */
    class Actions implements Iterable<String> {

        private Set<String> actionNames = new HashSet<String>();

        public Actions() {
        }

        public Set<String> getActions() {
            return actionNames;
        }

        /**
         * Replaces the set reference itself, so the caller's set becomes the live storage.
         */
        public void setActions(Set<String> actionNames) {
            this.actionNames = actionNames;
        }

        public void add(String action) {
            if (!actionNames.contains(action)) {
                actionNames.add(action);
            }
        }

        public boolean contains(String action) {
            return actionNames.contains(action);
        }

        @Override
        public Iterator<String> iterator() {
            return actionNames.iterator();
        }

        @Override
        public String toString() {
            return actionNames.toString();
        }
    }
}
