/*
 * Encodes a byte range as a Base64 string. It first works out the exact output size from the
 * writer's padding and line-break settings, then has the writer fill a buffer of that size in one
 * pass, and returns the buffer as ASCII text.
 */
package com.gardevia.android;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/** @hide */
class Base64Encoder {
    static String encodeBase64(byte[] data, int offset, int length, int cr) {
        try {
            Base64Writer writer = new Base64Writer(Base64.NO_WRAP, null);

            // Each full 3-byte group becomes 4 characters, so a length of 10 starts at 12.
            int outLen = length / 3 * 4;

            // With padding, a partial last group rounds up to 4 characters (10 gives 16). Without
            // padding, one leftover byte adds 2 characters and two leftover bytes add 3 (10 gives
            // 14).
            if (writer.padding) {
                if ((length % 3) > 0) {
                    outLen += 4;
                }
            } else {
                switch (length % 3) {
                    case 1:
                        outLen += 2;
                        break;
                    case 2:
                        outLen += 3;
                        break;
                }
            }

            if (writer.breakLines && length > 0) {
                // There is one line break per started line of 57 input bytes (19 groups), so 57
                // gives 1 break and 58 gives 2.
                int lines = (length - 1) / (3 * 19) + 1;
                int linebreak = 1;
                if (writer.crlf) {
                    linebreak = 2;
                }
                outLen += lines * linebreak;
            }

            // The buffer must be exactly outLen, which the assert below checks against the
            // writer's final position.
            writer.output = new byte[outLen];
            writer.process(data, offset, length, true);

            assert writer.position == outLen;
            byte[] result = writer.output;
            return new String(result, "US-ASCII");
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support US-ASCII, so this branch is not expected to run.
            throw new AssertionError(ex);
        }

    }

    private Base64Encoder() { // prevent construction
    }

}
