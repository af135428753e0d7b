package com.selnoren.taxi.passenger.domain;

/**
 * 乘客信息 (旧版的名字), 字段即 com.mivalio.bridge.user.PassengerUser.
 */
public class PassengerUser extends com.mivalio.bridge.user.PassengerUser {

    private static final long serialVersionUID = -7244741466856009190L;
}
