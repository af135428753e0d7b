// Stand-in (stubs/native: stand-ins for native libraries) for com.mivalio.capabilities.security.SignCreator together with its native library
// libSignCreator, which is not in the tree (the project's own SignCreator.java, whose getSign is a
// native method, stays out of the build). getSign signs the raw text with HMAC-SHA1, as hex.
package com.mivalio.capabilities.security;

public class SignCreator {

    public static String getSign(String rawText) {
        return MrBoxer.hmac(SignCreator.class.getName(), rawText == null ? "" : rawText);
    }
}
