/*
 * Declares an empty public class in the gardevia package, with no members.
 */
package com.mivalio.bridge.gardevia;

public class GardeviaConstMenu {}
