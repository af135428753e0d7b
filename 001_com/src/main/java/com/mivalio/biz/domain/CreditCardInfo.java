/*
 * Serializable card details in public fields; the fixed serialVersionUID keeps stored forms
 * readable after compatible class changes.
 */
package com.mivalio.biz.domain;

import java.io.Serializable;

public class CreditCardInfo implements Serializable {

    private static final long serialVersionUID = -829518314463641537L;

    public String cardNumber;

    public String expiry;

    public String holderName;

    public int cardType;

    public String cvv;

    public String bankName;

    public String phone;
}
