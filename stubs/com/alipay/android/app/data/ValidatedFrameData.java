// Stand-in for the Alipay cashier SDK's com.alipay.android.app.data.ValidatedFrameData (the vendor SDK is not
// served by any registry): a frame of the cashier's flow that has passed validation.
package com.alipay.android.app.data;

public class ValidatedFrameData {
    private final long validatedTime;

    public ValidatedFrameData(long validatedTime) {
        this.validatedTime = validatedTime;
    }

    /** When the frame was validated (ms). */
    public long i() {
        return validatedTime;
    }
}
