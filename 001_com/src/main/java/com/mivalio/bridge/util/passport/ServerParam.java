/*
 * Declares a class in this package with no fields or methods.
 */
package com.mivalio.bridge.util.passport;

public class ServerParam {
    
}
