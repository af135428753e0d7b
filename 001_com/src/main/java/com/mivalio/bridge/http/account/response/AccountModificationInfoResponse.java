/*
 * Response wrapper that adds a result object, holding a single mob string, to the fields inherited
 * from ResponseBean.
 */
package com.mivalio.bridge.http.account.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class AccountModificationInfoResponse extends ResponseBean {

    private ModifyAccountInfo result;

    public ModifyAccountInfo getResult() {
        return result;
    }

    public void setResult(ModifyAccountInfo result) {
        this.result = result;
    }

    public static class ModifyAccountInfo{
        private String mob;

        public String getMob() {
            return mob;
        }

        public void setMob(String mob) {
            this.mob = mob;
        }
    }
}
