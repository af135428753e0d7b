/*
 * Holds one constant, the library name string, and nothing else.
 */
package com.mivalio.gaode.map.consts;

/**
 * 地图内部常量
 * 
 */
public class KDMapConsts {

	public static final String libraryName = "lib-gaode-map";

	public KDMapConsts() {
	}

}
