/*
 * Stores the given dispatcher and, during construction, registers this instance as its listener
 * for 8020; onPrimitive then switches on the primitive's cmd. Status is a separate bean holding
 * did, an int status and a message.
 */
package com.mivalio.bridge.tcp.imps;

import com.mivalio.bridge.tcp.engine.AccountStatusManager;
import com.mivalio.bridge.tcp.response.Primitive;

public class ImpsAccountStatusManager extends AccountStatusManager implements ServerTransactionListener {

    private ServerTransactionDispatcher dispatcher;

    public ImpsAccountStatusManager(ServerTransactionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        // Each construction makes its own registration call on the dispatcher.
        this.dispatcher.registerListener(8020, this);
    }

    @Override
    public void onPrimitive(Primitive primitive) {
        switch (primitive.getCmd()) {
            // Every cmd value reaches this default branch and returns with no effect.
            default:
                return;
        }
    }

    public static class Status {
        private String did;
        private int status;
        private String msg;

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
