/*
 * Declares no methods; an empty interface with no members at all.
 */
package com.mivalio.ui.taxi.fragments;

public interface PublishFragmentLifeCycleCallback {

}
