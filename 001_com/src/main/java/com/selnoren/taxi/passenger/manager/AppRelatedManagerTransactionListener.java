package com.selnoren.taxi.passenger.manager;

/**
 * 一次事物监听
 */
public interface AppRelatedManagerTransactionListener {
    /**
     *     事物开始
     */
    public void onTransactionBegin();
    
    /**
     * 事物成功
     */
    public void onTransactionSuccess();
    
    /**
     *  事物失败
     */
    public void onTransactionFailed();
}
