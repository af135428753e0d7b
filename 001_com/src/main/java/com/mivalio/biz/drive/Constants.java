/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.mivalio.biz.drive;

public class Constants {

}
