package com.mivalio.bridge.ut;

/**
 * Empty class with no fields or methods; it holds no state or behavior.
 */
public class KDUTSubProperty {
}
