/*
 * Holds the list of BankBean entries under banks.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.specialcar.request.BankBean;

import java.util.ArrayList;
import java.util.List;

public class CreditCardBindableBankResponse {
    /**
     * Starts as an empty list, so getBanks returns non-null until setBanks is given null.
     */
    private List<BankBean> banks = new ArrayList<BankBean>();

    public List<BankBean> getBanks() {
        return banks;
    }

    public void setBanks(List<BankBean> banks) {
        this.banks = banks;
    }
}
