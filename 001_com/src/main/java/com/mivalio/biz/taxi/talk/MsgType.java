/*
 * Declares MsgType, an empty final class with no members.
 */
package com.mivalio.biz.taxi.talk;

public final class MsgType
{
}
