/*
 * Signs a parameter set as the lowercase hex SHA-1 of its secret-prefixed, key-sorted string. When
 * SHA-1 is unavailable or the input is empty, the result is an empty string rather than an
 * exception.
 */
package com.mivalio.bridge.util.passport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Signature {
    public static String sign(HttpParams httpParams) {
        String paramsString = httpParams.getSortedParamsString();
        
        String sha1Signature = "";
        try {
            sha1Signature = sha1(paramsString);
        } catch (NoSuchAlgorithmException e) {
        }
        
        return sha1Signature;
    }
    
    private static String sha1(String signatureOrigin) throws NoSuchAlgorithmException {
        if (signatureOrigin == null || signatureOrigin.length() == 0) {
            return "";
        }
        
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset, so non-ASCII parameters are hashed in that
        // encoding.
        messageDigest.update(signatureOrigin.getBytes());
        
        byte[] byteData = messageDigest.digest();
        
        return toHex(byteData);
    }
    
    private static String toHex(byte[] byteData) {
        String result = "";
        String hex;
        for (int i = 0; i < byteData.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff". A
            // one-digit result, such as "a" for 10, is padded to "0a", so the 20 digest bytes
            // always give 40 characters.
            hex = Integer.toHexString(0xFF & byteData[i]);
            if (hex.length() == 1) {
                result += '0';
            }
            result += hex;
        }
        return result;
    }
}
