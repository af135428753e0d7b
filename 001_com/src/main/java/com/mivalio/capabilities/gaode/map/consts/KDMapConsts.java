/*
 * Holds constants for the map library; currently only its log tag.
 */
package com.mivalio.capabilities.gaode.map.consts;

/**
 * 地图相关的常量类
 */
public class KDMapConsts {

    public static final String TAG                     = "lib-gaode-map";
}
