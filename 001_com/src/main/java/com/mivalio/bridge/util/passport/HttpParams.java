/*
 * Holds request parameters and renders them in ascending key order, either as a secret-prefixed
 * string for signing or as a URL-encoded query string. Both renderings go through getParamList,
 * which sorts the pairs by name, and both drop any pair whose name starts with "__x_".
 */
package com.mivalio.bridge.util.passport;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class HttpParams extends AjaxParams {

    private HttpParams() {
        super();
    }
    
    public HttpParams(Map<String,String> paramMap) {
        super(paramMap);
    }
    
    public HttpParams(Object... paramPair) {
        super(paramPair);
    }
    
    public static HttpParams create() {
        return new HttpParams();
    }
    
    public List<BasicNameValuePair> getParamList() {
        List<BasicNameValuePair> paramsList = getParamsList();
        // Sorts in place by name with String.compareTo, so the order is case-sensitive ("B" sorts
        // before "a"), and because Collections.sort is stable, pairs with the same name keep their
        // insertion order.
        Collections.sort(paramsList, new KVPairComparator());
        return paramsList;
    }
    
    /**
     * 获取所有参数按key排序后的字符串
     */
    public String getSortedParamsString() {
        List<BasicNameValuePair> paramList = getParamList();
        
        final String appSecret = "APP_SECRET_PLACEHOLDER";
        // Names and values are appended with no separators, so a=1 and b=2 give the secret
        // followed by "a1b2".
        StringBuilder sb = new StringBuilder(appSecret); // appsecret 放在参数前面
        for (BasicNameValuePair pair : paramList) {
            if (pair.getName().startsWith("__x_")) {
                continue;
            }
            sb.append(pair.getName());
            sb.append(pair.getValue());
        }
        return sb.toString();
    }
    
    public String getSortedUrlParamsString() {
        List<BasicNameValuePair> paramList = getParamList();
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair pair : paramList) {
            if (pair.getName().startsWith("__x_")) {
                continue;
            }
            String name = TextUtil.urlEncode(pair.getName());
            String value = TextUtil.urlEncode(pair.getValue());

            // The "&" goes only between pairs; for a=1 and b="x y" the result is "a=1&b=x+y".
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(name);
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }

    class KVPairComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            // Any element that is not a BasicNameValuePair causes a ClassCastException here.
            return compareByName((BasicNameValuePair)object1, (BasicNameValuePair)object2);
        }
        
        public int compareByName(BasicNameValuePair pair1, BasicNameValuePair pair2) {
            int rc;
            String name1 = pair1.getName();
            String name2 = pair2.getName();
            rc = name1.compareTo(name2);
            return rc;
        }
    }

}
