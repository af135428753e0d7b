package com.mivalio.ui.drive.widgets.destinationlist;

/**
 * 电招商圈拖拽事件监听器
 */
public interface DestinationMoveListener {
    /**
     * 当拖拽商圈时触发
     * @param from 拖拽商圈起始位置
     * @param headerViewsCount 列表头部视图数量
     */
    public void onItemDropped(int from, int headerViewsCount);

    /**
     * 判断当前要拖拽的商圈是否可以拖动
     * @param downPosition
     *      当前移动的商圈位置
     * @return 是否可以拖动
     */
    public boolean canDrag(int downPosition);
}
