/*
 * Formats money amounts as short decimal strings. formatFee and fenToYuan both end in
 * normalizeFee, which rounds half-up to two decimals, drops trailing zeros and never uses exponent
 * notation.
 */
package com.mivalio.bridge.util;

import com.mivalio.bridge.log.PLog;

import java.math.BigDecimal;

/**
 * <费用相关工具类>
 * 
 */
public class FeeUtils {

    /**
     * 将费用数据格式化。
     * 
     * @param fee 费用
     * @return 返回格式化后的费用字符串，例如: 1.00格式化后为1,1.01格式化后为1.01。
     */
    public static String formatFee( double fee ) {
        String text = String.valueOf( fee );
        return normalizeFee( text );
    }

    /**
     * 规范费用字符串。
     * 
     * @param feeText 费用字符串
     * @return 返回格式化后的费用字符串，例如1.00格式化后为1,1.01格式化后为1.01。
     */
    public static String normalizeFee( String feeText ) {
        String result = feeText;
        try {
            // Parsing accepts exponent text, so String.valueOf(1.0E7) still gives "10000000".
            BigDecimal bigDecimal = new BigDecimal( feeText );
            // 四舍五入保留两位小数
            bigDecimal = bigDecimal.setScale( 2, BigDecimal.ROUND_HALF_UP );
            // 去除末尾0
            bigDecimal = bigDecimal.stripTrailingZeros();
            // Any amount that rounds to zero becomes "0". For example, "0.004" rounds to 0.00, and
            // "-0.001" also gives "0" rather than a signed zero.
            if (bigDecimal.doubleValue() == 0.0) {
                result = "0";
            } else {
                // stripTrailingZeros turns 100.00 into 1E+2, and toPlainString writes that back as
                // "100".
                result = bigDecimal.toPlainString();
            }
        } catch (Exception e) {
            // On any failure the input is returned unchanged: "abc" gives "abc", and a null input
            // gives null.
            PLog.logDebug( "FeeUtils", e.getMessage() );
        }
        return result;
    }

    /**
     * 分转为元的费用字符串, 例如 150 为 1.5
     */
    public static String fenToYuan( long fen ) {
        // Divides as a double: 150 gives 1.5, which gives "1.5", and 199 gives "1.99".
        return formatFee( fen / 100.0 );
    }
}
