package com.selnoren.taxi.passenger.fragment.transactionlistener;

import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;

/**
 * 处理发单与fragmentsup交易
 */
public interface PublishTransactionListener
{

    /**
     * 返回fragments管理类
     */
    PublishFragmentsManager getPublishFragmentsManager();

    /**
     * 返回发單狀態管理的類
     */
    PublishOrderManager getPublishOrderManager();

}
