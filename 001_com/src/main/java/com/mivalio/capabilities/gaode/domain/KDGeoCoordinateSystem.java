/*
 * Coordinate systems the facade can convert points to or from.
 */
package com.mivalio.capabilities.gaode.domain;

public enum KDGeoCoordinateSystem {
	WGS84,
	GCJ02,
	BD09;
}
