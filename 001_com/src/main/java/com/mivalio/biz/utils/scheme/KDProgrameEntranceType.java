package com.mivalio.biz.utils.scheme;

/**
 * 程序入口类型
 */
public enum  KDProgrameEntranceType {
    /**
     * launcher方式进入
     */
    ENTRANCE_TYPE_LAUNCHER,
    /**
     * 通知栏进入
     */
    ENTRANCE_TYPE_AGOO,
    /**
     * h5页面进入
     */
    ENTRANCE_TYPE_H5,
    /**
     * 其它app进入
     */
    ENTRANCE_TYPE_OTHER_APP,
    /**
     * MIUI进入
     */
    ENTRANCE_TYPE_MIUI,
}
