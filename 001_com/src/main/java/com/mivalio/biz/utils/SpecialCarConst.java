/*
 * Empty class that declares no members.
 */
package com.mivalio.biz.utils;

public class SpecialCarConst {
}
