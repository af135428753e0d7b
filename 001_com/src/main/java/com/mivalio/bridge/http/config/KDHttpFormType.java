/*
 * Two form kinds, FILE and TEXT, chosen through KDFormHttpAnnotation.
 */
package com.mivalio.bridge.http.config;

public enum KDHttpFormType {
    FILE, TEXT
}
