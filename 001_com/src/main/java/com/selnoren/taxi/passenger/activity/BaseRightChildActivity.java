/*
 * Marks child screens of type 2, the right side.
 */
package com.selnoren.taxi.passenger.activity;

/**
 * 右子界面基类
 *
 */
public abstract class BaseRightChildActivity extends BaseChildActivity{
    @Override
    public int getChildType() {
        return 2;
    }
}
