// Stand-in for the security SDK's com.taobao.securityjni.tools.DataContext (the vendor SDK is not served by any registry).
package com.taobao.securityjni.tools;

/** What a signature is made for: its category and type, and extra data mixed into the key. */
public class DataContext {
    public int category;
    public int type;
    public byte[] extData;
}
