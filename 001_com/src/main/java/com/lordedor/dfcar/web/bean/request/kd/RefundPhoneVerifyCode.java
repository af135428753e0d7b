/*
 * An empty class with no fields or methods.
 */
package com.lordedor.dfcar.web.bean.request.kd;

public class RefundPhoneVerifyCode {
    
}
