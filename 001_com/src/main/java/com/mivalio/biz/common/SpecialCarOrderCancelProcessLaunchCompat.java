package com.mivalio.biz.common;

/**
 * 专车取消订单付款过程启动Intent兼容层
 */
public interface SpecialCarOrderCancelProcessLaunchCompat {

    /**
     * 检验是否无费用
     */
    boolean isFree();

    /**
     * 检验是否未全额付款
     */
    boolean isNotFullyPaid();

    /**
     * 检验是否已全额付款
     */
    boolean isFullyPaid();
}
