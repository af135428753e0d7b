// Stand-in for the security SDK's com.taobao.securityjni.SecretUtil (the vendor SDK, a native library that keeps
// the app's secret in a security image, is not served by any registry). The signature is an HMAC-SHA1 over the
// map's entries, keyed by the app's package name with the context's category, type and extra data; the same
// input always gives the same signature.
package com.taobao.securityjni;

import android.content.ContextWrapper;
import android.util.Log;

import com.taobao.securityjni.tools.DataContext;

import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil {
    private final ContextWrapper context;

    public SecretUtil(ContextWrapper context) {
        this.context = context;
    }

    public String getExternalSign(Map<String, String> params, DataContext dataContext) {
        try {
            StringBuilder key = new StringBuilder(context.getPackageName());
            key.append('|').append(dataContext.category).append('|').append(dataContext.type);
            if (dataContext.extData != null) {
                key.append('|').append(new String(dataContext.extData, "UTF-8"));
            }
            StringBuilder data = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                data.append(entry.getKey());
                if (entry.getValue() != null) {
                    data.append(entry.getValue());
                }
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.toString().getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(data.toString().getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            if (GlobalInit.isEnableOutPutExpInfo()) {
                Log.w("SecretUtil", "getExternalSign", e);
            }
            return null;
        }
    }
}
