/*
 * Declares an empty public class with no fields or methods.
 */
package com.mivalio.bridge.util;

public class LocalConfiguration {

}
