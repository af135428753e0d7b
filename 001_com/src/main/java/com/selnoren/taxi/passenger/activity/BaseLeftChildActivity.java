/*
 * Marks child screens of type 1, the left side.
 */
package com.selnoren.taxi.passenger.activity;

/**
 * 左子界面基类
 *
 */
public abstract class BaseLeftChildActivity extends BaseChildActivity{
    @Override
    public int getChildType() {
        return 1;
    }
}
