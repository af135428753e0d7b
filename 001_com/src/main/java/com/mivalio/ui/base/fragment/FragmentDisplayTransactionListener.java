package com.mivalio.ui.base.fragment;

/**
 * Fragment显示交互事件接口
 */
public interface FragmentDisplayTransactionListener {

    /**
     * Fragment显示事件
     * 
     * @param fragmentClazz
     */
    void onDisplayTransaction(Class<? extends KDBasePublishFragment> fragmentClazz);
}
