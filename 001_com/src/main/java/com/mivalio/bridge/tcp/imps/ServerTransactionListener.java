/*
 * Callback that receives each parsed server primitive routed by command.
 */
package com.mivalio.bridge.tcp.imps;

import com.mivalio.bridge.tcp.response.Primitive;

interface ServerTransactionListener {

    public void onPrimitive(Primitive primitive);
}
