/*
 * Declares an empty public class with no fields or methods.
 */
package cn.trinea.android.download;

public class Constants {
}
