// Stand-in for the Agoo push SDK's com.taobao.agoo.IBindUser (the vendor SDK is not served by any registry).
package com.taobao.agoo;

/** The outcome of binding a user to this device's push token. */
public interface IBindUser extends ICallback {
}
