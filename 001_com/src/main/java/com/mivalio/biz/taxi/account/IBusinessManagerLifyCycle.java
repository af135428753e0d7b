/*
 * Empty marker interface declaring no methods; AccountLoginManager implements it.
 */
package com.mivalio.biz.taxi.account;

public interface IBusinessManagerLifyCycle {
}
