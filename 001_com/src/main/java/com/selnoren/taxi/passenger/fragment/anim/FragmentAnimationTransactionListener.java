/*
 * Callbacks that mark the start and end of a fragment animation transaction.
 */
package com.selnoren.taxi.passenger.fragment.anim;

public interface FragmentAnimationTransactionListener {
    void onFragmentAnimationTransactionBegin();
    void onFragmentAnimationTransactionEnd();
}
