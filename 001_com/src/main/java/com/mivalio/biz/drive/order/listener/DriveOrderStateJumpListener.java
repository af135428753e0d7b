/*
 * Declares a callback interface whose single method, onJump, takes no arguments and returns
 * nothing.
 */
package com.mivalio.biz.drive.order.listener;

    public interface DriveOrderStateJumpListener{

        void onJump();
    }
