/*
 * Declares an empty interface with no members.
 */
package com.mivalio.ui.base.fragment;

public interface FragmentAnimations {
}
