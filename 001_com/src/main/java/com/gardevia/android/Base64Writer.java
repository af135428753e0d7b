package com.gardevia.android;

import android.util.Base64;

/**
 * Base64 编码器；flags 与 android.util.Base64 相同（1 不补齐，2 不换行，4 CRLF 换行）。
 * @hide
 */
class Base64Writer extends Base64Coder {

    private static final byte[] ENCODE = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/',
    };

    /** 每行 19 组，即 76 个字符。 */
    private static final int LINE_GROUPS = 19;

    final boolean padding;
    final boolean breakLines;
    final boolean crlf;

    Base64Writer(int flags, byte[] output) {
        this.output = output;
        padding = (flags & Base64.NO_PADDING) == 0;
        breakLines = (flags & Base64.NO_WRAP) == 0;
        crlf = (flags & Base64.CRLF) != 0;
    }

    /**
     * 编码 input 中从 offset 起的 len 个字节，写入 output 的 position 处。
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] out = output;
        int op = position;
        int p = offset;
        int end = offset + len;
        int groups = 0;
        while (p + 3 <= end) {
            int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
            p += 3;
            out[op++] = ENCODE[(v >> 18) & 0x3f];
            out[op++] = ENCODE[(v >> 12) & 0x3f];
            out[op++] = ENCODE[(v >> 6) & 0x3f];
            out[op++] = ENCODE[v & 0x3f];
            if (breakLines && ++groups == LINE_GROUPS) {
                op = newline(out, op);
                groups = 0;
            }
        }
        int rest = end - p;
        if (rest == 1) {
            int v = (input[p] & 0xff) << 4;
            out[op++] = ENCODE[(v >> 6) & 0x3f];
            out[op++] = ENCODE[v & 0x3f];
            if (padding) {
                out[op++] = '=';
                out[op++] = '=';
            }
        } else if (rest == 2) {
            int v = ((input[p] & 0xff) << 10) | ((input[p + 1] & 0xff) << 2);
            out[op++] = ENCODE[(v >> 12) & 0x3f];
            out[op++] = ENCODE[(v >> 6) & 0x3f];
            out[op++] = ENCODE[v & 0x3f];
            if (padding) {
                out[op++] = '=';
            }
        }
        if (breakLines && finish && (groups > 0 || rest > 0)) {
            op = newline(out, op);
        }
        position = op;
        return true;
    }

    private int newline(byte[] out, int op) {
        if (crlf) {
            out[op++] = '\r';
        }
        out[op++] = '\n';
        return op;
    }
}
