/*
 * Declares a constants holder whose only member is an empty nested class.
 */
package com.mivalio.bridge.util.passport;

public class DidiPassportConst {
    
    public static final class SmsType {
    } 
    
}
