/*
 * Empty class with no fields or methods.
 */
package com.mivalio.bridge;

public class Bridges {

}
