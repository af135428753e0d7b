// Stand-in for the Alipay cashier SDK's com.alipay.android.lib.plusin.protocol.RequestUtils (the vendor SDK is not
// served by any registry): posts a JSON body to an address and gives back the response.
package com.alipay.android.lib.plusin.protocol;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;

public class RequestUtils {

    private RequestUtils() {
    }

    public static HttpResponse a(Context context, String url, String json) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return HttpClients.createDefault().execute(post);
    }
}
