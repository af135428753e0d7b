// Stand-in for the location collector's Wi-Fi scan timer holder: names the collector it scans for.
package com.aps;

public class am {
    public final ai a;

    public am(ai a) {
        this.a = a;
    }
}
