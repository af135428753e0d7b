/*
 * Declares an error-code class that has no fields or methods.
 */
package com.mivalio.bridge.util.passport;

public class DidiPassportErrCode {
    
}
